/*
 * Background login job: it clears the stored token, calls loginWithAccount with the captured
 * account, password, type and library id, and posts a LoginResultRunnable carrying the returned
 * code to the activity's UI thread.
 */
package com.caldenor.prisaria;

import com.caldenor.beans.CommonBean;
import com.caldenor.member.LoginType;

import app.account.LoginManager;

public class LoginRunnable implements Runnable {
    public final PubuLoginActivity activity;
    public final String account;
    public final String password;
    public final LoginType loginType;
    public final String libraryId;
    /**
     * Passed through unchanged; LoginResultRunnable reads it to decide whether the category fetch
     * runs.
     */
    public final boolean myOptionLogin;

    public LoginRunnable(PubuLoginActivity activity, String account, String password, LoginType loginType, String libraryId, boolean myOptionLogin) {
        this.activity = activity;
        this.account = account;
        this.password = password;
        this.loginType = loginType;
        this.libraryId = libraryId;
        this.myOptionLogin = myOptionLogin;
    }

    @Override
    public void run() {
        String account = this.account;
        String password = this.password;
        // Runs on this worker thread before the login call, so the token is cleared even when the
        // login then fails.
        CommonBean.clearToken();
        int loginResult = LoginManager.getInstance().loginService.loginWithAccount(account, password, this.loginType, libraryId, false);
        // Result handling touches views and dialogs, so it has to run on the UI thread.
        this.activity.runOnUiThread(new LoginResultRunnable(LoginRunnable.this, loginResult));
    }
}
