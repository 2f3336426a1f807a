/*
 * Runnable that renews the permission end date for the stored account and then fetches
 * permissions, in that order.
 */
package app.util;

import app.api.PrisaRiaApi;
import app.api.ServiceApi;

public class LoginCallback implements Runnable {

    public final String account;

    public LoginCallback(GtRegistration registration, String account) {
        this.account = account;
    }

    @Override
    public void run() {
        ServiceApi.getInstance().renewPermissionEndDate(account);
        PrisaRiaApi.getInstance().getPermissions();
    }
}
