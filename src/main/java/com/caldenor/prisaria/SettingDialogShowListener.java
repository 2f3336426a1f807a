package com.caldenor.prisaria;

import android.content.DialogInterface;
import android.widget.Button;

import app.prisaria.listeners.ButtonColorHelper;

public class SettingDialogShowListener implements DialogInterface.OnShowListener {
    public final SettingActivity activity;

    public SettingDialogShowListener(SettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Button button2 = this.activity.privateBookcaseSetDialog.getButton(-2);
        ButtonColorHelper.setButtonTextColor(this.activity.context, R.color.txt_orange, button2);
        Button button = this.activity.privateBookcaseSetDialog.getButton(-1);
        ButtonColorHelper.setButtonTextColor(this.activity.context, R.color.txt_orange, button);
        Button button3 = this.activity.privateBookcaseSetDialog.getButton(-3);
        ButtonColorHelper.setButtonTextColor(this.activity.context, R.color.txt_orange, button3);
    }
}
