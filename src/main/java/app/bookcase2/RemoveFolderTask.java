/*
 * Removes the folders whose ids BookcaseFolderManager returns with one server request off the UI
 * thread, then applies the reply on the UI thread. A null reply shows the network dialog, and any
 * reply other than "0" gives a server-error toast and a log entry. On "0", if the checkbox is
 * ticked, the elements of those folders are located in the cloud cache and deleted one by one on
 * the fragment's executor; independently, the folders' local rows are deleted, the manager is
 * cleared and a fresh FolderAdapter replaces the old one.
 */
package app.bookcase2;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;

import app.account.ContentSyncManager;
import app.account.FacebookLoginHelper;
import app.account.LoginManager;
import app.api.ApiBase;
import app.api.FolderApi;
import app.api.LibraryApi;
import app.api.ServerApi;
import app.bookcase.BookcaseCache;
import app.bookcase2.BookcaseFolderFragment.FolderAdapter;
import app.bookcase6.BookcaseFolderManager;
import app.prisaria.listeners.WeiboLogHelper;
import app.bookshelf.folder.BookcaseFolderStore;
import app.bookshelf.folder.DatabaseHolder;
import app.cache3.ObjectHolder;
import app.text3.PageHelper;
import app.util.BugReportLogger;
import app.util.ToastUtils;

import com.example.pubushow.R;
import com.caldenor.beans.BookcaseFolderBean;
import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.sub.ElementDetail;

import java.util.ArrayList;
import java.util.Objects;

public class RemoveFolderTask implements Runnable {
    public final BookcaseFolderFragment fragment;
    public final CheckBox checkBox;
    public final int mode; // contentType, 2 => 影音

    public RemoveFolderTask(final BookcaseFolderFragment fragment, final CheckBox checkBox, final int mode) {
        this.fragment = fragment;
        this.checkBox = checkBox;
        this.mode = mode;
    }

