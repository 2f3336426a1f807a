package app.core.api;

import app.api.ServiceApi;

/**
 * Carrier (GT) subscription status of a carrier account "<min>/<serviceId>@domain".
 */
public class GtApi {
    public static GtApi instance;

    public static GtApi getInstance() {
        if (instance == null) {
            instance = new GtApi();
        }
        return instance;
    }

    /**
     * Asks the server whether the MIN holds the service ("0" = subscribed). Accounts of another
     * form have no carrier subscription and give "".
     */
    public String getSubscriptionStatus(String account, String password) {
        if (account == null || !account.contains("/") || !account.contains("@")) {
            return "";
        }
        String min = account.substring(0, account.indexOf('/'));
        String serviceId = account.substring(account.indexOf('/') + 1, account.indexOf('@'));
        return ServiceApi.getInstance().checkService(min, serviceId);
    }
}
