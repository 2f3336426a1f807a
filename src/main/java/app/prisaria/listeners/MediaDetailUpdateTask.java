/*
 * Runnable that performs one of two updates on a MediaDetailActivity, chosen by the kind passed to
 * the constructor. Kind 0 looks up the stored element detail for the current media's product id
 * through DatabaseHolder and then posts TaskRunnable3 to the UI thread. Any other kind calls
 * showMediaDetail only when the media detail, its media id and the query result are all present,
 * after first storing that media id as the activity's product id.
 */
package app.prisaria.listeners;

import app.bookshelf.folder.DatabaseHolder;
import app.player.TaskRunnable3;
import app.text3.PageHelper;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.QueryResultBean;

public final class MediaDetailUpdateTask implements Runnable {
    public final MediaDetailActivity activity;
    public final int kind;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MediaDetailActivity activity = this.activity;
                PageHelper.requireNonNullParameter(activity, "this$0");
                BookDetailBean bookDetailBean = activity.getMediaDetail();
                // With no media detail the database query is skipped, but TaskRunnable3 is still
                // posted.
                if (bookDetailBean != null) {
                    activity.setElementDetail(DatabaseHolder.queryByProductId(bookDetailBean.getProductId()));
                }
                activity.runOnUiThread(new TaskRunnable3(activity));
                return;
            default:
                MediaDetailActivity detailActivity = this.activity;
                PageHelper.requireNonNullParameter(detailActivity, "this$0");
                BookDetailBean bookDetailBean2 = detailActivity.getMediaDetail();
                if (!(bookDetailBean2 == null || detailActivity.getQueryResult() == null || bookDetailBean2.getMediaId() == null)) {
                    // The getters are read again after the check, and each fresh value goes
                    // through PageHelper before use.
                    BookDetailBean bookDetailBean3 = detailActivity.getMediaDetail();
                    PageHelper.requireNonNull(bookDetailBean3);
                    String mediaId = bookDetailBean3.getMediaId();
                    PageHelper.requireNonNullMessage(mediaId, "mediaDetail!!.mediaId");
                    // The product id set here is the media id, not the detail's product id used by
                    // kind 0.
                    detailActivity.setProductId(mediaId);
                    BookDetailBean bookDetailBean4 = detailActivity.getMediaDetail();
                    PageHelper.requireNonNull(bookDetailBean4);
                    QueryResultBean queryResultBean = detailActivity.getQueryResult();
                    PageHelper.requireNonNull(queryResultBean);
                    detailActivity.showMediaDetail(bookDetailBean4, queryResultBean);
                }
                return;
        }
    }

    public MediaDetailUpdateTask(MediaDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
