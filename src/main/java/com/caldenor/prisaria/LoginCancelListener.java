/*
 * When the dialog it is attached to is cancelled, it logs in with a general login type, using the
 * email and password stored in the register task's parameters and an empty final argument.
 */
package com.caldenor.prisaria;

import android.content.DialogInterface;

import com.caldenor.member.LoginType;

public class LoginCancelListener implements DialogInterface.OnCancelListener {
    public final PubuLoginActivity.RegisterTask holder;

    public LoginCancelListener(PubuLoginActivity.RegisterTask loginHolder) {
        this.holder = loginHolder;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        String member_account = holder.taskParams.get("email");
        String password = holder.taskParams.get("password");
        holder.activity.login(member_account,
                password, LoginType.GENERAL, "");
    }
}
