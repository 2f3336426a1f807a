/*
 * Turns a login status code into an error alert: 16 shows the Google no-connection message, and 1
 * or -1 show the check-your-login message.
 */
package com.caldenor.prisaria;

public class LoginStatusMessageTask implements Runnable {
    public final Integer statusCode;
    public final PubuLoginActivity activity;

    public LoginStatusMessageTask(PubuLoginActivity activity, Integer statusCode) {
        this.activity = activity;
        this.statusCode = statusCode;
    }

    @Override
    public void run() {
        switch (statusCode) {
            case 16:
                activity.showErrorAlert(activity, activity.getString(R.string.GoogleNoConnectionError));
                break;
            case 1:
            case -1:
                activity.showErrorAlert(activity, activity.getString(R.string.login_failed_please_check));
                break;
            // Any other code leaves the screen unchanged.
            default:
                break;
        }
    }
}
