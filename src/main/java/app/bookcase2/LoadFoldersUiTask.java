/*
 * Runs on the UI thread after LoadFoldersTask, swapping the adapter's list for the rebuilt one and
 * redrawing. When reload is false and the fragment is in MOVE_MODE, it schedules
 * ScrollToFolderTask 500 ms later, with the title prefixed "m_" for content type 2, and returns
 * without dismissing the loading dialog; otherwise it dismisses the dialog.
 */
package app.bookcase2;

import com.caldenor.prisaria.manager.BookcaseContentManager.FolderMode;

import java.util.ArrayList;

public class LoadFoldersUiTask implements Runnable {
    public final LoadFoldersTask task;
    public final ArrayList list;

    public LoadFoldersUiTask(LoadFoldersTask task, ArrayList list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {
        task.adapter.folders = list;
        task.adapter.notifyDataSetChanged();
        if (!task.reload) {
            BookcaseFolderFragment fragment = task.adapter.getFragment();
            if (fragment.folderMode != null && fragment.folderMode == FolderMode.MOVE_MODE) {
                final String key = fragment.contentType == 2 ? "m_" + task.folderTitle : task.folderTitle;
                task.adapter.handler.postDelayed(new ScrollToFolderTask(task.adapter, task.folderTitle, list, key), 500);
                return;
            }
        }
        task.adapter.getFragment().loadingDialog.dismissDialog();
    }
}
