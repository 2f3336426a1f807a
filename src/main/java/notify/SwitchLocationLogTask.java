/*
 * Sends the user's email and a source name to the server's switch-location log endpoint as a form
 * POST. The server's reply is then written, together with both values, to the user bug-report log.
 */
package notify;

import android.content.Context;

import app.api.ApiBase;
import app.api.ServerApi;
import app.util.BugReportLogger;
import com.caldenor.network.NetworkClient;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import app.strings.MessageFormatter;
import app.url.UrlBuilder;

import java.util.Objects;

public class SwitchLocationLogTask implements Runnable {
    public final String email;
    public final String sourceName;
    public final Context context;

    public SwitchLocationLogTask(String email, String sourceName, Context context) {
        this.email = email;
        this.sourceName = sourceName;
        this.context = context;
    }

    @Override
    public void run() {
        ServerApi serverApi = ServerApi.getInstance();
        // Throws NullPointerException before any network call if no ServerApi instance exists.
        Objects.requireNonNull(serverApi);
        String that = NetworkClient.doPostMap(UrlBuilder.build(new StringBuilder().append("https://"), ApiBase.baseUrl,
                "/api/mobile/3.0/logSwitchLocationInfo"), MapsKt.mapOf(new Pair<>("email", this.email), new Pair<>("sourceName", this.sourceName)), "",
                "application/x-www-form-urlencoded;charset=UTF-8");
        // The line reads "logSwitchLocationInfo result <reply> email <email> sourceName <source>",
        // holding the reply exactly as doPostMap returned it.
        BugReportLogger.logToFileAsync(this.context, "user", MessageFormatter.builderOf("logSwitchLocationInfo result ", that, " email ").append(this.email).append(" sourceName ").append(this.sourceName).toString());
    }
}
