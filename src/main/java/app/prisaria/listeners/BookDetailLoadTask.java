/*
 * Checks device binding through the login manager's data helper, with a null second argument and
 * an empty callback, then posts to the UI thread to dismiss the progress dialog and open the
 * library book.
 */
package app.prisaria.listeners;

import app.account.LoginManager;
import app.util.ProgressDialogHelper;
import com.caldenor.prisaria.BookDetailActivity;
import dialog.DeviceBinder;

public class BookDetailLoadTask implements Runnable {
    public final BookDetailActivity detailActivity;
    public final ProgressDialogHelper callback;

    public BookDetailLoadTask(BookDetailActivity detailActivity, ProgressDialogHelper callback) {
        this.detailActivity = detailActivity;
        this.callback = callback;
    }

    @Override
    public void run() {
        LoginManager.getInstance().dataHelper.checkBinding(
                this.detailActivity.activityContext,
                null,
                new DeviceBinder.BindingCallback() {}
        );

        // Dismissing the dialog and opening the book go through runOnUiThread. Because the
        // BindingCallback is empty, the book opens as soon as checkBinding returns, whatever it
        // found.
        this.detailActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BookDetailLoadTask.this.callback.dismissDialog();
                BookDetailActivity.openLibraryBook(BookDetailLoadTask.this.detailActivity);
            }
        });
    }
}
