/*
 * Runnable that asks the book detail screen to refresh its button state, so that the refresh can
 * be posted to a thread or handler.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.BookDetailActivity;

public class BookDetailRefreshTask implements Runnable {

    public final BookDetailActivity activity;

    public BookDetailRefreshTask(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshButtonState();
    }
}
