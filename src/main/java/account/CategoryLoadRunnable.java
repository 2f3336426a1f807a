/*
 * Fetches digest category JSON over HTTP on whatever thread runs it, saves the raw text through
 * the DigestCategoryStore and passes the parsed result to an optional ResultCallback. The mode
 * field picks the request: 0 loads the general category list, and any other value loads the
 * signed-in user's categories from a token-signed URL.
 */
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
    public final app.digest.DigestCategoryStore categoryStore;
    public final ResultCallback callback;

    @Override
    public final void run() {
        // Only 0 is matched; 1, -1 or any other value takes the default branch.
        switch (mode) {
            case 0: {
                app.digest.DigestCategoryStore categoryStore = this.categoryStore;
                ResultCallback callback = this.callback;
                DigestApi digestApi = DigestApi.getInstance();
                // Throws NullPointerException when no DigestApi instance exists, which ends run
                // before any request is sent.
                Objects.requireNonNull(digestApi);
                String url="https://" + ApiBase.baseUrl+"/api/mobile/digest/1.0/categoryList";
                String jsonStr = NetworkClient.doGet(url, false);
                boolean hasJson = jsonStr != null;
                // A null body is not saved, so the list stored earlier stays in place; the
                // callback still runs and receives parseCategories(null).
                if (hasJson) {
                    categoryStore.saveCategoryList(jsonStr);
                }
                if (callback != null) {
                    callback.onResult(categoryStore.parseCategories(jsonStr));
                    return;
                }
                return;
            }
            default: {
                app.digest.DigestCategoryStore categoryStore = this.categoryStore;
                ResultCallback callback = this.callback;
                DigestApi digestApi = DigestApi.getInstance();
                Objects.requireNonNull(digestApi);
                Result result = new Result();
                // The user endpoint needs credentials: buildTokenValues takes the valid-time value
                // as a string plus the token from CommonBean, and buildUrl attaches them to the
                // path.
                String url = ApiBase.buildUrl("https://" + ApiBase.baseUrl+"/api/mobile/digest/1.0/user/categories",
                        ApiBase.buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken()));
                String jsonStr = NetworkClient.doGet(url, false);
                boolean hasJson = jsonStr != null;
                if (hasJson) {
                    categoryStore.saveUserCategories(jsonStr);
                }
                // Unlike the save above, this runs even when jsonStr is null.
                categoryStore.keepChosenInMemory(jsonStr);
                if (callback != null) {
                    callback.onResult(categoryStore.parseCategories(jsonStr));
                    return;
                }
                return;
            }
        }
    }

    public CategoryLoadRunnable(app.digest.DigestCategoryStore categoryStore, ResultCallback callback, int mode) {
        this.mode = mode;
        this.categoryStore = categoryStore;
        this.callback = callback;
    }
}
