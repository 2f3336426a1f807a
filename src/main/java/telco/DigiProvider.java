package telco;

import app.api.SubscriptionApi;
import app.parser.JsonListParser;
import app.strings.StringHelper;
import com.caldenor.member.LoginType;

/**
 * Digi carrier: every server call goes through the shared digi SubscriptionApi instance.
 */
public class DigiProvider implements CarrierService {

    /** Value given by the callers at construction (they all pass 11); kept as given. */
    public final int flags;

    public DigiProvider(int flags) {
        this.flags = flags;
    }

    @Override
    public LoginType getMemberType() {
        return LoginType.DIGI;
    }

    // Carrier accounts log in with an e-mail address derived from the phone number
    @Override
    public String toLoginEmail(String phoneNumber) {
        return StringHelper.concat(JsonListParser.formatPhone(phoneNumber), "@digi.reader.example");
    }

    @Override
    public int resetPassword(String phoneNumber, String newPassword, String code) {
        return SubscriptionApi.getDigiInstance().resetPassword(phoneNumber, newPassword, code);
    }

    @Override
    public String subscribeProduct(String phoneNumber, long productId) {
        return SubscriptionApi.getDigiInstance().subscribe(phoneNumber, productId);
    }

    @Override
    public String requestPin(String phoneNumber) {
        return SubscriptionApi.getDigiInstance().genPin(phoneNumber);
    }

    @Override
    public int changePassword(String phoneNumber) {
        return SubscriptionApi.getDigiInstance().changePassword(phoneNumber);
    }

    @Override
    public String requestSubPin(String phoneNumber) {
        return SubscriptionApi.getDigiInstance().genPinSub(phoneNumber);
    }

    /** The msisdn the carrier reports for this connection (read by MobileRegisterRunnable). */
    @Override
    public String getServiceSuffix() {
        return SubscriptionApi.getDigiInstance().getMsisdn();
    }

    @Override
    public String getName() {
        return "Digi";
    }
}
