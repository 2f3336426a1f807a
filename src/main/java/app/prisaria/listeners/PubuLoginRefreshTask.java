/*
 * Runnable that calls PubuLoginActivity.hideKeyboard for the nickname, email and registration
 * password fields in turn, each time passing the activity's stored context.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.PubuLoginActivity;

public class PubuLoginRefreshTask implements Runnable {
    public final PubuLoginActivity activity;

    public PubuLoginRefreshTask(PubuLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PubuLoginActivity.hideKeyboard(activity.context, activity.nicknameEdit);
        PubuLoginActivity.hideKeyboard(activity.context, activity.emailEdit);
        PubuLoginActivity.hideKeyboard(activity.context, activity.passwordRegisterEdit);
    }
}
