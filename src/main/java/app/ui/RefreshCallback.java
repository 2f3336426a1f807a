/*
 * Pull-to-refresh listener for two screens. For a BookcaseController, a stopped ContentSyncManager
 * leads to a LoadTask of kind 1 on a new executor; otherwise controller.initThread is started on a
 * new thread unless loadThread is already set. For a DigestArticleFragment it calls
 * refreshArticles.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.ContentSyncManager;
import app.digest.DigestArticleFragment;
import app.text3.PageHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 下拉刷新等异步回调。
public final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * kind selects how owner is cast in onRefresh: 0 for a BookcaseController, 1 for a
     * DigestArticleFragment.
     */
    public final int kind;
    /**
     * Held as Object so one class serves both owners; onRefresh casts it back according to kind.
     */
    public final Object owner;

    public RefreshCallback(BookcaseController owner) {
        this.kind = 0;
        this.owner = owner;
    }

    public RefreshCallback(DigestArticleFragment owner) {
        this.kind = 1;
        this.owner = owner;
    }
    @Override
    public final void onRefresh() {
        switch (kind) {
            case 0: {
                BookcaseController controller = (BookcaseController) owner;
                PageHelper.requireNonNullParameter(controller, "this$0");
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = new ContentSyncManager();
                }
                ContentSyncManager contentSyncManager = ContentSyncManager.instance;
                PageHelper.requireNonNull(contentSyncManager);
                // Both paths that start work turn the spinner on first; neither turns it off in
                // this method.
                if (contentSyncManager.stopped) {
                    SwipeRefreshLayout swipeRefreshLayout = controller.swipeLayout;
                    PageHelper.requireNonNull(swipeRefreshLayout);
                    swipeRefreshLayout.setRefreshing(true);
                    // A new executor per refresh; shutdown after submit lets LoadTask finish and
                    // the thread end.
                    ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
                    newSingleThreadExecutor.submit(new LoadTask(controller, 1));
                    newSingleThreadExecutor.shutdown();
                    return;
                }
                // loadThread is only tested for null, not for whether it is still running, so once
                // it is set this branch returns without starting anything.
                Thread thread = controller.loadThread;
                if (thread == null) {
                    SwipeRefreshLayout swipeRefreshLayout = controller.swipeLayout;
                    PageHelper.requireNonNull(swipeRefreshLayout);
                    swipeRefreshLayout.setRefreshing(true);
                    Thread loadThread = new Thread(controller.initThread);
                    controller.loadThread = loadThread;
                    loadThread.start();
                    return;
                }
                return;
            }
            default: {
                DigestArticleFragment fragment = (DigestArticleFragment) owner;
                PageHelper.requireNonNullParameter(fragment, "this$0");
                fragment.refreshArticles();
                return;
            }
        }
    }
}
