/*
 * Handles the remove-folders confirm click: with no network connection it shows the fragment's
 * network dialog; otherwise it shows the loading dialog and submits a RemoveFolderTask to the
 * fragment's executor.
 */
package app.bookcase2;

import android.view.View;
import android.widget.CheckBox;

import app.util.NetworkChecker;

import java.util.concurrent.ExecutorService;

public class RemoveFolderClickListener implements View.OnClickListener {
    public final BookcaseFolderFragment fragment;
    public final CheckBox checkBox;

    public RemoveFolderClickListener(BookcaseFolderFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        boolean checked = checkBox.isChecked();
        NetworkChecker checker = NetworkChecker.getInstance();
        if (!checker.isConnected(fragment.context)) {
            fragment.showNetworkDialog();
        } else {
            fragment.loadingDialog.showDialog();
            BookcaseFolderFragment fragment = this.fragment;
            CheckBox checkBox = this.checkBox;
            int contentType = fragment.contentType;
            ExecutorService executor = fragment.executor;
            if (executor != null && !executor.isShutdown()) {
                // The CheckBox itself is passed, not its state, so the task reads it on the UI
                // thread once the server replies; contentType becomes the task's mode.
                executor.submit(new RemoveFolderTask(fragment, checkBox, contentType));
            }
        }
    }
}
