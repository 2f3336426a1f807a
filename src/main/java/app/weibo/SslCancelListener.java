/*
 * Dialog button listener that cancels the pending SSL error through its handler, so the WebView
 * does not go on loading the page that raised it.
 */
package app.weibo;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

public class SslCancelListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler handler;

    public SslCancelListener(WeiboSdkWebActivity activity, SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
