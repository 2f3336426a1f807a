package com.caldenor.prisaria;

import android.view.View;

/**
 * OK button of the settings prompt. It only closes the activity's alert dialog.
 */
public class SettingDialogOkListener implements View.OnClickListener {
    public final SettingActivity.PromptTask.UiCallback holder;

    public SettingDialogOkListener(SettingActivity.PromptTask.UiCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.outer.activity.alertDialog.dismiss();
    }
}
