/*
 * Dismisses the settings activity's current alertDialog on click, the same action
 * SettingDialogCloseListener performs.
 */
package com.caldenor.prisaria;

import android.view.View;

public class SettingDialogOkListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingDialogOkListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.alertDialog.dismiss();
    }
}
