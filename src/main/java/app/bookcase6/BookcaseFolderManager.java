/*
 * Keeps one process-wide selection of bookcase folders and runs the dialog that creates a new
 * folder. Folders are toggled in and out of the selection by title, and their ids can be read back
 * as one comma-separated string. The create dialog filters the typed name and checks the network
 * and for a non-empty name. It then submits a CreateFolderTask to a single-thread executor, and
 * that task posts its result back through this manager's handler and dismisses the dialog stored
 * here.
 */
package app.bookcase6;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.caldenor.beans.BookcaseFolderBean;
import com.caldenor.library.R;

import app.util.AppUtils;
import app.util.BugReportLogger;
import app.util.DialogManager;
import app.util.NetworkChecker;
import app.util.ToastUtils;
import app.crop.CustomDialogBuilder;
import app.dialog.EditTextUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookcaseFolderManager {
    public AlertDialog dialog;
    public static BookcaseFolderManager instance = new BookcaseFolderManager();
    public ArrayList<BookcaseFolderBean> folders = new ArrayList<>();
    /**
     * A single worker thread runs folder creation requests one at a time, in the order they were
     * submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * manager; CreateFolderTask posts its UI updates through it.
     */
    public final Handler handler = new Handler();

    public static BookcaseFolderManager getInstance() {
        if (instance == null) {
            instance = new BookcaseFolderManager();
        }
        return instance;
    }

    /**
     * Folders are matched by title, not by identity. If a folder with an equal title is present,
     * the first match is removed; otherwise the given folder is added. Calling this twice with the
     * same title therefore returns the list to its earlier state.
     */
    public void toggleFolder(BookcaseFolderBean folder) {
        BugReportLogger.logWarning("","checkDeleteFolderData   folder.getBookcaseFolderTitle()  =  " + folder.getBookcaseFolderTitle());
        if(this.folders ==null){
            this.folders = new ArrayList<>();
        }
        for (int i = 0; i < this.folders.size(); i++) {
            BookcaseFolderBean selectFolder = this.folders.get(i);
            if (selectFolder.getBookcaseFolderTitle().equals(folder.getBookcaseFolderTitle())) {
                this.folders.remove(i);
                return;
            }
        }
        this.folders.add(folder);
    }

    public void clearFolders() {
        ArrayList<BookcaseFolderBean> arrayList = this.folders;
        if (arrayList != null) {
            arrayList.clear();
        }
    }

    /**
     * Folders with a null id are skipped and the trailing comma is cut off. Ids "3" and "7" give
     * "3,7", and an empty selection gives an empty string.
     */
    public String getFolderIds() {
        String str = "";
        for (BookcaseFolderBean folder: this.folders) {
            if (folder.getFolderId() != null) {
                str = str + folder.getFolderId() + ",";
            }
        }
        if (str.length() != 0) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public void showCreateFolderDialog(final int folderType, final Context context, final FolderCallback callback) {
        CustomDialogBuilder folderDialogBuilder = new CustomDialogBuilder(context);
        folderDialogBuilder.setTitle(context.getResources().getString(R.string.txt_bookcase_folder_new_title));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(com.caldenor.apt.priviren.R.layout.folder_input_dialog, null);
        final EditText inputText = dialogView.findViewById(com.caldenor.apt.priviren.R.id.editFolder);
        folderDialogBuilder.addCustomContent(dialogView);
        inputText.addTextChangedListener(new TextWatcher() {
            // End position of the latest change (start plus inserted count); afterTextChanged
            // trims the newest characters back from here.
            private int changeEnd = 0;

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                this.changeEnd = start + count;
            }

            public void afterTextChanged(Editable editable) {
                // A name may not start with whitespace: if the first character is whitespace, the
                // whole field is cleared.
                if (EditTextUtils.getTextLength(inputText) != 0 && Character.isWhitespace(inputText.getText().toString().toCharArray()[0])) {
                    inputText.setText("");
                    return;
                }
                // While the width from AppUtils.displayWidth is over 40, the character just before
                // changeEnd is deleted, which removes the newest inserted characters. For example,
                // pasting five characters at position 38 sets changeEnd to 43, and deletion goes
                // at 42, then 41, until the width fits.
                while (AppUtils.displayWidth(editable) > 40) {
                    int i = this.changeEnd - 1;
                    this.changeEnd = i;
                    editable.delete(i, i + 1);
                }
            }
        });
        folderDialogBuilder.setOkButton(context.getString(com.caldenor.apt.priviren.R.string.OK), new View.OnClickListener() {
            public void onClick(View view) {
                // With no network a message dialog with a no-op button is shown, and with an empty
                // name a toast; in both cases the create dialog stays open. Otherwise creation
                // runs on the executor, off the UI thread.
                if (!NetworkChecker.getInstance().isNetworkAvailable(context)) {
                    DialogManager.getInstance().showDialog(context, null, context.getString(com.example.pubushow.R.string.neednetwork), context.getString(com.caldenor.apt.priviren.R.string.OK), null, new EmptyClickListener(BookcaseFolderManager.this), null);
                    return;
                } else if (inputText.getText().length() <= 0) {
                    ToastUtils.showToast(context, context.getString(R.string.addFolderMessagePlaceHolder), 10);
                    return;
                }
                executor.submit(new CreateFolderTask(BookcaseFolderManager.this, inputText.getText().toString(), folderType, context, callback));
            }
        });
        folderDialogBuilder.setCancelButton(context.getString(com.example.pubushow.R.string.Cancel), new View.OnClickListener() {
            public void onClick(View view) {
                BookcaseFolderManager.this.dialog.dismiss();
            }
        });
        // The shown dialog is kept so the cancel button and CreateFolderTask can dismiss it;
        // opening another dialog replaces this reference.
        this.dialog = folderDialogBuilder.show();
    }

    public interface FolderCallback {
        void onResult(String str);
    }
}
