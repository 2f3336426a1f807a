/*
 * Background jobs for BookcaseController, picked by kind. Kind 0 polls the shared
 * ContentSyncManager once a second until its stopped flag is true, then sends message 0 to
 * refreshHandler. Any other kind runs sync with false and, while the controller still has an
 * activity, hands the three results and the controller to a TaskRunnable on the UI thread. Both
 * create the ContentSyncManager instance if none exists yet.
 */
package app.ui;

import android.app.Activity;

import app.account.ContentSyncManager;
import app.player.TaskRunnable;
import app.text3.PageHelper;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.network.beans.sub.FolderListBean;

import kotlin.Triple;

import java.util.ArrayList;

/**
 * 书架刷新和初始化任务：轮询同步状态或分发刷新结果。
 */
public final class LoadTask implements Runnable {
    public final int kind;
    public final BookcaseController owner;

    public LoadTask(BookcaseController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BookcaseController controller = owner;
                PageHelper.requireNonNullParameter(controller, "this$0");
                /*
                 * 每秒轮询管理器结束标记，直到完成再通知界面。
                 */
                while (true) {
                    if (ContentSyncManager.instance == null) {
                        ContentSyncManager.instance = new ContentSyncManager();
                    }
                    ContentSyncManager contentSyncManager = ContentSyncManager.instance;
                    PageHelper.requireNonNull(contentSyncManager);
                    if (contentSyncManager.stopped) {
                        break;
                    }
                    // An interrupt is printed and ignored, so only stopped ends the loop; a
                    // manager that never stops keeps this thread polling.
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                controller.refreshHandler.sendEmptyMessage(0);
                return;
            }
            default: {
                BookcaseController controller = owner;
                PageHelper.requireNonNullParameter(controller, "this$0");
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = new ContentSyncManager();
                }
                ContentSyncManager contentSyncManager = ContentSyncManager.instance;
                PageHelper.requireNonNull(contentSyncManager);
                // sync is called on whatever thread runs this task; RefreshCallback submits kind 1
                // to a single-thread executor.
                Triple<FolderListBean, ArrayList<ElementDetail>, ArrayList<ElementDetail>> resultTriple = contentSyncManager.sync(controller.getContext(), false);
                // With no activity the result is dropped and no UI update follows.
                if (controller.getActivity() != null) {
                    Activity activity = controller.getActivity();
                    PageHelper.requireNonNull(activity);
                    // The three values are copied into a new Triple in the same order before being
                    // handed over.
                    activity.runOnUiThread(new TaskRunnable(new Triple<>(resultTriple.getFirst(), resultTriple.getSecond(), resultTriple.getThird()), controller));
                    return;
                }
                return;
            }
        }
    }
}
