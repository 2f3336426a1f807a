/*
 * Shows the keep-info text in black while the box is checked and in the gray tab color while it is
 * not.
 */
package com.caldenor.prisaria;

import android.widget.CompoundButton;

public class CheckoutTextColorListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckoutActivity activity;

    public CheckoutTextColorListener(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // -16777216 is the ARGB int 0xFF000000, which is opaque black.
            activity.keepInfoText.setTextColor(-16777216);
        } else {
            activity.keepInfoText.setTextColor(activity.getResources().getColor(R.color.txt_gray_tabs));
        }
    }
}
