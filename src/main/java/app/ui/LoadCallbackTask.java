/*
 * Runs a two-step load for a BookcaseController. A type-0 task reads the elements from the
 * database through the shared ContentSyncManager and stores them in the controller's books field.
 * It then posts a type-1 task onto the activity's UI thread, which hands books to the callback, or
 * an empty list when books is null. If the controller has no activity when loading ends, the
 * second step is never posted and the callback is not called.
 */
package app.ui;

import android.app.Activity;

import app.account.ContentSyncManager;
import app.callback.ResultCallback;
import app.text3.PageHelper;

import com.caldenor.network.beans.sub.ElementDetail;

import java.util.ArrayList;

public final class LoadCallbackTask implements Runnable {

    // 0 loads the elements in the background, any other value delivers them on the UI thread
    public final int taskType;
    public final BookcaseController fragment;
    public final kotlin.jvm.functions.Function1 callBack;

    public LoadCallbackTask(BookcaseController fragment, kotlin.jvm.functions.Function1 callback, int taskType) {
        this.taskType = taskType;
        this.fragment = fragment;
        this.callBack = callback;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                BookcaseController fragment = this.fragment;
                kotlin.jvm.functions.Function1 callBack = this.callBack;
                PageHelper.requireNonNullParameter(fragment, "");
                PageHelper.requireNonNullParameter(callBack, "$callBack");
                // The manager is created on first use and kept in its static instance field for
                // later tasks.
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = new ContentSyncManager();
                }
                ContentSyncManager contentSyncManager = ContentSyncManager.instance;
                PageHelper.requireNonNull(contentSyncManager);
                // books carries the result to the type-1 task, which reads it back from the
                // controller.
                fragment.books = contentSyncManager.loadElementsFromDb();
                // Without an activity there is no UI thread to post to, so the load ends here.
                if (fragment.getActivity() != null) {
                    Activity activity = fragment.getActivity();
                    PageHelper.requireNonNull(activity);
                    activity.runOnUiThread(new LoadCallbackTask(fragment, callBack, 1));
                    return;
                }
                return;
            default:
                BookcaseController controller = this.fragment;
                kotlin.jvm.functions.Function1 callBack2 = this.callBack;
                PageHelper.requireNonNullParameter(controller, "");
                PageHelper.requireNonNullParameter(callBack2, "$callBack");
                ArrayList<ElementDetail> arrayList = controller.books;
                // Null becomes an empty list, so the callback receives a list in both cases.
                if (arrayList == null) {
                    callBack2.invoke(new ArrayList<>());
                    return;
                } else {
                    callBack2.invoke(arrayList);
                    return;
                }
        }
    }
}
