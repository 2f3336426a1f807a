/*
 * Wraps the device-binding endpoints: it checks and lists bindings, registers push tokens and
 * removes bound devices. Each request is built on the shared baseUrl and sent through
 * NetworkClient. Authenticated calls read validTime and token from CommonBean at call time. The
 * typed calls parse the body with the inherited parser and wrap it in a Result whose success flag
 * only means that parsing produced an object. A lazily created singleton keeps the last deletion
 * reply, and the alias methods at the end route to the same requests.
 */
package app.api;

import com.google.gson.JsonSyntaxException;
import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BindingAmountBean;
import com.caldenor.network.beans.BindingDeviceListBean;
import com.caldenor.network.beans.IsBindingBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceApi extends ApiBase {
    /**
     * Null until the first getInstance call creates it.
     */
    public static DeviceApi instance;
    /** Binding-list JSON parsed when a caller asks for the cached list. */
    public String bindingListCache = "{\"total\":2,\"data\":[{\"os\":\"ANDROID\",\"deviceIdMd5\":\"c79f8ab3a2ed4cb82265f6857ba30434\",\"binding\":1546830992000,\"login\":1546832666000,\"type\":\"PRISARIA\",\"deviceId\":\"35789298541824717b6fe90-8d0c-37e3-84b4-a50f0ce57773\",\"deviceName\":\"Jane Doe`s_asus_ASUS_Z017D_1\"},{\"os\":\"ANDROID\",\"deviceIdMd5\":\"6e061e199a669e3f10ac6cfca91bd227\",\"binding\":1546841857000,\"login\":1546841857000,\"type\":\"PRISARIA\",\"deviceId\":\"352431355654893\",\"deviceName\":\"jane.doe`s_google_generic_x86\"}],\"count\":2}";
    /** Reply of the last deleteBindingDevice call. */
    public String deleteBindingDeviceResult = "";

    static public DeviceApi getInstance() {
        if (instance == null) {
            instance = new DeviceApi();
        }

        return instance;
    }

    /**
     * GET with the device id URL-encoded as UTF-8, and with action, validTime and token appended
     * raw. doGet gets true here, while the other calls in this class pass false. Returns the
     * response body, or an empty string if encoding fails.
     */
    public String checkBlacklist(String str, String str2) {
        String url = "";

        try {
            String urlBase = (new StringBuilder()).append("https://").append(baseUrl).append("/mobile/device/3.0/checkBlacklist/").toString();
            String url2 = urlBase + "?" + "deviceId" + "=" +  URLEncoder.encode(str, "UTF-8");
            url2 = url2 + "&" + "action" + "=" + str2;
            url2 = url2 + "&" + "validTime" + "=" + String.valueOf(CommonBean.getValidTime());
            url2 = url2 + "&" + "token" + "=" + CommonBean.getToken();
            url = NetworkClient.doGet(url2, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * The encoded device id goes into the path. Because "?" is appended before the first "&", the
     * query reads "?&validTime=…&token=…&type=…". If encoding or JSON parsing throws, the Result
     * comes back as constructed, without success having been set.
     */
    public Result<IsBindingBean> checkBinding(String deviceId, String type) {
        Result<IsBindingBean> result = new Result<IsBindingBean>();

        try {
            String url = "https://" + this.baseUrl + "/api/mobile/device/3.0/binding/{deviceId}";
            url = url.replace("{deviceId}", URLEncoder.encode(deviceId, "UTF-8"));
            url = url + "?";
            url = url + "&" + "validTime" + "=" + String.valueOf(CommonBean.getValidTime());
            url = url + "&" + "token" + "=" + CommonBean.getToken();
            url = url + "&" + "type" + "=" + type;
            String response = NetworkClient.doGet(url, false);
            IsBindingBean bean = this.parser.parser(response, IsBindingBean.class);

            // A non-null bean is the only success test; the bean's own fields are not inspected.
            if (bean != null) {
                result.setSuccess(true);
                result.setResultBean(bean);
            } else {
                result.setSuccess(false);
                result.setResultBean(null);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unauthenticated GET: no token is sent, and deviceToken, type and os go in unencoded.
     */
    public String checkNotifyToken(String deviceToken, String type, String os) {
        String url = "https://" + baseUrl + "/api/mobile/device/3.0/checkNotifyToken";
        url = url + "?" + "deviceToken" + "=" + deviceToken;
        url = url + "&" + "type" + "=" + type;
        url = url + "&" + "os" + "=" + os;
        return NetworkClient.doGet(url, false);
    }

    /**
     * GET with validTime, token and type, parsed into a bean. Nothing is caught here, so
     * exceptions from the network call or the parser reach the caller.
     */
    public Result<BindingAmountBean> getBindingAmount(String type) {
        Result<BindingAmountBean> result = new Result<BindingAmountBean>();
        String url = "https://" + this.baseUrl + "/api/mobile/device/3.0/binding";
        url = url + "?" + "validTime" + "=" + CommonBean.getValidTime();
        url = url + "&" + "token" + "=" + CommonBean.getToken();
        url = url + "&" + "type" + "=" + type;
        String response = NetworkClient.doGet(url, false);
        BindingAmountBean bean = this.parser.parser(response, BindingAmountBean.class);

        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }

        return result;
    }

    public Result<BindingDeviceListBean> getBindingDeviceList(String type) {
        Result<BindingDeviceListBean> result = new Result<BindingDeviceListBean>();
        String url = "https://" + this.baseUrl + "/api/mobile/device/3.0/list";
        url = url + "?" + "validTime" + "=" + CommonBean.getValidTime();
        url = url + "&" + "token" + "=" + CommonBean.getToken();
        url = url + "&" + "type" + "=" + type;
        String response = NetworkClient.doGet(url, false);
        BindingDeviceListBean bean = this.parser.parser(response, BindingDeviceListBean.class);

        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }

        return result;
    }

    /**
     * Sends the three fields as a form-encoded POST. Because they go in a map, how they are
     * encoded is left to doPostMap, unlike the hand-built query in checkNotifyToken.
     */
    public String notifyToken(String deviceToken, String type, String os) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceToken", deviceToken);
        params.put("type", type);
        params.put("os", os);
        String url = "https://" + baseUrl + "/api/mobile/device/3.0/notifyToken";
        return NetworkClient.doPostMap(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    /**
     * Despite its name, sends an HTTP DELETE to the binding path for the encoded device id, with
     * validTime, token and type, and returns the reply. An encoding failure gives an empty string.
     */
    public String queryBinding(String deviceId, String type) {
        String url;

        try {
            url = "https://" + this.baseUrl
                    + "/api/mobile/device/3.0/binding/{deviceId}".replace("{deviceId}", URLEncoder.encode(deviceId, "UTF-8"));
            url = url + "?" + "validTime" + "=" + String.valueOf(CommonBean.getValidTime());
            url = url + "&" + "token" + "=" + CommonBean.getToken();
            url = url + "&" + "type" + "=" + type;
            url = NetworkClient.doDelete(url, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = "";
        }

        return url;
    }

    /**
     * Also a DELETE on the binding path, but here the device id goes in unencoded and the query
     * order is type, token, validTime.
     */
    public String getBindingDetail(String deviceId, String type) {
        new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        sb.append("https://");
        sb.append(baseUrl);
        sb.append("/api/mobile/device/3.0/binding");
        sb.append("/");
        sb.append(deviceId);
        sb.append("?type=");
        sb.append(type);
        sb.append("&token=");
        sb.append(CommonBean.getToken());
        sb.append("&validTime=");
        sb.append(CommonBean.getValidTime());
        return NetworkClient.doDelete(sb.toString(), null);
    }

    // Names other callers use for the calls above.
    public Result<IsBindingBean> isBinding(String deviceId, String type) {
        return checkBinding(deviceId, type);
    }

    public String checkDeviceToken(String deviceToken, String type, String os) {
        return checkNotifyToken(deviceToken, type, os);
    }

    public String addPushNotificationToken(String deviceToken, String type, String os) {
        return notifyToken(deviceToken, type, os);
    }

    public Result<BindingDeviceListBean> getBindingDevices(String type) {
        return getBindingDeviceList(type);
    }

    /**
     * An encoding failure stores and returns an empty string, which replaces any earlier reply.
     */
    public String deleteBindingDevice(String deviceId, String type) {
        return deleteBindingDeviceResult = queryBinding(deviceId, type);
    }

    /**
     * Goes through getBindingDetail, so on this path the device id is not URL-encoded, unlike
     * deleteBindingDevice.
     */
    public String deleteDevice(String deviceId, String type) {
        return getBindingDetail(deviceId, type);
    }
}
