/*
 * Declares what a phone-carrier integration supplies to the login flow: network calls keyed by
 * phone number, plus the carrier's name, member type and login-address form.
 */
package telco;

import com.caldenor.member.LoginType;

public interface CarrierService {

    String requestSubPin(String phoneNumber);

    LoginType getMemberType();

    String getName();

    String toLoginEmail(String phoneNumber);

    int resetPassword(String phoneNumber, String newPassword, String code);

    String getServiceSuffix();

    String subscribeProduct(String phoneNumber, long productId);

    String requestPin(String phoneNumber);

    int changePassword(String phoneNumber);
}
