/*
 * Logs in again with the account and password saved in preferences, the current member type and
 * the stored library app id. Keys that are missing are passed as empty strings.
 */
package app.account;

import android.content.SharedPreferences;

public class AccountAutoLoginTask implements Runnable {
    public final LoginManager loginManager;
    public final SharedPreferences prefs;

    public AccountAutoLoginTask(LoginManager loginManager, SharedPreferences prefs) {
        this.loginManager = loginManager;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        loginManager.loginService.loginWithAccount(prefs.getString("daccount", ""),
                prefs.getString("dpass", ""),
                loginManager.accountInfo.memberType, prefs.getString("userLibraryAppId", ""), true);
    }
}
