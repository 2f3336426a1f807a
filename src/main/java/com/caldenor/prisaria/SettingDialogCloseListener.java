package com.caldenor.prisaria;

import android.view.View;

/**
 * Closes the settings activity's alert dialog, reached through the callback's outer task.
 */
public class SettingDialogCloseListener implements View.OnClickListener {
    public final SettingActivity.DialogTask.UiCallback holder;

    public SettingDialogCloseListener(SettingActivity.DialogTask.UiCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.outer.activity.alertDialog.dismiss();
    }
}
