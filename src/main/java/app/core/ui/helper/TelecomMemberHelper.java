package app.core.ui.helper;

import android.content.Context;

/**
 * Tells whether the stored login is one of the carrier (telecom) logins, whose subscription is
 * cancelled through the carrier.
 */
public class TelecomMemberHelper {
    public static final TelecomMemberHelper instance = new TelecomMemberHelper();

    /** True when the "LoginType" setting is CELCOM, DIGI or UMOBILE. */
    public boolean isTelecomMember(Context context) {
        String loginType = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("LoginType", "");
        return loginType.equals("CELCOM") || loginType.equals("DIGI") || loginType.equals("UMOBILE");
    }
}
