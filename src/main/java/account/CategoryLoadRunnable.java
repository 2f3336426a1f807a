package account;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.Result;
import app.api.ApiBase;
import app.api.DigestApi;
import com.caldenor.network.NetworkClient;
import app.callback.ResultCallback;

import java.util.Objects;

public final class CategoryLoadRunnable implements Runnable {
    public final int mode;
    public final androidx.viewpager2.widget.e_2 viewPager;
    public final ResultCallback callback;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                androidx.viewpager2.widget.e_2 viewPager = this.viewPager;
                ResultCallback callback = this.callback;
                DigestApi digestApi = DigestApi.getInstance();
                Objects.requireNonNull(digestApi);
                String url="https://" + ApiBase.baseUrl+"/api/mobile/digest/1.0/categoryList";
                String jsonStr = NetworkClient.doGet(url, false);
                boolean hasJson = jsonStr != null;
                if (hasJson) {
                    viewPager.H(jsonStr);
                }
                if (callback != null) {
                    callback.onResult(viewPager.G(jsonStr));
                    return;
                }
                return;
            }
            default: {
                androidx.viewpager2.widget.e_2 viewPager = this.viewPager;
                ResultCallback callback = this.callback;
                DigestApi digestApi = DigestApi.getInstance();
                Objects.requireNonNull(digestApi);
                Result result = new Result();
                String url = ApiBase.buildUrl("https://" + ApiBase.baseUrl+"/api/mobile/digest/1.0/user/categories",
                        ApiBase.buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken()));
                String jsonStr = NetworkClient.doGet(url, false);
                boolean hasJson = jsonStr != null;
                if (hasJson) {
                    viewPager.I(jsonStr);
                }
                viewPager.J(jsonStr);
                if (callback != null) {
                    callback.onResult(viewPager.G(jsonStr));
                    return;
                }
                return;
            }
        }
    }

    public CategoryLoadRunnable(androidx.viewpager2.widget.e_2 viewPager, ResultCallback callback, int mode) {
        this.mode = mode;
        this.viewPager = viewPager;
        this.callback = callback;
    }
}
