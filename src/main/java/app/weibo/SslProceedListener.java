/*
 * Dialog button listener that tells the pending SSL error handler to proceed, so the WebView keeps
 * loading the page despite the certificate error.
 */
package app.weibo;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

public class SslProceedListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler handler;

    public SslProceedListener(WeiboSdkWebActivity activity, SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
