/*
 * Fetches a book's detail from RetailApi on the thread that runs it and hands the bean to the
 * callback. On success the fetched bean takes the price already held in activity.bookDetail,
 * replacing the response's price; on failure the callback receives null.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookDetailBean;

import app.api.RetailApi;
import app.util.ResultRunnable;

/**
 * Background runnable to fetch detailed book info from the retail API.
 * Passes the result to a callback.
 */
public class BookDetailFetchRunnable implements Runnable {
    public final BookDetailActivity activity;
    public final String bookId;
    public final ResultRunnable callback;

    public BookDetailFetchRunnable(BookDetailActivity activity, String bookId,
                                   ResultRunnable callback) {
        this.activity = activity;
        this.bookId = bookId;
        this.callback = callback;
    }

    @Override
    public void run() {
        Result<BookDetailBean> result = RetailApi.getInstance().getBookDetail(bookId);
        if (result.isSuccess()) {
            BookDetailBean bean = result.getResultBean();
            if (bean != null) {
                // Reads the price from the activity's current detail, so activity.bookDetail must
                // be set before this runs.
                bean.setPrice(activity.bookDetail.getPrice());
                callback.accept(bean);
            }
        } else {
            callback.accept(null);
        }
    }
}
