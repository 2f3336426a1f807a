/*
 * Turns a track id and book id into an ActionData on the thread running this runnable, then posts
 * to the UI thread to dismiss the activity's loading dialog and route that action, passing whether
 * login info is stored.
 */
package app.prisaria.listeners;

import app.account.LoginManager;
import app.bookcase4.AppUtils;
import app.bookcase6.ActionRouter;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.network.beans.sub.ActionData;

public class ActionDataRunnable implements Runnable {
    public final MainActivity mainActivity;
    public final String trackId;
    public final String bookId;

    public ActionDataRunnable(MainActivity activity, String newTrackId, String newBookId) {
        mainActivity = activity;
        trackId = newTrackId;
        bookId = newBookId;
    }

    @Override
    public void run() {
        // Only this step stays on the calling thread; the dialog and the routing touch views, so
        // they go through runOnUiThread.
        final ActionData actionData = AppUtils.parseActionData(trackId, bookId);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.loadingHelper.dismissDialog();
                ActionRouter.INSTANCE.route(mainActivity, actionData, LoginManager.getInstance().hasLoginInfo(mainActivity));
            }
        });
    }
}
