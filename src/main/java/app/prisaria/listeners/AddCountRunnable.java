/*
 * Sends two form-encoded requests for one item id: first to the addOpenCount endpoint, then to
 * addHitCount, both under the https base URL from ApiBase. Each request carries the id in the
 * query string and also as an "id" form parameter. The two calls block in turn on whatever thread
 * calls run.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.network.NetworkClient;

import java.util.ArrayList;
import java.util.Objects;

import app.api.ApiBase;
import app.api.DeviceApi;
import app.url.UrlBuilder;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports open count and hit count to the device API.
 */
public class AddCountRunnable implements Runnable {
    public final String itemId;

    public AddCountRunnable(MainActivity activity, String itemId) {
        this.itemId = itemId;
    }

    @Override
    public void run() {
        // Throws NullPointerException at once if the DeviceApi singleton is missing; the instance
        // itself is not used further.
        Objects.requireNonNull(DeviceApi.getInstance());
        ArrayList<NameValuePair> openCountParams = new ArrayList<>();
        openCountParams.add(new BasicNameValuePair("id", itemId));
        NetworkClient.requestWithParams(UrlBuilder.build(new StringBuilder().append("https://"), ApiBase.baseUrl,
                "/api/mobile/device/3.0/addOpenCount", "?id=", itemId), openCountParams, "",
                "application/x-www-form-urlencoded;charset=UTF-8");
        Objects.requireNonNull(DeviceApi.getInstance());
        ArrayList<NameValuePair> hitCountParams = new ArrayList<>();
        hitCountParams.add(new BasicNameValuePair("id", itemId));
        NetworkClient.requestWithParams(UrlBuilder.build(new StringBuilder().append("https://"), ApiBase.baseUrl,
                "/api/mobile/device/3.0/addHitCount", "?id=", itemId), hitCountParams, "",
                "application/x-www-form-urlencoded;charset=UTF-8");
    }
}
