/*
 * Loads the logged-in member's bookcase entry for one book and passes it to a Kotlin callback on
 * the UI thread. The activity's list type picks the source: type 1 queries
 * PrisaRiaApi.getBookcaseList, type 2 queries RetailApi.getBookcase, and any other type makes no
 * request. The first entry of a successful, non-empty result replaces the activity's current
 * detail; otherwise the earlier detail is passed on unchanged.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookcaseListBean;
import com.caldenor.network.beans.sub.ElementDetail;

import app.api.PrisaRiaApi;
import app.api.RetailApi;
import app.account.LoginManager;

/**
 * Background runnable to fetch member bookcase info for book detail page.
 * Posts result back to the UI thread via runOnUiThread.
 */
public class BookDetailLoadRunnable implements Runnable {
    public final BookDetailActivity activity;
    public final String bookId;
    public final kotlin.jvm.functions.Function1 callback;

    public BookDetailLoadRunnable(BookDetailActivity activity, String bookId, kotlin.jvm.functions.Function1 callback) {
        this.activity = activity;
        this.bookId = bookId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both branches need stored login info; without it the callback still runs, with whatever
        // detail the activity already held.
        if (activity.getBookListType() == 1 && LoginManager.getInstance().hasLoginInfo(activity.activityContext)) {
            Result<BookcaseListBean> result = PrisaRiaApi.getInstance().getBookcaseList(bookId);
            if (result.isSuccess() && !result.getResultBean().getData().isEmpty()) {
                activity.setCurrentDetail(result.getResultBean().getData().get(0));
            }
            result.isSuccess();
        }
        if (activity.getBookListType() == 2 && LoginManager.getInstance().hasLoginInfo(activity.activityContext)) {
            Result<BookcaseListBean> result = RetailApi.getInstance().getBookcase(bookId);
            if (result.isSuccess() && !result.getResultBean().getData().isEmpty()) {
                activity.setCurrentDetail(result.getResultBean().getData().get(0));
            }
            result.isSuccess();
        }
        // Posting here makes the callback run on the UI thread, whichever thread ran the lookups.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.invoke(activity.getCurrentDetail());
            }
        });
    }
}
