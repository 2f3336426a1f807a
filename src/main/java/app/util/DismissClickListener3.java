/*
 * Click listener whose only action is to dismiss the AlertDialog passed to its constructor.
 */
package app.util;

import android.app.AlertDialog;
import android.view.View;

public class DismissClickListener3 implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissClickListener3(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
