/*
 * Wraps subscription and account endpoints for two variants, chosen by the variant field fixed at
 * construction. Each method switches on variant and calls the same operation under either the digi
 * or the umobile path prefix. Variant 0 takes the digi path, and any other value, including 1,
 * takes the umobile path through default. Calls go through NetworkClient as form POSTs, one GET or
 * one DELETE, with msisdn as the main input. changePassword and resetPassword turn the response
 * into an int through parseIntSafe, and the rest return the raw response string.
 */
package app.api;

import android.net.Uri;

import com.caldenor.network.NetworkClient;

import java.util.HashMap;

public class SubscriptionApi extends ApiBase {

    /**
     * Only this value is matched by a case label; UMOBILE and any other int fall into the default
     * branches.
     */
    private static final int DIGI = 0;
    private static final int UMOBILE = 1;

    public static SubscriptionApi digiInstance;
    public static SubscriptionApi umobileInstance;

    /**
     * Chooses the path prefix for every call on this instance; being final, it cannot change after
     * construction.
     */
    public final int variant;

    public SubscriptionApi(final int variant) {
        this.variant = variant;
    }

    /**
     * Lazily creates the shared DIGI instance; separate from umobileInstance, so both variants can
     * be held at once.
     */
    public static SubscriptionApi getDigiInstance() {
        if (digiInstance == null) {
            digiInstance = new SubscriptionApi(DIGI);
        }
        return digiInstance;
    }

    public static SubscriptionApi getUmobileInstance() {
        if (umobileInstance == null) {
            umobileInstance = new SubscriptionApi(UMOBILE);
        }
        return umobileInstance;
    }

    /**
     * Sends a DELETE to the subscribe endpoint with msisdn and the product id in the query, and
     * returns the response body. msisdn is URL-encoded.
     */
    public String getSubscribeUrl(final String msisdn, long buffetProductId) {
        // The product id is rendered with String.valueOf, e.g. 123L becomes 123, and null is
        // passed as the second argument to doDelete.
        switch (variant) {
            case DIGI:
                return NetworkClient.doDelete(
                        "https://" + baseUrl + "/api/mobile/digi/1.0/subscribe?msisdn=" + Uri.encode(msisdn) + "&prisaRiaProductId=" + String.valueOf(buffetProductId),
                        null);
            default:
                return NetworkClient.doDelete(
                        "https://" + baseUrl + "/api/mobile/umobile/1.0/subscribe?msisdn=" + Uri.encode(msisdn) + "&prisaRiaProductId=" + String.valueOf(buffetProductId),
                        null);
        }
    }

    public int changePassword(final String msisdn) {
        switch (variant) {
            case DIGI:
                HashMap<String, String> digiChangePasswordParams = new HashMap<>();
                digiChangePasswordParams.put("msisdn", msisdn);
                // Only msisdn is sent, in the form map with an empty body; parseIntSafe turns the
                // response into the int returned.
                return parseIntSafe(
                        NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/digi/1.0/changePassword", digiChangePasswordParams,
                                "",
                                "application/x-www-form-urlencoded;charset=UTF-8"));
            default:
                HashMap<String, String> umobileChangePasswordParams = new HashMap<>();
                umobileChangePasswordParams.put("msisdn", msisdn);
                return parseIntSafe(
                        NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/umobile/1.0/changePassword", umobileChangePasswordParams,
                                "",
                                "application/x-www-form-urlencoded;charset=UTF-8"));
        }
    }

    public String genPin(final String msisdn) {
        switch (variant) {
            case DIGI:
                HashMap<String, String> digiGenPinParams = new HashMap<>();
                digiGenPinParams.put("msisdn", msisdn);
                // Posts msisdn as the only form value and returns the response string unchanged.
                return NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/digi/1.0/genpin", digiGenPinParams,
                        "",
                        "application/x-www-form-urlencoded;charset=UTF-8");
            default:
                HashMap<String, String> umobileGenPinParams = new HashMap<>();
                umobileGenPinParams.put("msisdn", msisdn);
                return NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/umobile/1.0/genpin", umobileGenPinParams,
                        "",
                        "application/x-www-form-urlencoded;charset=UTF-8");
        }
    }

    public String genPinSub(final String msisdn) {
        switch (variant) {
            case DIGI:
                HashMap<String, String> digiGenPinSubParams = new HashMap<>();
                digiGenPinSubParams.put("msisdn", msisdn);
                // Same shape as genPin, with the same single msisdn value, but it posts to
                // genpinSub.
                return NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/digi/1.0/genpinSub", digiGenPinSubParams,
                        "",
                        "application/x-www-form-urlencoded;charset=UTF-8");
            default:
                HashMap<String, String> umobileGenPinSubParams = new HashMap<>();
                umobileGenPinSubParams.put("msisdn", msisdn);
                return NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/umobile/1.0/genpinSub", umobileGenPinSubParams,
                        "",
                        "application/x-www-form-urlencoded;charset=UTF-8");
        }
    }

    public String getMsisdn() {
        switch (variant) {
            case DIGI:
                // No msisdn, token or validTime goes with this GET; the raw response string is
                // returned.
                return NetworkClient.doGet("https://" + baseUrl + "/api/mobile/digi/1.0/msisdn", false);
            default:
                return NetworkClient.doGet("https://" + baseUrl + "/api/mobile/umobile/1.0/msisdn", false);
        }
    }

    public int resetPassword(final String msisdn, final String newPassword, final String verificationCode) {
        switch (variant) {
            case DIGI:
                HashMap<String, String> digiResetPasswordParams = new HashMap<>();
                digiResetPasswordParams.put("msisdn", msisdn);
                digiResetPasswordParams.put("newPassword", newPassword);
                // The verification code is sent under the form key code, next to msisdn and
                // newPassword.
                digiResetPasswordParams.put("code", verificationCode);
                return parseIntSafe(
                        NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/digi/1.0/reSetPassword", digiResetPasswordParams, "",
                                "application/x-www-form-urlencoded;charset=UTF-8"));
            default:
                HashMap<String, String> umobileResetPasswordParams = new HashMap<>();
                umobileResetPasswordParams.put("msisdn", msisdn);
                umobileResetPasswordParams.put("newPassword", newPassword);
                umobileResetPasswordParams.put("code", verificationCode);
                return parseIntSafe(
                        NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/umobile/1.0/reSetPassword", umobileResetPasswordParams, "",
                                "application/x-www-form-urlencoded;charset=UTF-8"));
        }
    }

    public String subscribe(final String msisdn, final long productId) {
        // The variants send the same two values differently: digi puts msisdn (encoded) and the
        // product id in the query with an empty form map, while umobile puts both in the form map
        // and leaves the URL without a query.
        switch (variant) {
            case DIGI:
                HashMap<String, String> digiSubscribeParams = new HashMap<>();
                return NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/digi/1.0/subscribe?msisdn=" + Uri.encode(msisdn) + "&prisaRiaProductId=" + String.valueOf(productId), digiSubscribeParams,
                        "",
                        "application/x-www-form-urlencoded;charset=UTF-8");
            default:
                HashMap<String, String> umobileSubscribeParams = new HashMap<>();
                umobileSubscribeParams.put("msisdn", msisdn);
                umobileSubscribeParams.put("prisaRiaProductId", String.valueOf(productId));
                return NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/umobile/1.0/subscribe", umobileSubscribeParams,
                        "",
                        "application/x-www-form-urlencoded;charset=UTF-8");
        }
    }

}
