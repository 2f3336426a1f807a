/*
 * Validates the registration form and starts the nickname check that begins registration. If any
 * of nickname, e-mail or password is empty, only the RegisterErrorNull toast appears. Otherwise
 * the nickname and e-mail are recorded on the activity and a checkNickName task runs with regist
 * set to true.
 */
package com.caldenor.prisaria;

import android.view.View;

import java.util.HashMap;

import app.util.ToastUtils;

public class RegisterClickListener implements View.OnClickListener {
    public final PubuLoginActivity activity;

    public RegisterClickListener(PubuLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any single empty field is enough to stop here.
        if(this.activity.nicknameEdit.getText().length() == 0 || this.activity.emailEdit.getText().length() == 0 || this.activity.passwordRegisterEdit.getText().length() == 0) {
            ToastUtils.showToast(this.activity.context, this.activity.context.getResources().getString(R.string.RegisterErrorNull), 20);
        }
        else {
            String nickName = null;
            if(this.activity.nicknameEdit.getText().length() > 0 && this.activity.emailEdit.getText().length() > 0 && this.activity.passwordRegisterEdit.getText().length() > 0) {
                // Storing these in termsText and privacyText makes the focus listeners treat them
                // as already checked, so leaving a field afterwards sends no duplicate request.
                this.activity.termsText = this.activity.nicknameEdit.getText().toString();
                this.activity.privacyText = this.activity.emailEdit.getText().toString();
                nickName = this.activity.termsText;
                this.activity.passwordRegisterEdit.getText().toString();
                HashMap<String, String> params = new HashMap<>();
                params.put("taskName", "checkNickName");
                params.put("nickName", nickName);
                // Unlike the focus-triggered check in NickNameFocusListener, this request carries
                // regist=true alongside taskName and nickName.
                params.put("regist", "true");
                this.activity.new RegisterTask().runTask(params);
            }
            else if(this.activity.nicknameEdit.getText().length() > 0 && this.activity.emailEdit.getText().length() > 0 && this.activity.passwordRegisterEdit.getText().length() == 0) {
                this.activity.showPasswordError();
            }
            else if(this.activity.nicknameEdit.getText().length() == 0) {
                ToastUtils.showToast(this.activity.context, this.activity.context.getResources().getString(R.string.RegisterErrorNull), 20);
            }
            else if(this.activity.passwordRegisterEdit.getText().length() == 0) {
                ToastUtils.showToast(this.activity.context, this.activity.context.getResources().getString(R.string.RegisterErrorNull), 20);
            }
        }
    }
}
