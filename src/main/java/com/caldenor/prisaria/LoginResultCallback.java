/*
 * Continues registration once a telecom item is chosen: the item id maps to a LoginType, that type
 * maps to a carrier, and registration starts with the stored value.
 */
package com.caldenor.prisaria;

import com.caldenor.member.LoginType;

public class LoginResultCallback implements PubuLoginActivity.TelecomSelectListener {
    public final PubuLoginCallback owner;
    /**
     * Passed unchanged to startRegistration.
     */
    public final String value;

    public LoginResultCallback(PubuLoginCallback owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onTelecomSelected(int item_id) {
        LoginType telecomType = PubuLoginActivity.getTelecomType(owner.loginActivity, owner.context, item_id);
        PubuLoginActivity.startRegistration(owner.loginActivity, owner.context, value, owner.loginActivity.getTelecomCarrier(telecomType));
    }
}
