/*
 * Checks in the background whether a digest list has new content at its top. It fetches one page
 * through DigestArticleManager.fetchDigestList and compares the first returned article with the
 * one already shown. When they differ, it posts a RunnableAction with mode 0 and the given
 * Callback to the Activity's UI thread; otherwise it does nothing.
 */
package account;

import android.app.Activity;

import app.callback.Callback;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestTrendsBean;

public final class DigestRefreshRunnable implements Runnable {
    public final DigestArticleManager owner;
    public final String keyword;
    public final int categoryId;
    public final int pageNo;
    public final int pageSize;
    public final DigestTrendsBean.DataBean firstArticle;
    public final int limit;
    public final Activity activity;
    public final Callback adapter;


    @Override
    public final void run() {
        DigestArticleManager owner = this.owner;
        String keyword = this.keyword;
        int categoryId = this.categoryId;
        int pageNo = this.pageNo;
        int pageSize = this.pageSize;
        DigestTrendsBean.DataBean firstArticle = this.firstArticle;
        int limit = this.limit;
        Activity activity = this.activity;
        Callback adapter = this.adapter;
        {
            // The argument order differs from the field order: categoryId, pageSize, keyword,
            // pageNo, then two zeros and limit.
            Result result = owner.fetchDigestList(categoryId, pageSize, keyword, pageNo, 0, 0, limit);
            // Notify only when the fetched first article differs from the one already shown
            boolean hasNewerContent = result.isSuccess()
                    && result.getResultBean() != null
                    && ((DigestTrendsBean) result.getResultBean()).getData() != null
                    && ((DigestTrendsBean) result.getResultBean()).getData().size() != 0
                    && (
                    ((DigestTrendsBean) result.getResultBean()).getData().get(0).getOwnerId() != firstArticle.getOwnerId()
                            || ((DigestTrendsBean) result.getResultBean()).getData().get(0).getId() != firstArticle.getId()
            );

            // The && chain short-circuits, so a failed result, a null bean, or null or empty data
            // never reaches the comparison. firstArticle must be non-null once data is non-empty.
            // Example: shown owner 5 id 12, fetched owner 5 id 13 gives true.
            if (hasNewerContent) {
                // The adapter callback touches UI, so it is posted to the main thread rather than
                // run on this worker thread.
                activity.runOnUiThread(new RunnableAction(adapter, 0));
            }
        }
    }

    public DigestRefreshRunnable(DigestArticleManager owner, String keyword, int categoryId, int pageNo, int pageSize, DigestTrendsBean.DataBean firstArticle, int limit, Activity activity, Callback adapter) {
        this.owner = owner;
        this.keyword = keyword;
        this.categoryId = categoryId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.firstArticle = firstArticle;
        this.limit = limit;
        this.activity = activity;
        this.adapter = adapter;
    }
}
