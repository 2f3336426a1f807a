/*
 * Colours every button of the private-bookcase dialog orange once it appears; the buttons are read
 * on show because AlertDialog creates them only when the dialog is shown.
 */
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
        Button negativeButton = this.activity.privateBookcaseSetDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        ButtonColorHelper.setButtonTextColor(this.activity.context, R.color.txt_orange, negativeButton);
        Button positiveButton = this.activity.privateBookcaseSetDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ButtonColorHelper.setButtonTextColor(this.activity.context, R.color.txt_orange, positiveButton);
        // All three buttons are looked up and passed on, whether or not the dialog defines a
        // neutral button.
        Button neutralButton = this.activity.privateBookcaseSetDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        ButtonColorHelper.setButtonTextColor(this.activity.context, R.color.txt_orange, neutralButton);
    }
}
