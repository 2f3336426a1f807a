/*
 * Packs several unrelated deferred actions into one Runnable: each constructor stores up to three
 * arguments in first, second and third plus a flag, and fixes mode, which run() uses to cast the
 * slots back and act. Modes 0, 1, 5 and 7 do their lookup or file work on the thread that runs the
 * task and then post a follow-up task through runOnUiThread, while modes 2, 3, 4 and 6 act
 * directly. The casts in run() must match the slots each constructor fills, so a new mode needs
 * its constructor and its case written together.
 */
package app.redeem;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import elmetec.AdManager;

import app.access.ConnectivityUtil;
import app.api.ShowInfoApi;
import app.bookshelf.ui.MediaCardViewHolder;
import app.contentstore.model.ContentStoreItemInfo;
import app.epub.BookOpenCheckTask;
import app.memberui.MemberCenterPresenter;
import account.ReaderTask;
import app.config.AppPaths;
import app.player.ActionTask;
import app.prisaria.listeners.AlbumLoadingRunnable;
import app.task.ShowLoadingTask;
import app.player.DispatchTask;
import app.util.BugReportLogger;
import app.util.ProgressDialogHelper;

import com.caldenor.RedeemNowActivity;
import com.caldenor.prisaria.MediaRackAlbumActivity;
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter;
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.network.Result;
import com.caldenor.network.beans.PubuShowInfoBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.QuadeRoActivity;
import com.caldenor.tools.BookFileUtil;
import com.caldenor.view.LoadingView;

import java.io.File;

import collections.Flag;
import collections.ResultHolder;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Runs one of several deferred actions; the mode chosen by the constructor selects which.
 */
public final class UiDispatchTask implements Runnable {
    /**
     * Selects the branch in run(); only the constructors set it.
     */
    public final int mode;
    /**
     * Generic argument slots; each branch casts them back to the types its constructor stored, so
     * a mismatch fails with ClassCastException when the task runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    RedeemNowActivity activity = (RedeemNowActivity) first;
                    Context context = (Context) second;
                    FragmentActivity fragmentActivity = (FragmentActivity) third;
                    // The Flag carries the sync result into ActionTask, which reads it later on
                    // the UI thread.
                    Flag state = new Flag();
                    state.value = activity.getHelper().syncAdxProfile(context);
                    activity.runOnUiThread(new ActionTask(state, activity, fragmentActivity, flag, context));
                    return;
                }
            case 1:
                {
                    MediaRackAlbumActivity activity = (MediaRackAlbumActivity) first;
                    String mid = (String) second;
                    LoadingView loadingView = (LoadingView) third;
                    // Shows the loading view on the UI thread before the fetch below runs on the
                    // calling thread.
                    activity.runOnUiThread(new ShowLoadingTask(activity, loadingView));
                    // The holder lets DispatchTask read the fetched Result after this method has
                    // returned.
                    Ref.ObjectRef result = new Ref.ObjectRef<>();
                    // flag selects the album-specific fetch for mid; otherwise the general show
                    // info is fetched and mid is only passed on.
                    if (flag) {
                        result.element = ShowInfoApi.INSTANCE.getAlbumShowInfo(mid);
                    } else {
                        result.element = ShowInfoApi.INSTANCE.getShowInfo();
                    }
                    // With isSuccess already true in the first test, the inner test reduces to the
                    // bean's result text equaling "0" case-sensitively, so a successful call whose
                    // result is "1" still takes the else path.
                    if (((Result) result.element).isSuccess() && (!((Result) result.element).isSuccess()
                            || StringsKt.equals(((PubuShowInfoBean) ((Result) result.element).getResultBean()).getResult(), "0", false))) {
                        activity.runOnUiThread(new DispatchTask(activity, loadingView, result, mid));
                    } else {
                        // Any result that fails the check above goes to AlbumLoadingRunnable with mode 0.
                        activity.runOnUiThread(new AlbumLoadingRunnable(activity, mid, loadingView, 0));
                    }
                    return;
                }
            case 2:
                {
                    MediaCardViewHolder holder = (MediaCardViewHolder) first;
                    View view = (View) second;
                    ContentStoreItemInfo item = (ContentStoreItemInfo) third;
                    // Unlike the posting branches, this binds directly on whatever thread runs the
                    // task.
                    holder.bindItem(view, item, flag);
                    return;
                }
            case 3:
                {
                    BookcaseAdapter adapter = (BookcaseAdapter) first;
                    String tag = (String) third;
                    Context context = (Context) second;
                    // The progress view is dismissed whether or not flag is set; the pending
                    // action below runs only when flag is true.
                    adapter.progressView.dismiss();
                    if (flag) {
                        // pendingAction 1 opens the entry for tag, 2 updates it with targetData,
                        // and any other value does nothing.
                        int action = adapter.pendingAction;
                        if (action != 1) {
                            if (action == 2) {
                                adapter.updateByTag(tag, adapter.targetData);
                            }
                        } else {
                            adapter.openByTag(tag, context);
                        }
                    }
                    return;
                }
            case 4:
                {
                    String result = (String) first;
                    ResultHolder permissionContent = (ResultHolder) second;
                    MemberCenterPresenter presenter = (MemberCenterPresenter) third;
                    // If either string is empty, null is sent as the result instead; for example
                    // result "abc" with empty permission content passes null and "".
                    if (!"".equals(result) && !"".equals(permissionContent.value)) {
                        presenter.dataSource.onResult(result, (String) permissionContent.value, flag);
                    } else {
                        presenter.dataSource.onResult(null, (String) permissionContent.value, flag);
                    }
                    return;
                }
            case 5:
                {
                    EPubReaderActivity activity = (EPubReaderActivity) first;
                    ElementDetail bookModel = (ElementDetail) second;
                    app.callback.ResultCallback complete = (app.callback.ResultCallback) third;
                    // Connectivity is sampled here, before posting, so BookOpenCheckTask sees the
                    // state at this moment.
                    boolean connected = ConnectivityUtil.isNetworkAvailable(activity);
                    activity.runOnUiThread(new BookOpenCheckTask(activity, bookModel, connected, flag, complete));
                    return;
                }
            case 6:
                {
                    AdManager adManager = (AdManager) first;
                    Context context = (Context) second;
                    String userId = (String) third;
                    // The flag passes straight through; the last argument is always false for this
                    // mode.
                    adManager.refreshUserPoints(context, userId, flag, false);
                    return;
                }
            default:
                {
                    ElementDetail bookModel = (ElementDetail) first;
                    QuadeRoActivity activity = (QuadeRoActivity) second;
                    ProgressDialogHelper loadDialog = (ProgressDialogHelper) third;
                    // bookDirPath is joined without a separator, so for documentId "42" the folder
                    // is bookDirPath followed by "42_pic".
                    String bookDir = AppPaths.bookDirPath;
                    String path = bookDir + bookModel.getDocumentId() + "_pic";
                    File[] files = new File(path).listFiles();
                    // the picture folder may not exist yet
                    if (files == null) {
                        // An empty array keeps the count log and the loop below working with zero
                        // entries.
                        files = new File[0];
                    }
                    // Logs the file count first, then the device space, then one line per file
                    // name.
                    BugReportLogger.log(activity, "user", "startCheckFileLogTask count 3234 " + files.length);
                    BookFileUtil.logDeviceSpace(activity);
                    int length = files.length;
                    int i = 0;
                    while (i < length) {
                        File file = files[i];
                        i++;
                        String absolutePath = file.getAbsolutePath();
                        // Searches back from the last character for the final slash; substring
                        // keeps that slash, so "/books/42_pic/p1.jpg" logs "/p1.jpg".
                        int index = StringsKt.lastIndexOf(absolutePath, "/", StringsKt.getLastIndex(absolutePath), false);
                        if (index != -1) {
                            String fileName = file.getAbsolutePath().substring(index);
                            BugReportLogger.log(activity, "user", "startCheckFileLogTask " + fileName);
                        }
                    }
                    // Posted after the loop, so the UI task starts only once every name in the
                    // folder has been logged.
                    activity.runOnUiThread(new ReaderTask(flag, loadDialog, activity));
                    return;
                }
        }
    }

    /**
     * Constructor overloads differ in parameter types; each fixes one mode and fills exactly the
     * slots its case reads.
     */
    public UiDispatchTask(RedeemNowActivity activity, Context context, FragmentActivity activity2, boolean flag) {
        this.mode = 0;
        this.first = activity;
        this.second = context;
        this.third = activity2;
        this.flag = flag;
    }

