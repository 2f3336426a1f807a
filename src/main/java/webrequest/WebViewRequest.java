/*
 * Base for web-view requests. It holds a context, the Weibo SDK request data and an identifier,
 * and leaves the URL, the authorization need and response handling to subclasses.
 */
package webrequest;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.web.BaseWebViewRequestData;

public abstract class WebViewRequest {
    public Context context;
    public BaseWebViewRequestData request;
    public String identifier;

    public interface Callback{

    }

    public void setCallback(Callback callback) {
    }

    public abstract String getRequestUrl();

    public abstract boolean isAuthRequired();

    public abstract void onResponse(Bundle bundle);
}
