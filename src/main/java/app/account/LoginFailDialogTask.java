/*
 * Shows an error dialog carrying the Facebook-email-missing login message and an OK button, with
 * null passed for the remaining arguments.
 */
package app.account;

import com.caldenor.library.R;

import app.util.DialogManager;

public class LoginFailDialogTask implements Runnable {
    public final LoginManager session;

    public LoginFailDialogTask(LoginManager session) {
        this.session = session;
    }

    @Override
    public void run() {
        DialogManager.getInstance().showDialog(session.context, session.context.getResources().getString(R.string.error1), session.context.getResources().getString(R.string.login_fail_fb_email_null), session.context.getResources().getString(R.string.OK), null, null, null);
    }
}