    @Override
    public void run() {
        final FolderApi folderApi = FolderApi.getInstance();
        // The id string is appended to the URL unencoded.
        final String folderIds = BookcaseFolderManager.getInstance().getFolderIds();
        Objects.requireNonNull(folderApi);
        // If the request throws, result stays null, so the network dialog is shown.
        String result = null;
        try {
            String url = "https://" + ApiBase.baseUrl + "/api/mobile/folder/1.0/remove?folderId=" + folderIds;
            url = url + "&validTime=" + String.valueOf(CommonBean.getValidTime());
            // validTime and token come straight from CommonBean at request time, unlike the
            // appender helpers used by the move and rename requests.
            result = NetworkClient.doGet(url + "&token=" + CommonBean.getToken(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no activity there is no UI thread to post to, so the reply is dropped.
        if (this.fragment.getActivity() == null) {
            return;
        }
        final String result2 = result;
        this.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BookcaseFolderFragment fragment = RemoveFolderTask.this.fragment;
                // The checkbox is read only now, after the reply, so a change made while waiting
                // counts.
                boolean checked = RemoveFolderTask.this.checkBox.isChecked();
                if (result2 == null) {
                    fragment.loadingDialog.dismissDialog();
                    fragment.showNetworkDialog();
                } else if (result2.equals("0")) {
                    BookcaseFolderManager mgr = BookcaseFolderManager.getInstance();
                    Context ctx = fragment.getActivity();
                    int modeVal = RemoveFolderTask.this.mode;
                    Objects.requireNonNull(mgr);
                    if (checked) {
                        // 刪除資料夾中的商品
                        ObjectHolder.getListHolder().clearElements();
                        // The selection, cleared just before, is rebuilt from the folders'
                        // elements: for each local element in each managed folder, the first
                        // cloud-cache element with the same document id (mode 1) or product id
                        // (mode 2) is toggled into it.
                        ArrayList<ElementDetail> allElementsInFolder = new ArrayList<>();
                        ContentSyncManager csm = ContentSyncManager.instance != null ? ContentSyncManager.instance : (ContentSyncManager.instance = new ContentSyncManager());
                        PageHelper.requireNonNull(csm);
                        ArrayList<ElementDetail> allElementsInCloudCache = csm.loadElementsFromDb();
                        for (BookcaseFolderBean folderBean : mgr.folders) {
                            ArrayList<ElementDetail> elementsInFolder = BookcaseFolderStore.getFolderElements(folderBean.getBookcaseFolderTitle());
                            for (ElementDetail el1 : elementsInFolder) {
                                for (ElementDetail el2 : allElementsInCloudCache) {
                                    if (modeVal == 1 && el1.getDocumentId().equals(el2.getDocumentId())) {
                                        ObjectHolder.getListHolder().toggleElement(el2);
                                        break;
                                    }
                                    if (modeVal == 2 && el1.getProductId().equals(el2.getProductId())) {
                                        ObjectHolder.getListHolder().toggleElement(el2);
                                        break;
                                    }
                                }
                            }
                        }
                        // An empty token or a zero validTime is restored from saved login data
                        // before the per-element requests, and the valid time is logged.
                        if (CommonBean.getToken().isEmpty() || CommonBean.getValidTime() == 0L) {
                            FacebookLoginHelper.restoreTokenInfo(ctx);
                            BugReportLogger.logToFileAsync(ctx, "user", "setLocalToken valid time " + CommonBean.getValidTime());
                        }
                        // The request loop uses this list reference, captured on the UI thread.
                        final ArrayList<ElementDetail> primaryElements = (ArrayList<ElementDetail>) ObjectHolder.getListHolder().first;
                        // The per-item requests run on the fragment's executor, off the UI thread;
                        // their toasts are posted back to it.
                        if (!fragment.executor.isShutdown()) fragment.executor.submit(new Runnable() {
                            // The UI thread does not wait for these deletions; the local folder
                            // cleanup below runs straight away.
                            @Override
                            public void run() {
                        for (ElementDetail el1 : primaryElements) {
                            String removeResult = null;
                            // Items from the "library" channel are returned by cancelling their
                            // loan with the user's library app id; other items go through
                            // ServerApi by element id, getElement for mode 1 and getMediaElement
                            // for mode 2.
                            if (el1.getChannelId().equals("library")) {
                                String loanId = el1.getLoan().getId();
                                String appId = LoginManager.getInstance().accountInfo.userLibraryAppId;
                                removeResult = LibraryApi.getInstance().cancelLoan(loanId, appId);
                            } else {
                                if (modeVal == 1) {
                                    removeResult = ServerApi.getInstance().getElement(el1.getElementId());
                                }
                                if (modeVal == 2) {
                                    removeResult = ServerApi.getInstance().getMediaElement(el1.getElementId());
                                }
                            }
                            WeiboLogHelper.logConcat("deleteElement result = ", removeResult, "");
                            // A "0" reply drops the item from BookcaseCache by element id (mode 1)
                            // or product id (mode 2); any other reply, including null, toasts a
                            // server error on the UI thread through ctx, which must be an
                            // Activity, and logs the status code.
                            if (removeResult != null && removeResult.equals("0")) {
                                if (modeVal == 1) {
                                    BookcaseCache.instance.removeByElementId(ctx, el1.getElementId());
                                }
                                if (modeVal == 2) {
                                    BookcaseCache.instance.removeByProductId(ctx, el1.getProductId());
                                }
                            } else {
                                ((Activity) ctx).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(ctx, ctx.getString(R.string.ServerError), 20);
                                    }
                                });
                                BugReportLogger.logToFileAsync(ctx, "user", "deleteBookProgress " + NetworkClient.statusCode + " time " + CommonBean.getValidTime() + " elementData.getChannelId() " + el1.getChannelId() + " elementData.getElementId()  UserLibraryAppId " + LoginManager.getInstance().accountInfo.userLibraryAppId);
                            }
                        }
                        // Runs after every item has been attempted, whatever the individual
                        // replies were.
                        ObjectHolder.getListHolder().processElements();
                            }
                        });
                    }
                    // For each managed folder with a non-null title that still exists in the
                    // store, its rows in the folder table are deleted by folderTitle.
                    for (BookcaseFolderBean folderBean : mgr.folders) {
                        ArrayList<ElementDetail> emptyList = new ArrayList<>();
                        String folderTitle = folderBean.getBookcaseFolderTitle();
                        if (folderTitle == null) continue;
                        if (!BookcaseFolderStore.folderExists(folderTitle)) continue;
                        DatabaseHolder.bookcaseDb.delete(DatabaseHolder.tableNames[10], "folderTitle=?", new String[]{folderTitle});
                    }
                    mgr.clearFolders();
                    fragment.buildFolderList();
                    // With the manager cleared, foldersView gets a new FolderAdapter built from
                    // buildFolderList before edit mode is entered.
                    fragment.adapter = fragment.new FolderAdapter(fragment.buildFolderList());
                    fragment.foldersView.setAdapter(fragment.adapter);
                    fragment.enterEditMode();
                    BookcaseFolderManager.getInstance().clearFolders();
                    fragment.loadingDialog.dismissDialog();
                    fragment.adapter.notifyDataSetChanged();
                    // The confirm dialog is dismissed only after a "0" reply; the error paths
                    // leave it open.
                    fragment.dialog.dismiss();
                } else {
                    // Any reply other than null or "0" is logged and reported to the user.
                    fragment.loadingDialog.dismissDialog();
                    ToastUtils.showToast(fragment.context, fragment.context.getString(R.string.ServerError), 20);
                    // The log records the raw reply and the current valid time.
                    BugReportLogger.logToFileAsync(fragment.context, "user", "removeFolderTask error result " + result2 + " time " + CommonBean.getValidTime());
                }
            }
        });
    }
}
