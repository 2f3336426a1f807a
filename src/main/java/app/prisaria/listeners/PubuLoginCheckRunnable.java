/*
 * Finishes the owner's activity when handleAllDenied returns false and no login info is stored; if
 * either check passes, the activity stays open.
 */
package app.prisaria.listeners;

import app.account.LoginManager;

public class PubuLoginCheckRunnable implements Runnable {
    public final LoginResultCallback owner;

    public PubuLoginCheckRunnable(LoginResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean granted = owner.activity.handleAllDenied(owner.context);
        if (!granted && !LoginManager.getInstance().hasLoginInfo(owner.context)) {
            owner.activity.finish();
        }
    }
}
