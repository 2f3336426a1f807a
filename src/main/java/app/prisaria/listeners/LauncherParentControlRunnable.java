/*
 * Loads the parent control category ids from a cache with an age limit of 24, or from the server,
 * and joins them into a comma-separated string. The string is saved under "parentControlId" in the
 * "setting" preferences. Whatever the outcome, it sets parentControlLoaded and calls
 * checkStartReady, so a failed request does not hold back launcher start-up.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.LauncherActivity;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.ParentControlBean;

import java.util.Objects;

import account.ResultCache;
import app.api.ApiBase;
import app.api.ServerApi;
import app.network.DomainProvider;
import app.prefs.PreferenceUtil;
import app.util.BugReportLogger;
import android.content.Context;

/**
 * Fetches parent control category IDs in background and stores them in preferences.
 */
public class LauncherParentControlRunnable implements Runnable {
    public final LauncherActivity activity;

    public LauncherParentControlRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ResultCache<ParentControlBean> resultCache = new ResultCache<>(
                activity.context,
                DomainProvider.getDomain(activity.context),
                ParentControlBean.class);
        Result<ParentControlBean> result = resultCache.getFromCache("parentControl_categories", 24);
        // A null result means no usable cached entry; the server response is then saved and parsed
        // under the same key.
        if (result == null) {
            Objects.requireNonNull(ServerApi.getInstance());
            String url = "https://" + ApiBase.baseUrl + "/api/mobile/3.0/category/parent-control";
            String json = NetworkClient.doGet(url, false);
            result = resultCache.saveAndParse("parentControl_categories", json);
        }
        if (result.isSuccess()) {
            String strParentControlIds = "";
            for (String str : result.getResultBean().getData()) {
                // Example: ids a, b, c build "a,b,c," and the cut below gives "a,b,c"; an empty
                // list leaves "" with nothing to cut.
                strParentControlIds = strParentControlIds + str + ",";
            }
            if (strParentControlIds.contains(",")) {
                strParentControlIds = strParentControlIds.substring(0, strParentControlIds.length() - 1);
            }
            BugReportLogger.logToFileAsync(activity.context, "user", "getParentControl strParentControlIds " + strParentControlIds);
            // Only a successful result writes here, so on failure any earlier saved ids stay in
            // place.
            PreferenceUtil.putString2(activity.prefContext.getSharedPreferences("setting", Context.MODE_PRIVATE), "parentControlId", strParentControlIds);
        }
        activity.parentControlLoaded = true;
        activity.checkStartReady();
    }
}
