/*
 * Adds, removes and lists the user's tracked products on the track service. Every request carries
 * the session token and validTime from CommonBean: in the POST map for adding, and in the query
 * string for removal and listing. The list call parses into a TrackListBean and reports success
 * only when parsing returns a bean. The add and remove calls return raw response text.
 */
package app.api;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.TrackListBean;

import java.util.HashMap;

public class TrackApi extends ApiBase {
    public static TrackApi instance;
    public static TrackApi sharedInstance;

    // The argument does not affect construction
    public TrackApi(int i) {
        super();
    }

    /**
     * Fills sharedInstance, not the instance field, through the int constructor, and returns the
     * same object on later calls.
     */
    public static TrackApi getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new TrackApi(1);
        }
        return sharedInstance;
    }

    public String addTrack(String productId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("productId", productId);
        map.put("token", CommonBean.getToken());
        map.put("validTime", String.valueOf(CommonBean.getValidTime()));
        // Form-urlencoded POST with an empty body string; productId and the session values are
        // passed in the map.
        return NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/track/1.0/add", map, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    public String removeTrack(String productId) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        // productId is substituted into the path. In this query token comes before validTime, the
        // reverse of the list call.
        urlBuilder.append("/api/mobile/track/1.0/remove/{productId}".replace("{productId}", productId));
        String url = urlBuilder.toString();
        url += "?token=" + CommonBean.getToken();
        url += "&validTime=" + String.valueOf(CommonBean.getValidTime());
        // Passes null as the second argument to doDelete and returns its response text.
        return NetworkClient.doDelete(url, null);
    }

    public Result<TrackListBean> getTrackList() {
        Result<TrackListBean> result = new Result();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        urlBuilder.append("/api/mobile/track/1.0/list");

        String url = new StringBuilder(urlBuilder.toString()).append("?validTime=").append(CommonBean.getValidTime()).toString();
        url = new StringBuilder(url).append("&token=").append(CommonBean.getToken()).toString();
        String response = NetworkClient.doGet(url, false);
        // Parsing failure yields success false and no bean instead of a null result.
        TrackListBean tracks = parser.parser(response, TrackListBean.class);
        if (tracks != null) {
            result.setSuccess(true);
            result.setResultBean(tracks);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }


    public String deleteTrack(String productId) {
        // Only delegates, so it sends the same DELETE as removeTrack.
        return removeTrack(productId);
    }
}
