/*
 * Carries the email and password typed for a login and, once the user picks a telecom type, turns
 * that choice into a LoginType and starts the login event with the carrier that type maps to.
 */
package com.caldenor.prisaria;

import com.caldenor.member.LoginType;

public class AccountTypeSelectedListener implements PubuLoginActivity.TelecomSelectListener {
    public final PubuLoginActivity activity;
    public final String email;
    public final String password;

    public AccountTypeSelectedListener(PubuLoginActivity activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onTelecomSelected(int type) {
        LoginType loginType = PubuLoginActivity.getTelecomType(activity, activity.context, type);
        activity.startLoginEvent(activity.context, email, password, activity.getTelecomCarrier(loginType));
    }
}
