/*
 * Creates a bookcase folder on the BookcaseFolderManager executor and reports the result on the
 * manager's handler thread. The worker part turns the folder name and type into a result code from
 * FolderApi. The posted part then acts on that code: it updates the local folder store, shows a
 * toast, calls the callback and dismisses the manager's dialog.
 */
package app.bookcase6;

import android.content.Context;

import com.caldenor.library.R;

import app.util.AppUtils;
import app.util.ToastUtils;
import app.api.FolderApi;
import app.bookshelf.folder.BookcaseFolderStore;

public class CreateFolderTask implements Runnable {

    public final BookcaseFolderManager manager;

    public final String folderName;

    public final int folderType;

    public final Context context;

    public final BookcaseFolderManager.FolderCallback callback;

    public CreateFolderTask(BookcaseFolderManager manager, String folderName, int folderType, Context context, BookcaseFolderManager.FolderCallback callback) {
        this.manager = manager;
        this.folderName = folderName;
        this.folderType = folderType;
        this.context = context;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        String result;
        // A name rejected by AppUtils.isNotTrimmed yields "1" with no server call. Type 1 sends
        // the name as is, type 2 sends it with the prefix "m_", and any other type leaves the
        // result as the empty string.
        if (!AppUtils.isNotTrimmed(this.folderName)) {
            result = "1";
        } else {
            result = this.folderType == 1 ? FolderApi.getInstance().addFolder(null, folderName) : "";
            if (this.folderType == 2) {
                FolderApi folderApi = FolderApi.getInstance();
                result = folderApi.addFolder(null, "m_" + folderName);
            }
        }
        final String outcome = result;
        this.manager.handler.post(new Runnable() {
            @Override
            public void run() {
                // Null closes the dialog with no feedback, and "0" stores the folder, shows a
                // toast, calls the callback and closes. "3" shows the already-exists toast and
                // leaves the dialog open for a new name, and any other code, such as "1" or "",
                // does nothing.
                String str = outcome;
                if (str == null) {
                    CreateFolderTask.this.manager.dialog.dismiss();
                } else if (str.equals("0")) {
                    BookcaseFolderStore.createFolder(CreateFolderTask.this.folderName);
                    ToastUtils.showToast(CreateFolderTask.this.context, CreateFolderTask.this.context.getString(R.string.txt_bookcase_folder_create), 20);
                    CreateFolderTask.this.callback.onResult(CreateFolderTask.this.folderName);
                    CreateFolderTask.this.manager.dialog.dismiss();
                } else if (outcome.equals("3")) {
                    ToastUtils.showToast(CreateFolderTask.this.context, CreateFolderTask.this.context.getString(R.string.txt_bookcase_folder_exist), 20);
                }
            }
        });
    }
}
