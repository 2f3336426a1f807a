/*
 * A web-view request that needs no authorization, takes its URL from the wrapped request data and
 * does nothing on response.
 */
package webrequest;

import android.os.Bundle;

public class ShareWebRequest extends WebViewRequest {
    @Override
    public String getRequestUrl() {
        return request.a;
    }

    @Override
    public boolean isAuthRequired() {
        return false;
    }

    @Override
    public void onResponse(Bundle bundle) {
    }
}
