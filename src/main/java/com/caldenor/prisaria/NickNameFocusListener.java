/*
 * Checks a typed nickname with the server when its field loses focus, by running a checkNickName
 * task through the activity's RegisterTask. termsText holds the last nickname sent, so leaving the
 * field with unchanged text sends nothing.
 */
package com.caldenor.prisaria;

import android.view.View;

import java.util.HashMap;

import app.dialog.EditTextUtils;

public class NickNameFocusListener implements View.OnFocusChangeListener {
    public final PubuLoginActivity activity;

    public NickNameFocusListener(PubuLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(!hasFocus) {
            // RegisterClickListener also sets termsText before its own check, so the same nickname
            // is not checked twice.
            if(this.activity.nicknameEdit.getText().toString().equals(this.activity.termsText)) {
                return;
            }
            if(EditTextUtils.getTextLength(this.activity.nicknameEdit) <= 0) {
                return;
            }
            HashMap params = new HashMap();
            params.put("taskName", "checkNickName");
            params.put("nickName", this.activity.nicknameEdit.getText().toString());
            this.activity.new RegisterTask().runTask(params);
            this.activity.termsText = this.activity.nicknameEdit.getText().toString();
        }
    }
}
