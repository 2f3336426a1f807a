package app.core.api;

import app.api.PrisaRiaApi;

/**
 * Buffet permission calls; they are PrisaRiaApi's (getLastPermission, getPermissionList, redeemSerial).
 */
public class PermissionApi {
    public static PrisaRiaApi getInstance() {
        return PrisaRiaApi.getInstance();
    }
}
