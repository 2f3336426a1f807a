/*
 * Click listener that dismisses its dialog and then calls open with an empty string on a new
 * PageOpener built from the stored context.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import navigation.PageOpener;

public class DismissAndOpenClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Context context;

    public DismissAndOpenClickListener(AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        new PageOpener(this.context).open("");
    }
}
