/*
 * Passes a request string, or the response fetched for it, to a ResultRunnable, with kind set by
 * which constructor was used. Kind 0 hands the stored string straight to the callback when one is
 * present. Any other kind treats it as a URL: a "clienttype=null" request fails at once, otherwise
 * it is fetched with up to five attempts. The callback then gets the first non-empty response or
 * the failure marker.
 */
package app.epub;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;
import com.caldenor.priviren.PriviRenWebSSOLoginActivity;
import com.caldenor.network.NetworkClient;

import app.api.ServiceApi;
import app.text3.PageHelper;
import app.util.ResultRunnable;

import java.util.Objects;

import kotlin.text.StringsKt;

public final class WebSsoTask implements Runnable {
    public final int kind;
    public final ResultRunnable callback;
    public final String request;

    public WebSsoTask(ResultRunnable callback, String str) {
        this.kind = 0;
        this.callback = callback;
        this.request = str;
    }

    public WebSsoTask(String request, ResultRunnable callback) {
        this.kind = 1;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String str = "";
        switch (this.kind) {
            case 0:
                int i = NAEpubWebview.ZERO_INDEX;
                if (callback != null) {
                    callback.accept(request);
                    return;
                }
                return;
            default:
                PageHelper.requireNonNullParameter(request, "$request");
                PageHelper.requireNonNullParameter(callback, "$nextTask");
                // A request containing "clienttype=null" fails at once without any network call.
                if (StringsKt.contains(request, "clienttype=null", false)) {
                    str = "aptg-certification-failed";
                } else {
                    Objects.requireNonNull(ServiceApi.getInstance());
                    // An empty response uses up one attempt and any non-empty one stops the loop,
                    // so five empty responses leave str empty.
                    int tryTime = 5;
                    while (tryTime != 0) {
                        str = NetworkClient.doGet(request, false);
                        if (str.equals(""))
                            tryTime--;
                        else
                            tryTime = 0;
                    }
                }
                // An empty result after all attempts is reported as the failure marker instead of
                // as an empty string.
                if (!PageHelper.areEqual(str, "")) {
                    callback.accept(str);
                    return;
                }
                callback.accept("aptg-certification-failed");
        }
    }
}
