/*
 * Runs on a worker thread to hand one book's details to the checkout manager's saveUserAddress,
 * together with a combined name built from title and author. Any exception is printed and
 * swallowed, so a failure never ends the thread that runs it.
 */
package app.checkout2;

import android.content.Context;

public class AnalyticsLogTask implements Runnable {
    public final CheckoutController presenter;
    public final String title;
    public final String author;
    public final String pageInfo;
    public final String category;
    public final Context context;
    public final String bookId;

    public AnalyticsLogTask(CheckoutController instance, String title, String author, Context context, String bookId,
                            String pageInfo, String category) {
        this.presenter = instance;
        this.title = title;
        this.author = author;
        this.context = context;
        this.bookId = bookId;
        this.pageInfo = pageInfo;
        this.category = category;
    }

    @Override
    public void run() {
        try {
            // Title and author are joined by one space, e.g. "Emma" and "Austen" give "Emma
            // Austen"; a null part becomes the text "null".
            String bookName = title + " " + author;
            presenter.checkoutManager.saveUserAddress(context, bookId, author, pageInfo, category, title, bookName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
