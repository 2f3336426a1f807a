/*
 * Handles a long press on a NoteFragment row. It builds a new confirmation dialog into
 * fragment.dialog and wires a CancelDialogListener plus a ConfirmDeleteListener for the pressed
 * position. It keeps the shown AlertDialog so that both button listeners can dismiss it.
 */
package app.annotation;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.caldenor.library.R;

import app.crop.PubuDialogBuilder;
import app.util.BugReportLogger;

// Long-click on a note asks whether to delete it
public class NoteLongClickListener
implements AdapterView.OnItemLongClickListener {

    /**
     * Null until the first long press. After that it holds the open dialog, which
     * CancelDialogListener and ConfirmDeleteListener dismiss.
     */
    public AlertDialog dialog;
    public final NoteFragment fragment;

    public NoteLongClickListener(NoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BugReportLogger.logVerbose("devlog", "onItemLongClick");
        fragment.dialog = new PubuDialogBuilder(fragment.getActivity());
        fragment.dialog.setTitle(fragment.getActivity().getResources().getString(R.string.wow));
        // The message joins the "Delete" and "note" strings directly, with no separator added
        // here.
        fragment.dialog.setMessage(fragment.getString(R.string.Delete) + fragment.getString(R.string.note));
        fragment.dialog.setCancelable(false);
        CancelDialogListener cancelListener = new CancelDialogListener(this);
        fragment.dialog.setCancelButton(fragment.getResources().getString(R.string.Cancel),
                cancelListener);
        // The position is fixed into the OK listener now, so the delete targets the row that was
        // pressed even though the dialog stays open for a while.
        View.OnClickListener listener = new ConfirmDeleteListener(this, position);
        fragment.dialog.setOkButton(fragment.getActivity().getResources().getString(R.string.OK),
                listener);
        this.dialog = fragment.dialog.show();
        // Returns true so the press is consumed and the item click, which would finish the
        // activity, does not run.
        return true;

    }
}
