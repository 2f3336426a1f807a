package telco;

import app.api.ApiBase;
import app.api.ApiProvider;
import app.text.StringBuilderUtil;
import com.caldenor.member.LoginType;
import com.caldenor.network.NetworkClient;
import app.parser.JsonListParser;
import app.strings.StringHelper;
import app.url.UrlBuilder;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CelcomProvider implements CarrierService {
    @Override
    public LoginType getMemberType() {
        return LoginType.CELCOM;
    }

    // Carrier accounts log in with an e-mail address derived from the phone number
    @Override
    public String toLoginEmail(String phoneNumber) {
        // The number passes through JsonListParser.formatPhone first, and the fixed Celcom domain
        // is appended to whatever that returns.
        return StringHelper.concat(JsonListParser.formatPhone(phoneNumber), "@celcom.reader.example");
    }

    @Override
    public int resetPassword(String phoneNumber, String newPassword, String code) {
        ApiBase api = ApiProvider.getInstance();
        // Throws NullPointerException before any request if no API instance exists. The instance
        // is also needed afterwards to parse the reply.
        Objects.requireNonNull(api);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("msisdn", phoneNumber);
        paramsMap.put("newPassword", newPassword);

        paramsMap.put("code", code);
        StringBuilder urlBuilder = new StringBuilder("https://");
        String requestUrl = UrlBuilder.build(urlBuilder, ApiBase.baseUrl,
                "/api/mobile/celcom/1.0/reSetPassword");

        String json = NetworkClient.doPostMap(requestUrl, paramsMap, "", "application/x-www-form-urlencoded;charset=UTF-8");
        // The JSON reply is reduced to an integer status by the shared parser.
        return api.parseStatus(json);
    }

    @Override
    public String subscribeProduct(String phoneNumber, long productId) {
        Objects.requireNonNull(ApiProvider.getInstance());
        StringBuilder urlBuilder = new StringBuilder().append("https://");
        // Unlike the other calls, subscribe puts msisdn and the product id in the query string
        // with an empty form body. The phone number is URL-encoded here.
        StringBuilderUtil.appendAll(urlBuilder, ApiBase.baseUrl, "/api/mobile/celcom/1.0/subscribe", "?msisdn=", Uri.encode(phoneNumber));
        // For example, phone "+60 12" and id 42 give
        // "...subscribe?msisdn=%2B60%2012&prisaRiaProductId=42".
        String requestUrl = urlBuilder.append("&prisaRiaProductId=").append(String.valueOf(productId)).toString();
        Map<String, String> paramsMap = new HashMap<>();
        // Returns the raw reply unparsed, unlike resetPassword and changePassword.
        return NetworkClient.doPostMap(requestUrl, paramsMap, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    @Override
    public String requestPin(String phoneNumber) {
        Objects.requireNonNull(ApiProvider.getInstance());
        String requestUrl = UrlBuilder.build(new StringBuilder().append("https://"), ApiBase.baseUrl,
                "/api/mobile/celcom/1.0/genpin");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("msisdn", phoneNumber);
        // Returns the raw reply text; any status interpretation is left to the caller.
        return NetworkClient.doPostMap(requestUrl, paramsMap, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    @Override
    public int changePassword(String phoneNumber) {
        ApiBase api = ApiProvider.getInstance();
        Objects.requireNonNull(api);
        String requestUrl = UrlBuilder.build(new StringBuilder().append("https://"), ApiBase.baseUrl,
                "/api/mobile/celcom/1.0/changePassword");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("msisdn", phoneNumber);

        String json = NetworkClient.doPostMap(requestUrl, paramsMap, "", "application/x-www-form-urlencoded;charset=UTF-8");
        return api.parseStatus(json);
    }

    @Override
    public String requestSubPin(String phoneNumber) {
        Objects.requireNonNull(ApiProvider.getInstance());
        // Same request as requestPin, differing only in the genpinSub endpoint.
        String requestUrl = UrlBuilder.build(new StringBuilder().append("https://"), ApiBase.baseUrl,
                "/api/mobile/celcom/1.0/genpinSub");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("msisdn", phoneNumber);
        return NetworkClient.doPostMap(requestUrl, paramsMap, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    @Override
    public String getServiceSuffix() {
        // Celcom has no service suffix, so callers always receive an empty string.
        return "";
    }

    @Override
    public String getName() {
        return "Celcom";
    }
}
