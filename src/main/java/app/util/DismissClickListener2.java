/*
 * Click listener that only dismisses the dialog it was built with, whatever view was clicked.
 */
package app.util;

import android.app.AlertDialog;
import android.view.View;

public class DismissClickListener2 implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissClickListener2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
