/*
 * Base WebViewClient for Weibo SDK web pages that holds the owning activity and a WebViewRequest
 * callback. When an activity is present, an SSL certificate error opens a two-button dialog whose
 * listeners both receive the SslErrorHandler, so the proceed-or-cancel outcome rests with them.
 * Without an activity, WebViewClient's default handling applies. URL loading is left to the
 * superclass, and isRedirectBlocked, onPageLoad and onPageUrl are empty hooks for subclasses.
 */
package app.weibo.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.weibo.SslCancelListener;
import app.weibo.SslProceedListener;
import webrequest.WebViewRequest;

import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

public abstract class BaseWebViewClient extends WebViewClient {
    public WeiboSdkWebActivity activity;
    public WebViewRequest callback;

    public boolean isRedirectBlocked() { return false; }

    public void onPageLoad() { }

    public void onPageUrl(Activity activity, String url) { }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // No dialog can be built without an activity, so the else branch uses the superclass
        // behaviour, which cancels the load.
        if( activity != null ) {
            WeiboSdkWebActivity webActivity = (WeiboSdkWebActivity) activity;
            // Ask the user whether to continue despite the certificate error.
            AlertDialog.Builder builder = new AlertDialog.Builder(webActivity);
            builder.setTitle("\u8b66\u544a");
            builder.setMessage("\u4f60\u8bbf\u95ee\u7684\u8fde\u63a5\u53ef\u80fd\u5b58\u5728\u9690\u60a3\uff0c\u662f\u5426\u7ee7\u7eed\u8bbf\u95ee");
            builder.setPositiveButton("\u7ee7\u7eed", new SslProceedListener(webActivity, sslErrorHandler));
            builder.setNegativeButton("\u53d6\u6d88", new SslCancelListener(webActivity, sslErrorHandler));
            builder.create().show();
        }
        else {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if( activity != null ) {
            String url = request.getUrl().toString();
        }
        // Both shouldOverrideUrlLoading overloads return the superclass result, so the WebView
        // itself handles every URL.
        return super.shouldOverrideUrlLoading(view, request);
    }

    public BaseWebViewClient(WeiboSdkWebActivity activityCallback, WebViewRequest callbackReq) {
        activity = activityCallback;
        callback = callbackReq;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
