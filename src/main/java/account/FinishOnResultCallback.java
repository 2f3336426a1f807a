/*
 * RefreshTask override that finishes the login task's activity when setActive receives true;
 * false, or a null activity, does nothing.
 */
package account;

import android.app.Activity;

import app.access.RefreshTask;

public class FinishOnResultCallback extends RefreshTask {
    public final LoginTask loginTask;

    public FinishOnResultCallback(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void setActive(boolean active) {
        Activity activity;
        if (active && (activity = this.loginTask.activity) != null) {
            activity.finish();
        }
    }
}
