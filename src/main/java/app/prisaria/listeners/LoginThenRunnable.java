/*
 * Refreshes the login session data on the calling thread and then posts the given task to the
 * activity's UI thread.
 */
package app.prisaria.listeners;

import app.account.LoginManager;
import com.caldenor.prisaria.PubuLoginActivity;

public class LoginThenRunnable implements Runnable {
    public final PubuLoginActivity activity;
    public final Runnable task;
    public LoginThenRunnable(PubuLoginActivity activity,
                             Runnable task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        // A slow call here delays the task, and an exception thrown here ends run before the task
        // is posted.
        LoginManager.getInstance().loginService.refreshSessionData();
        // Runs only after refreshSessionData() returns.
        activity.runOnUiThread(task);
    }
}
