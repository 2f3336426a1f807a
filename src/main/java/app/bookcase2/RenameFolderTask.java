/*
 * Renames a folder on the server off the UI thread, then reacts on the UI thread to the reply
 * string. The POST goes to the rename endpoint with the folder id in the path and the URL-encoded
 * name, valid time and token in the query. A null reply shows the network dialog; "0" relabels the
 * local folder rows, toasts success, reloads the adapter and closes the dialog; "3" toasts that
 * the name exists.
 */
package app.bookcase2;

import android.app.AlertDialog;
import android.content.Context;

import app.api.ApiBase;
import app.api.FolderApi;
import app.bookshelf.folder.BookcaseFolderStore;
import app.bookshelf.folder.DatabaseHolder;
import app.url.TokenAppender;
import app.url.ValidTimeAppender;
import app.url.QueryAppender;
import app.util.AppUtils;
import app.util.ToastUtils;

import com.caldenor.beans.BookcaseFolderBean;
import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Objects;

public class RenameFolderTask implements Runnable {
    public final BookcaseFolderFragment fragment;
    public final String folderName;
    public final BookcaseFolderBean folder;

    public RenameFolderTask(BookcaseFolderFragment fragment, String folderName, BookcaseFolderBean folder) {
        this.fragment = fragment;
        this.folderName = folderName;
        this.folder = folder;
    }

    @Override
    public void run() {
        // The default "1" matches none of the reply branches, so a name rejected by the check
        // below, or any unlisted reply, changes nothing on screen.
        String result = "1";
        // The name must pass AppUtils.isNotTrimmed and be non-null; for media content it already
        // carries the "m_" prefix added by the click listener.
        if (AppUtils.isNotTrimmed(folderName) && folderName != null) {
            FolderApi folderApi = FolderApi.getInstance();
            String folderId = this.folder.getFolderId();
            String folderName = this.folderName;
            Objects.requireNonNull(folderApi);
            String url = "https://" + ApiBase.baseUrl + "/api/mobile/folder/1.0/rename/{folderId}";
            // The folder id is substituted raw into the path; only the name is URL-encoded.
            url = url.replace("{folderId}", folderId);
            try {
                url = url + "?name=" + URLEncoder.encode(folderName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // URL配置含token及validTime
            url = QueryAppender.appendParam(url,"&validTime=");
            url = ValidTimeAppender.appendValidTime(url);
            url = QueryAppender.appendParam(url,"&token=");
            url = TokenAppender.appendToken(url);
            result = NetworkClient.doPostMap(url, new HashMap(), "",
                    "application/x-www-form-urlencoded;charset=UTF-8");
        } else {
            result = "1";
        }

        // With no activity the reply is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        final String thisResult = result;
        fragment.getActivity().runOnUiThread(
            new Runnable() {

                @Override
                public void run() {
                    // The dialog is closed before the network dialog is shown.
                    if (thisResult == null) {
                        AlertDialog dialog = RenameFolderTask.this.fragment.dialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        RenameFolderTask.this.fragment.showNetworkDialog();
                    } else if (thisResult.equals("0")) {
                        String oldFolderTitle = RenameFolderTask.this.folder.getBookcaseFolderTitle();
                        String newFolderTitle = RenameFolderTask.this.folderName;
                        // Local rows move from the old title to the new one only when no folder
                        // already has the new title; either way the success toast and reload
                        // follow.
                        if (!BookcaseFolderStore.folderExists(newFolderTitle)) {
                            DatabaseHolder.bookcaseDb
                                .update(
                                    DatabaseHolder.tableNames[10]
                                    , new String[]{"folderTitle"}
                                    , new String[]{newFolderTitle}
                                    , "folderTitle=?"
                                    , new String[]{oldFolderTitle}
                                );
                        }
                        ToastUtils.showToast(
                                RenameFolderTask.this.fragment.getActivity(),
                                RenameFolderTask.this.fragment.getActivity().getString(R.string.txt_bookcase_folder_rename_success),
                                20);
                        // Reloads using this.folder's title, which this task does not change, so
                        // it still holds the old name.
                        RenameFolderTask.this.fragment.adapter.reloadFolders(true, RenameFolderTask.this.folder.getBookcaseFolderTitle());
                        AlertDialog dialog = RenameFolderTask.this.fragment.dialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else if (thisResult.equals("3")) {
                        // On "3" the dialog is left open.
                        Context context = RenameFolderTask.this.fragment.context;
                        ToastUtils.showToast(context, context.getString(R.string.txt_bookcase_folder_exist), 20);
                    }
                }
            }
        );
    }
}
