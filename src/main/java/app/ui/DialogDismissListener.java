/*
 * Click listener that dismisses the given AlertDialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {

    public final AlertDialog dialog;

    /**
     * The owner argument is accepted but not kept; only the dialog is stored.
     */
    public DialogDismissListener(DigestContentFragment owner, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