    public UiDispatchTask(MediaRackAlbumActivity activity, boolean flag, String mid, LoadingView loadingView) {
        this.mode = 1;
        this.first = activity;
        this.flag = flag;
        this.second = mid;
        this.third = loadingView;
    }

    /**
     * Context goes in second and tag in third, reversed from the parameter order, matching the
     * casts in case 3.
     */
    public UiDispatchTask(BookcaseAdapter adapter, boolean flag, String tag, Context context) {
        this.mode = 3;
        this.first = adapter;
        this.flag = flag;
        this.third = tag;
        this.second = context;
    }

    /**
     * Mode 7 has no case of its own and is handled by the default branch.
     */
    public UiDispatchTask(ElementDetail bookModel, QuadeRoActivity activity, boolean flag, ProgressDialogHelper myLoadDialog) {
        this.mode = 7;
        this.first = bookModel;
        this.second = activity;
        this.flag = flag;
        this.third = myLoadDialog;
    }

    public UiDispatchTask(EPubReaderActivity activity, ElementDetail bookModel, boolean flag, app.callback.ResultCallback complete) {
        this.mode = 5;
        this.first = activity;
        this.second = bookModel;
        this.flag = flag;
        this.third = complete;
    }

    public UiDispatchTask(String result, ResultHolder permissionContent, MemberCenterPresenter presenter, boolean flag) {
        this.mode = 4;
        this.first = result;
        this.second = permissionContent;
        this.third = presenter;
        this.flag = flag;
    }

    public UiDispatchTask(AdManager adManager, Context context, String userId, boolean flag) {
        this.mode = 6;
        this.first = adManager;
        this.second = context;
        this.third = userId;
        this.flag = flag;
    }

    public UiDispatchTask(MediaCardViewHolder mediaCardViewHolder, View view, ContentStoreItemInfo item, boolean flag) {
        this.mode = 2;
        this.first = mediaCardViewHolder;
        this.second = view;
        this.third = item;
        this.flag = flag;
    }
}
