/*
 * Calls the subscription and permission endpoints on the shared baseUrl, and either returns the
 * raw response text or parses it into a Result. Login and access-token calls are forwarded to
 * ServerApi's singleton. Calls that send validTime and token read them from CommonBean at call
 * time. checkService and reverseSubscribe add a checksum hashed from the number and the service
 * id. Each network call returns its response synchronously, and the typed calls treat a parsed
 * bean as success.
 */
package app.api;

import android.content.ContentValues;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.AccessTokenBean;
import com.caldenor.network.beans.GtCancelableBean;
import com.caldenor.network.beans.sub.APTGServiceIdAmountBean;

import java.util.HashMap;

import app.codec.Base64Util;

public class ServiceApi extends ApiBase {
    public static ServiceApi instance;

    /**
     * Creates one shared instance on the first call; building it also resets the static host
     * aliases in ApiBase.
     */
    static public ServiceApi getInstance() {
        if (instance == null) instance = new ServiceApi();
        return instance;
    }

    public ServiceApi() {
    }

    /**
     * Unauthenticated GET with min and serviceId appended unencoded; success only means that the
     * body parsed into a bean.
     */
    public Result<GtCancelableBean> checkCancelSubscription(String min, String serviceId) {
        Result<GtCancelableBean> result = new Result<>();
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append(baseUrl);
        sb.append("/api/mobile/priviren/checkCancelSubscription");
        sb.append("?min=");
        sb.append(min);
        sb.append("&serviceId=");
        sb.append(serviceId);

        String response = NetworkClient.doGet(sb.toString(), false);
        GtCancelableBean bean = parser.parser(response, GtCancelableBean.class);

        if (bean != null) {
            result.setResultBean(bean);
            result.setSuccess(true);
        } else {
            result.setResultBean(null);
            result.setSuccess(false);
        }

        return result;
    }

    /**
     * The checksum is the hash of min followed by sid, e.g. min "abc" and sid "12" hash "abc12". A
     * null hash returns an empty string and no request is made; otherwise the checksum is
     * lowercased and overwrites the entry put first.
     */
    public String checkService(String str, String str2) {
        String url = "https://" + baseUrl + "/api/mobile/priviren/checkService";
        HashMap<String, String> params = new HashMap<>();
        params.put("min", str);
        params.put("sid", str2);
        String checkSum = Base64Util.hash(str + str2);
        params.put("checkSum", checkSum);

        if (checkSum == null)
            return "";

        params.put("checkSum", checkSum.toLowerCase());
        return NetworkClient.doPostMap(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    /**
     * Plain HTTP GET with no parameters; the body is returned as text.
     */
    public String getMinUrl() {
        return NetworkClient.doGet("http://" + baseUrl + "/api/mobile/aptg/1.0/min", false);
    }

    /**
     * validTime and token become encoded query parameters through buildTokenValues and buildUrl.
     * When both are empty, the URL goes out with no query.
     */
    public String getPermissionLastEndDate(String userId) {
        ContentValues values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append(baseUrl);
        sb.append("/api/mobile/priviren/getPermissionLastEndDate/");
        sb.append(userId);

        String url = buildUrl(sb.toString(), values);
        return NetworkClient.doGet(url, false);
    }

    /**
     * Same construction as getPermissionLastEndDate, against the start-date path.
     */
    public String getServiceStartDate(String userId) {
        ContentValues values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append(baseUrl);
        sb.append("/api/mobile/priviren/getServiceStartDate/");
        sb.append(userId);

        String url = buildUrl(sb.toString(), values);
        return NetworkClient.doGet(url, false);
    }

    /**
     * On a parse failure the Result holds the null bean with success false.
     */
    public Result<APTGServiceIdAmountBean> getServiceIdAmount(String type) {
        Result<APTGServiceIdAmountBean> result = new Result<>();
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append(baseUrl);
        sb.append("/api/mobile/aptg/1.0/sid");
        sb.append("?type=");
        sb.append(type);

        String response = NetworkClient.doGet(sb.toString(), false);
        APTGServiceIdAmountBean bean = parser.parser(response, APTGServiceIdAmountBean.class);

        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(bean);
        }

        return result;
    }

    /**
     * Same checksum rule as checkService: the hash of min plus sid, lowercased, and no request
     * when the hash is null.
     */
    public String reverseSubscribe(String str, String str2) {
        String url = "https://" + baseUrl + "/api/mobile/priviren/reverseSubscribe";
        HashMap<String, String> params = new HashMap<>();
        params.put("min", str);
        params.put("sid", str2);
        String checkSum = Base64Util.hash(str + str2);

        if (checkSum == null)
            return "";

        params.put("checkSum", checkSum.toLowerCase());
        return NetworkClient.doPostMap(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    /**
     * GET with the user id in the path and no token; the reply text is returned unparsed.
     */
    public String renewPermissionEndDate(String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append(baseUrl);
        sb.append("/api/mobile/priviren/renewPermissionEndDate/");
        sb.append(userId);

        return NetworkClient.doGet(sb.toString(), false);
    }

    /**
     * min, the caller-supplied checksum and serviceId go unencoded in the query of an HTTP DELETE,
     * not a GET or POST.
     */
    public String subscribe(String min, String checkSum, String serviceId) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append(baseUrl);
        sb.append("/api/mobile/aptg/1.0/subscribe");
        sb.append("?min=");
        sb.append(min);

        String url = sb.append("&checkSum=").append(checkSum).append("&serviceId=").append(serviceId).toString();
        return NetworkClient.doDelete(url, null);
    }

    // The login and token calls, made by ServerApi.
    public String login(String account, String password) {
        return ServerApi.getInstance().login(account, password);
    }

    public String accountLogin(String account, String password, String appId) {
        return ServerApi.getInstance().loginWithAppId(account, password, appId);
    }

    public String facebookLogin(String fbToken) {
        return ServerApi.getInstance().facebookLogin(fbToken);
    }

    public String googleLogin(String id, String email, String name, String appId) {
        return ServerApi.getInstance().googleLogin(id, email, name, appId);
    }

    public String weiboLogin(String accessToken, String uid) {
        return ServerApi.getInstance().weiboLogin(accessToken, uid);
    }

    /**
     * Returns ServerApi's Result unchanged.
     */
    public Result<AccessTokenBean> getAccessToken() {
        return ServerApi.getInstance().fetchAccessToken();
    }
}
