/*
 * Fetches one digest article on a worker thread and drives the fragment's views through runnables
 * posted to the UI thread. The fragment's link handler is tried first and the API second, and the
 * result is kept in fragment.pendingResult. One of four outcomes is then chosen: the reload view
 * when offline with no data, the unavailable message, the unauthorized dialog, or the normal path.
 * The normal path caches the result and copies its reader key and locations into the fragment. It
 * then starts DigestContentLoader on its own executor, and submits DigestPvSaver when login info
 * exists.
 */
package app.ui;

import android.content.Context;

import com.caldenor.prisaria.DigestContentActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.account.LoginManager;
import app.api.DigestApi;
import app.cache.ImageCache;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.NetworkChecker;

/**
 * Loads one digest article in the background. Each UI change is posted back to the activity. Every
 * outcome ends in an early return, and an exception is printed and then shows the reload view.
 */
public class ArticleLoadRunnable implements Runnable {
    public final DigestContentFragment fragment;
    public final Context context;
    public final String digestId;
    public final int position;

    public ArticleLoadRunnable(DigestContentFragment fragment, String digestId, Context context, int position) {
        this.fragment = fragment;
        this.digestId = digestId;
        this.context = context;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            // Without an attached activity there is nowhere to post UI work, so nothing is
            // fetched.
            if (fragment.getActivity() == null) {
                return;
            }
            // Hides the reload view and shows the progress bar before the blocking fetch starts.
            fragment.getActivity().runOnUiThread(new ShowLoadingRunnable(this));
            fragment.pendingResult = fragment.linkHandler.getDigestArticle(digestId);
            // A null bean from the link handler means there is no local copy, so the network API
            // is queried instead.
            if (fragment.pendingResult.getResultBean() == null) {
                fragment.pendingResult = DigestApi.getInstance().getDigestArticle(digestId);
            }
            // 網路斷線且無文章資料 → 顯示重新載入畫面
            if (!NetworkChecker.getInstance().isConnected(context) && fragment.pendingResult.getResultBean() == null) {
                fragment.getActivity().runOnUiThread(new HideLoadingReloadRunnable(this));
                return;
            }
            // 無文章資料 → Toast + finish
            // 未上架且非主編模式 → 顯示未授權對話框
            if (fragment.pendingResult.getResultBean() == null) {
                if (fragment.getActivity() == null) {
                    return;
                }
                fragment.getActivity().runOnUiThread(new ArticleUnavailableRunnable(this));
                return;
            }
            // Unpublished articles stop here unless the fragment is in editor mode.
            if (!fragment.pendingResult.getResultBean().isIsPublish()
                    && !fragment.isEditorMode) {
                fragment.getActivity().runOnUiThread(new UnauthorizedDialogRunnable(this));
                return;
            }
            // The favorite-icon update casts to DigestContentActivity, so it is posted only for
            // that host.
            if (fragment.getActivity() instanceof DigestContentActivity) {
                fragment.mainHandler.post(new UpdateDigestViewRunnable(this));
            }
            // The result is cached under the digest id, and its collect flag is cleared before it
            // becomes the fragment's articleResult.
            ImageCache.getInstance().put(digestId, fragment.pendingResult);
            fragment.pendingResult.getResultBean().setCollect(false);
            fragment.articleResult = fragment.pendingResult;
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.readerKey = fragment.pendingResult.getResultBean().getXml();
            fragment.locations = fragment.pendingResult.getResultBean().getLocations();
            // A copy value of -2 reaches the loader as -1, and any other value passes unchanged,
            // so 3 stays 3.
            int copy = fragment.pendingResult.getResultBean().getCopy() != -2 ? fragment.pendingResult.getResultBean().getCopy() : -1;
            DigestContentLoader loader = new DigestContentLoader(fragment, context, digestId, fragment.readerKey, copy);
            // The loader runs on its own single-thread executor. shutdown() lets the submitted
            // task finish but refuses new ones.
            ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
            singleThreadExecutor.submit(loader);
            singleThreadExecutor.shutdown();
            fragment.digestViewCounter.setCurrentId(digestId);
            fragment.pendingResult.getResultBean().getTitle();
            AnalyticsTracker.getInstance();
            BugReportLogger.initSettings();
            // The page view is saved only for users with login info, again on a separate executor.
            if (LoginManager.getInstance().hasLoginInfo(context)) {
                ExecutorService historyExecutor = Executors.newSingleThreadExecutor();
                historyExecutor.submit(new DigestPvSaver(fragment, context, digestId));
                historyExecutor.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new HideLoadingReloadRunnable(this));
            }
        }
    }
}
