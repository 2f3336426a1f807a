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
    public final BookcaseFragment fragment;
    public final ResultCallback callBack;

    public LoadCallbackTask(BookcaseFragment fragment, ResultCallback callback, int i) {
        this.taskType = i;
        this.fragment = fragment;
        this.callBack = callback;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                BookcaseFragment fragment = this.fragment;
                ResultCallback callBack = this.callBack;
                PageHelper.requireNonNullParameter(fragment, "");
                PageHelper.requireNonNullParameter(callBack, "$callBack");
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = new ContentSyncManager();
                }
                ContentSyncManager contentSyncManager = ContentSyncManager.instance;
                PageHelper.requireNonNull(contentSyncManager);
                fragment.books = contentSyncManager.loadElementsFromDb();
                if (fragment.getActivity() != null) {
                    Activity activity = fragment.getActivity();
                    PageHelper.requireNonNull(activity);
                    activity.runOnUiThread(new LoadCallbackTask(fragment, callBack, 1));
                    return;
                }
                return;
            default:
                BookcaseFragment fragment2 = this.fragment;
                ResultCallback callBack2 = this.callBack;
                PageHelper.requireNonNullParameter(fragment2, "");
                PageHelper.requireNonNullParameter(callBack2, "$callBack");
                ArrayList<ElementDetail> arrayList = fragment2.books;
                if (arrayList == null) {
                    callBack2.onResult(new ArrayList<>());
                    return;
                } else {
                    callBack2.onResult(arrayList);
                    return;
                }
        }
    }
}
