package mobile;

import app.api.SubscriptionApi;
import app.parser.JsonListParser;
import app.strings.StringHelper;
import com.caldenor.member.LoginType;
import telco.CarrierService;

/**
 * U Mobile carrier: every server call goes through the shared umobile SubscriptionApi instance.
 */
public class UMobileProvider implements CarrierService {

    /** Value given by the callers at construction (they all pass 11); kept as given. */
    public final int flags;

    public UMobileProvider(int flags) {
        this.flags = flags;
    }

    @Override
    public LoginType getMemberType() {
        return LoginType.UMOBILE;
    }

    // Carrier accounts log in with an e-mail address derived from the phone number
    @Override
    public String toLoginEmail(String phoneNumber) {
        return StringHelper.concat(JsonListParser.formatPhone(phoneNumber), "@umobile.reader.example");
    }

    @Override
    public int resetPassword(String phoneNumber, String newPassword, String code) {
        return SubscriptionApi.getUmobileInstance().resetPassword(phoneNumber, newPassword, code);
    }

    @Override
    public String subscribeProduct(String phoneNumber, long productId) {
        return SubscriptionApi.getUmobileInstance().subscribe(phoneNumber, productId);
    }

    @Override
    public String requestPin(String phoneNumber) {
        return SubscriptionApi.getUmobileInstance().genPin(phoneNumber);
    }

    @Override
    public int changePassword(String phoneNumber) {
        return SubscriptionApi.getUmobileInstance().changePassword(phoneNumber);
    }

    @Override
    public String requestSubPin(String phoneNumber) {
        return SubscriptionApi.getUmobileInstance().genPinSub(phoneNumber);
    }

    /** The msisdn the carrier reports for this connection (read by MobileRegisterRunnable). */
    @Override
    public String getServiceSuffix() {
        return SubscriptionApi.getUmobileInstance().getMsisdn();
    }

    @Override
    public String getName() {
        return "U Mobile";
    }
}
