/*
 * Base fragment that shows a single delete-bookmark confirm dialog and hands the user's answer to
 * a callback supplied by the subclass. It keeps the dialog so that a second request is ignored
 * while one is open, and it closes the dialog when the fragment is destroyed.
 */
package app.reader.notes;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.caldenor.library.R;

import dialog.ConfirmDialogHelper;

public class DeleteBookmarkFragment extends Fragment {
    public AlertDialog dialog;

    public void showDeleteDialog(Context context, ConfirmDialogHelper.CancelCallback callback) {
        // A second long press while the dialog is open would otherwise stack another dialog on top
        // of it.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        ConfirmDialogHelper dialogHelper = new ConfirmDialogHelper(context);
        String deleteLabel = context.getResources().getString(R.string.Delete);
        String cancelLabel = context.getResources().getString(R.string.Cancel);
        String title = getString(R.string.DeleteBM);
        String hintText = getString(R.string.SureToDeleteBM);
        // The cancel label goes before the delete label, and the callback passed in does the
        // deleting.
        dialog = dialogHelper.showConfirmDialog(title, hintText, cancelLabel, deleteLabel, null, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog from outliving the fragment and its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

}
