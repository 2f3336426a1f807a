/*
 * Dismisses the fragment's dialog on click, reaching the fragment through the given
 * FolderAdapter's fragment field; that dialog must be non-null then.
 */
package app.bookcase2;

import android.view.View;

public class DismissAdapterDialogListener implements View.OnClickListener {
    public final BookcaseFolderFragment.FolderAdapter adapter;

    public DismissAdapterDialogListener(BookcaseFolderFragment.FolderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.fragment.dialog.dismiss();
    }
}
