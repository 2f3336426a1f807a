/*
 * Casts a raw JavaScript result to String and posts a WebResultTask in mode 1. That task reads the
 * result as a page number, uses 0 when it is not an integer, and scrolls the web view there.
 */
package app.epub;

import android.webkit.ValueCallback;

import app.text3.PageHelper;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

public final class PageIndexCallback implements ValueCallback {
    public final NAEpubWebview webView;

    public PageIndexCallback(NAEpubWebview webView) {
        this.webView = webView;
    }

    private final void postPageIndex(NAEpubWebview webView, String result) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        webView.post(new WebResultTask(result, webView, 1));
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object result) {
        postPageIndex(this.webView, (String) result);
    }
}
