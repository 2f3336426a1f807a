/*
 * Dismisses the given dialog when its view is clicked.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class PopupDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    /**
     * The owner fragment is accepted but not stored.
     */
    public PopupDismissListener(LbsMapFragment owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
