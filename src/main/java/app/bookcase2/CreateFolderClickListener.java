/*
 * Handles a click on the folder name dialog's confirm view: it checks for a network connection,
 * reads the typed name, and submits a RenameFolderTask for the bound folder to the fragment's
 * executor.
 */
package app.bookcase2;

import android.view.View;
import android.widget.EditText;

import app.strings.StringHelper;
import app.util.NetworkChecker;
import app.util.ToastUtils;

import com.caldenor.beans.BookcaseFolderBean;
import com.caldenor.library.R;

import app.bookcase2.BookcaseFolderFragment.FolderAdapter;

import java.util.concurrent.ExecutorService;

public class CreateFolderClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final EditText editText;
    public final BookcaseFolderBean folder;

    public CreateFolderClickListener(FolderAdapter adapter, EditText editText, BookcaseFolderBean folder) {
        this.adapter = adapter;
        this.editText = editText;
        this.folder = folder;
    }

    @Override
    public void onClick(View view) {
        NetworkChecker checker = NetworkChecker.getInstance();
        // Without a connection only the fragment's network dialog is shown and nothing is
        // submitted.
        if (!checker.isConnected(this.adapter.fragment.context)) {
            this.adapter.fragment.showNetworkDialog();
            return;
        }
        if (this.editText.getText().length() <= 0) {
            ToastUtils.showToast(this.adapter.fragment.context, this.adapter.fragment.getString(R.string.addFolderMessagePlaceHolder), 5);
        }
        String str = this.editText.getText().toString();
        // For contentType 2 the name goes through StringHelper.addPrefix with "m_" before the task
        // sees it, so RenameFolderTask sends and stores that form.
        if (this.adapter.fragment.contentType == 2) {
            str = StringHelper.addPrefix("m_", str);
        }
        BookcaseFolderFragment folder = this.adapter.fragment;
        Runnable task = new RenameFolderTask(folder, str, this.folder);
        ExecutorService executor = folder.executor;
        // A null or shut-down executor means the task is not run.
        if (executor != null && !executor.isShutdown()) {
            folder.executor.submit(task);
        }
    }
}
