/*
 * When the confirm dialog is clicked, it logs in as a GENERAL account with the email and password
 * saved in the register task's parameters.
 */
package com.caldenor.prisaria;

import android.content.DialogInterface;

import com.caldenor.member.LoginType;

public class LoginConfirmDialogListener implements DialogInterface.OnClickListener {
    public final PubuLoginActivity.RegisterTask holder;

    public LoginConfirmDialogListener(PubuLoginActivity.RegisterTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both values come from the task's parameter map, so they are the credentials that were
        // just used to register.
        String mEmail = (String) holder.taskParams.get("email");
        String mPassword = (String) holder.taskParams.get("password");

        holder.activity.login(mEmail, mPassword, LoginType.GENERAL, "");
    }
}
