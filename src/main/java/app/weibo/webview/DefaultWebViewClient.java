/*
 * Concrete client that forwards page events to the WeiboSdkWebActivity. onPageFinished passes the
 * view and URL to its b method, and both onReceivedError overloads pass the view, error code,
 * description and URL to its c method. Each forward runs after the superclass call and only when
 * an activity was supplied.
 */
package app.weibo.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import webrequest.WebViewRequest;

import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

public class DefaultWebViewClient extends BaseWebViewClient {
    public DefaultWebViewClient(WeiboSdkWebActivity activityCallback, WebViewRequest callbackReq) {
        super(activityCallback, callbackReq);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if( activity != null ) {
            ((WeiboSdkWebActivity) activity).b(webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    /**
     * Request-based overload: the error object and request are flattened into the same code,
     * description and URL arguments that the older overload passes, so c receives one shape from
     * both.
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        if (activity != null) {
            ((WeiboSdkWebActivity) activity).c(webView,
                    webResourceError.getErrorCode(),
                    webResourceError.getDescription().toString(),
                    webResourceRequest.getUrl().toString());
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errCode, String desc, String url) {
        super.onReceivedError(webView, errCode, desc, url);
        if (activity != null) {
            ((WeiboSdkWebActivity) activity).c(webView, errCode, desc, url);
        }
    }
}
