/*
 * Looks up, among the folder rows currently bound in foldersView, the view holder showing title,
 * then for each bean in folders whose title equals folderTitle dismisses the loading dialog and
 * hands that holder and bean to FolderAdapter.runFolderTask with the fragment's current folder
 * key.
 */
package app.bookcase2;

import app.bookcase2.BookcaseFolderFragment.FolderAdapter;
import app.bookcase2.BookcaseFolderFragment.FolderAdapter.FolderViewHolder;

import com.caldenor.beans.BookcaseFolderBean;

import java.util.ArrayList;

public class ScrollToFolderTask implements Runnable {
    public final FolderAdapter adapter;
    public final String title;
    public final ArrayList folders;
    public final String folderTitle;

    public ScrollToFolderTask(FolderAdapter adapter, String position_title, ArrayList arrayList, String folderTitle) {
        this.adapter = adapter;
        this.title = position_title;
        this.folders = arrayList;
        this.folderTitle = folderTitle;
    }

    @Override
    public void run() {
        FolderViewHolder foundViewHolder = null;
        // Positions without a bound holder are skipped, so foundViewHolder stays null if the row
        // is not bound; with several matches the last one wins.
        for (int index = 0; index < this.adapter.fragment.adapter.getItemCount(); index++) {
            if (this.adapter.fragment.foldersView.findViewHolderForAdapterPosition(index) != null && this.adapter.fragment.foldersView.findViewHolderForAdapterPosition(index) instanceof FolderViewHolder) {
                FolderViewHolder holder2 = (FolderViewHolder) this.adapter.fragment.foldersView.findViewHolderForAdapterPosition(index);
                if (holder2.folderNameText.getText().toString().equals(this.title)) {
                    foundViewHolder = holder2;
                }
            }
        }

        // Each matching bean triggers its own runFolderTask call.
        for (BookcaseFolderBean folderBean: (ArrayList<BookcaseFolderBean>) this.folders) {
            if (folderBean.getBookcaseFolderTitle().equals(this.folderTitle)) {
                this.adapter.fragment.loadingDialog.dismissDialog();
                FolderAdapter.runFolderTask(this.adapter, foundViewHolder, folderBean, this.adapter.fragment.currentFolderKey);
            }
        }
    }
}
