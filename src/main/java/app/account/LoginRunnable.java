/*
 * Refreshes the helper's session data and then fetches the library name, in that order, on
 * whatever thread runs it.
 */
package app.account;

public class LoginRunnable implements Runnable {
    public final FacebookLoginHelper loginHelper;

    public LoginRunnable(FacebookLoginHelper loginHelper) {
        this.loginHelper = loginHelper;
    }

    @Override
    public void run() {
        loginHelper.refreshSessionData();
        loginHelper.fetchLibraryName();
    }
}
