package app.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.account.LoginManager;
import app.api.ServiceApi;
import com.caldenor.beans.CommonBean;
import com.caldenor.network.Result;
import com.caldenor.network.beans.AccessTokenBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes sure an access token is held before a member call: off the UI thread it keeps the given
 * (or current) token while one is set (as ApiBase.isLoggedIn checks), else fetches a new one and stores it as the
 * checkout fast login does. The callback then runs on the UI thread.
 */
public class TokenValidator {

    public interface Callback {
        void onTokenChecked(boolean valid);
    }

    public void validate(final Context context, final String token, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String current = token != null ? token : CommonBean.getToken();
                boolean valid = !TextUtils.isEmpty(current) && CommonBean.getValidTime() != 0;
                if (!valid) {
                    Result<AccessTokenBean> tokenResult = ServiceApi.getInstance().getAccessToken();
                    if (tokenResult.isSuccess() && tokenResult.getResultBean() != null) {
                        AccessTokenBean tokenBean = tokenResult.getResultBean();
                        if (LoginManager.getInstance().accountInfo != null) {
                            LoginManager.getInstance().accountInfo.accessToken = tokenBean;
                        }
                        CommonBean.setTokenInfo(tokenBean.getToken(), Long.parseLong(tokenBean.getValidTime()));
                        SharedPreferences settings = context.getSharedPreferences("setting", 0);
                        settings.edit().putString("accessToken", tokenBean.getToken()).commit();
                        settings.edit().putString("accessToken_time", tokenBean.getValidTime()).commit();
                        valid = true;
                    }
                }
                final boolean checked = valid;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenChecked(checked);
                    }
                });
            }
        });
        executor.shutdown();
    }
}
