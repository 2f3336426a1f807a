/*
 * Dismisses the note delete dialog held by the owning NoteLongClickListener and leaves the note
 * list unchanged.
 */
package app.annotation;

import android.view.View;

// Cancel button of the note delete dialog
public class CancelDialogListener
implements View.OnClickListener {

    public final NoteLongClickListener listener;

    public CancelDialogListener(NoteLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // listener.dialog is only assigned after NoteLongClickListener shows the dialog, so this
        // runs against the dialog that is currently open.
        listener.dialog.dismiss();
    }
}
