/*
 * Logs the user out from the book detail screen and sends them to the login screen. The logout
 * runs on whichever thread executes run. Starting LoginActivity and finishing the detail screen
 * are posted to the UI thread only after the logout call has returned.
 */
package app.prisaria.listeners;

import android.content.Intent;

import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.prisaria.LoginActivity;

import app.account.LoginManager;
import app.util.BugReportLogger;

import java.util.Objects;

public class BookDetailLogoutTask implements Runnable {

    public final BookDetailActivity activity;

    public BookDetailLogoutTask(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BugReportLogger.logToFileAsync(this.activity, "user", "BookDetailActivity setLogout");
        LoginManager.getInstance().loginService.logout();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BookDetailActivity act = activity;
                Objects.requireNonNull(act);
                Intent intent = new Intent();
                intent.setClass(act, LoginActivity.class);
                act.startActivity(intent);
                activity.finish();
            }
        });
    }
}
