/*
 * Holds the activity only to read its alertDialog field at click time, so it dismisses whichever
 * dialog that field refers to then.
 */
package com.caldenor.prisaria;

import android.view.View;

/**
 * Closes the settings activity's alert dialog.
 */
public class SettingDialogCloseListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingDialogCloseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.alertDialog.dismiss();
    }
}
