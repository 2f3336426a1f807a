/*
 * Confirms the bookcase lock password before it may be changed. The typed text is compared with
 * the password stored for the current account. A match shows a notice, closes the input dialog and
 * opens the set-password dialog, while a mismatch only shows an error and leaves the input dialog
 * open.
 */
package com.caldenor.prisaria;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.account.LoginManager;
import app.bookcase4.AppUtils;

public class PasswordConfirmClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final EditText passwordEdit;

    public PasswordConfirmClickListener(SettingActivity activity, EditText passwordEdit) {
        super();
        this.activity = activity;
        this.passwordEdit = passwordEdit;
    }

    @Override
    public void onClick(View view) {
        String bookcaseLockPassword = AppUtils.getBookcaseLockPassword(LoginManager.getInstance().getAccountName());
        if (bookcaseLockPassword.equals(this.passwordEdit.getText().toString())) {
            Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.enter_password_relieve), Toast.LENGTH_SHORT).show();
            // The input dialog closes before the set dialog opens.
            this.activity.passwordInputDialog.dismiss();
            SettingActivity.showPasswordSetDialog(this.activity);
        } else {
            Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.ParentControlPasswordWrong), Toast.LENGTH_SHORT).show();
        }
    }
}
