/*
 * A web-view request that needs no authorization, takes its URL from the wrapped request data and
 * ignores responses.
 */
package webrequest;

import android.os.Bundle;

public class AuthWebRequest extends WebViewRequest {
    @Override
    public boolean isAuthRequired() {
        return false;
    }

    @Override
    public void onResponse(Bundle bundle) {
    }

    @Override
    public String getRequestUrl() {
        return request.a;
    }
}
