/*
 * Renews the logged-in user's permission end date on the server and then fetches the permission
 * list, discarding both replies. One shared instance serves every caller.
 */
package app.memberui;

import app.account.LoginManager;
import app.api.PrisaRiaApi;
import app.api.ServiceApi;

public final class PermissionSyncTask implements Runnable {
    public static final PermissionSyncTask INSTANCE = new PermissionSyncTask();

    @Override
    public final void run() {
        String str = LoginManager.getInstance().accountInfo.userId;
        ServiceApi.getInstance().renewPermissionEndDate(str);
        PrisaRiaApi.getInstance().getPermissions();
    }
}
