/*
 * Checks a typed e-mail with the server when its field loses focus, by running a checkEmail task
 * through the activity's RegisterTask. privacyText holds the last value sent, so leaving the field
 * with unchanged text sends nothing.
 */
package com.caldenor.prisaria;

import android.view.View;

import java.util.HashMap;

import app.dialog.EditTextUtils;

public class EmailFocusListener implements View.OnFocusChangeListener {
    public final PubuLoginActivity activity;

    public EmailFocusListener(PubuLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(!hasFocus) {
            // Text equal to the last value sent skips a repeat request; RegisterClickListener also
            // fills privacyText.
            if(this.activity.emailEdit.getText().toString().equals(this.activity.privacyText)) {
                return;
            }
            if(EditTextUtils.getTextLength(this.activity.emailEdit) <= 0) {
                return;
            }
            HashMap params = new HashMap();
            params.put("taskName", "checkEmail");
            params.put("email", this.activity.emailEdit.getText().toString());
            this.activity.new RegisterTask().runTask(params);
            this.activity.privacyText = this.activity.emailEdit.getText().toString();
        }
    }
}
