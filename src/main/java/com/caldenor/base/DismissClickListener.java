/*
 * Dismisses the AlertDialog given at construction whenever the view it is attached to is clicked.
 */
package com.caldenor.base;

import android.app.AlertDialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public DismissClickListener(PolicyCheckTask PolicyCheckTask, final AlertDialog dialog) {
        this.dialog = dialog;
    }

    public final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
