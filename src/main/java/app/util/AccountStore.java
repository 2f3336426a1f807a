/*
 * Returns the account saved for the most recent login, read from the private "setting"
 * preferences, with the key chosen by which last-login flag is set.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取登录时的账号
 *
 */
public class AccountStore {
    public Context context;

    public AccountStore(Context context) {
        this.context = context;
    }

    public String getLoginAccount() {
        String currentAccount;
        SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Flags are tested in this order and the first true one wins. The second and third flags
        // both read FBACCOUNT, no flag set falls back to daccount, and a missing key yields an
        // empty string.
        if (preferences.getBoolean("lastFbLogin", false)) {
            currentAccount = preferences.getString("account", "");
        } else if (preferences.getBoolean("lastWeiboLogin", false)) {
            currentAccount = preferences.getString("FBACCOUNT", "");
        } else if (preferences.getBoolean("lastYahooLogin", false)) {
            currentAccount = preferences.getString("FBACCOUNT", "");
        } else if (preferences.getBoolean("lastViboLogin", false)) {
            currentAccount = preferences.getString("ViboAccount", "");
        } else {
            currentAccount = preferences.getString("daccount", "");
        }
        return currentAccount;
    }
}
