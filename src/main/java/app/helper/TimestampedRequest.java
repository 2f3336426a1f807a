package app.helper;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;

/**
 * GET that carries the caller's token time: with a non-zero validTime the query gets
 * "validTime=<validTime>&token=<token>", otherwise the URL is sent as given.
 */
public class TimestampedRequest {

    public static String request(String validTime, String url, boolean allowRedirect) {
        if (validTime != null && !validTime.equals("0") && !validTime.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + "validTime=" + validTime
                    + "&token=" + CommonBean.getToken();
        }
        return NetworkClient.doGet(url, allowRedirect);
    }

    public static String fetch(String validTime, String url, boolean allowRedirect) {
        return request(validTime, url, allowRedirect);
    }
}
