/*
 * Dismisses the given BookcaseFolderFragment's dialog when the bound view is clicked; that dialog
 * must already exist.
 */
package app.bookcase2;

import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final BookcaseFolderFragment fragment;

    public DismissDialogListener(BookcaseFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dialog.dismiss();
    }
}
