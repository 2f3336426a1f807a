/*
 * Shared runnable that starts a content sync with the application context, creating
 * ContentSyncManager's static instance on first use; any exception is printed and logged, not
 * rethrown.
 */
package app.account;

import android.content.Context;

import app.util.BugReportLogger;

public final class LoginControllerTask implements Runnable {

    public static final LoginControllerTask instance = new LoginControllerTask();

    @Override
    public final void run() {
        try {
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = new ContentSyncManager();
            }

            ContentSyncManager syncManager = ContentSyncManager.instance;
            Context context = ContentSyncManager.appContext;
            syncManager.sync(context, true);
        } catch (Exception e) {
            e.printStackTrace();
            BugReportLogger.logVerbose("LoginController", "Exception " + e);
        }

    }
}
