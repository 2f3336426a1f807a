package com.caldenor.prisaria;

import com.caldenor.member.LoginType;

public class LoginResultCallback implements PubuLoginActivity.SelectionListener {
    public final PubuLoginCallback owner;
    public final String value;

    public LoginResultCallback(PubuLoginCallback owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onSelect(int item_id) {
        LoginType telecomType = PubuLoginActivity.getTelecomType(owner.loginActivity, owner.context, item_id);
        PubuLoginActivity.startRegistration(owner.loginActivity, owner.context, value, owner.loginActivity.createTelecomHandler(telecomType));
    }
}
