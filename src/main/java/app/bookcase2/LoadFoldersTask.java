/*
 * Background task queued by reloadFolders. When the device is online, it creates a
 * ContentSyncManager if none exists and calls fetchFolders. It then rebuilds the folder list
 * through buildFolderList off the UI thread and posts the result to the UI thread as a
 * LoadFoldersUiTask, carrying the reload flag and title along.
 */
package app.bookcase2;

import com.caldenor.beans.BookcaseFolderBean;

import app.account.ContentSyncManager;
import app.util.NetworkChecker;

import java.util.ArrayList;

public class LoadFoldersTask implements Runnable {
    public final BookcaseFolderFragment.FolderAdapter adapter;
    public final boolean reload;
    public final String folderTitle;

    public LoadFoldersTask(BookcaseFolderFragment.FolderAdapter folderAdapter, boolean reload, String folderTitle) {
        this.adapter = folderAdapter;
        this.reload = reload;
        this.folderTitle = folderTitle;
    }

    @Override
    public void run() {
        NetworkChecker nw = NetworkChecker.getInstance();
        if (nw.isConnected(adapter.getFragment().context)) {
            if (ContentSyncManager.instance == null){
                ContentSyncManager.instance = new ContentSyncManager();
            }
            ContentSyncManager.instance.fetchFolders();
        }

        BookcaseFolderFragment fragment = adapter.getFragment();
        ArrayList<BookcaseFolderBean> dataList= fragment.buildFolderList();
        // Once the fragment has no activity, the rebuilt list is dropped.
        if (adapter.getFragment().getActivity() == null) return;

        adapter.getFragment().getActivity().runOnUiThread(new LoadFoldersUiTask(this, dataList));
    }
}
