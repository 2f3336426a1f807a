/*
 * Queries Weibo's user show endpoint with the given access token and uid, and writes the response
 * to the warning log under an empty tag. The request runs on whichever thread runs this task, and
 * the result is neither returned nor stored.
 */
package app.prisaria.listeners;

import com.caldenor.network.NetworkClient;
import com.caldenor.prisaria.PubuLoginActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Objects;

import app.api.ServerApi;

public class WeiboScreenNameTask implements Runnable {

    public final String accessToken;
    public final String uid;

    public WeiboScreenNameTask(PubuLoginActivity activity, String token, String uid) {
        this.accessToken = token;
        this.uid = uid;
    }

    @Override
    public void run() {
        ServerApi serverApi = ServerApi.getInstance();

        Objects.requireNonNull(serverApi);
        Hashtable props = new Hashtable<>();
        props.put("method_name", "getWeiboScreenName");
        new ArrayList<>();
        props.put("method", "get");
        // Only the response is logged, never the request with its access token
        WeiboLogHelper.logConcat("getWeiboScreenName result = ",
                NetworkClient.doGet("https://api.weibo.com/2/users/show.json?access_token=" + this.accessToken
                        + "&uid=" + this.uid, false), "");
    }
}
