/*
 * Runs the server side of a Facebook login: it exchanges the token with the server and saves it on
 * accepted codes, then hands the result to the helper. It then makes sure content sync is running
 * and notifies the helper's listener on the UI thread. helper.context must be an Activity, because
 * the last step casts it.
 */
package app.account;

import android.app.Activity;

import com.caldenor.member.LoginType;

import app.api.ServerApi;
import app.prefs.PreferenceUtil;
import app.util.BugReportLogger;

public class FacebookTokenTask implements Runnable {
    public final FacebookLoginHelper helper;
    public final String token;

    public FacebookTokenTask(FacebookLoginHelper helper, String token) {
        this.helper = helper;
        this.token = token;
    }

    @Override
    public void run() {
        // The token is recorded on the helper before the server call and before parsing.
        helper.pendingToken = token;
        int result = helper.parseLoginResult(ServerApi.getInstance().facebookLogin(token));
        BugReportLogger.logWarning("","FBTokenConnect");
        // Only codes 0 and 4 keep the token in preferences. All other codes still go to
        // handleLoginResult.
        if (result == 0 || result == 4) {
            PreferenceUtil.putString2(helper.prefs, "SP_FBTOKEN", token);
        }
        helper.handleLoginResult(result, LoginType.FACEBOOK, null);
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = new ContentSyncManager();
        }
        ContentSyncManager manager = ContentSyncManager.instance;
        // A stopped sync manager is restarted with the helper's context; a running one is left as
        // it is.
        if (manager.stopped) {
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = new ContentSyncManager();
            }
            manager = ContentSyncManager.instance;
            manager.startRefresh(helper.context);
        }

        ((Activity)helper.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (helper.listener != null){
                    helper.listener.onFacebookLogin(token);
                }
            }
        });
    }
}
