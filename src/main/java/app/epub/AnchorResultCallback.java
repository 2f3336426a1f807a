/*
 * Receives the string result of a WebView JavaScript evaluation and posts an ActionRunnable on the
 * web view carrying that result, the web view and the captured position. The constructor used
 * fixes the mode. Mode 0 carries a Double value into one ActionRunnable constructor, and mode 1
 * carries a String anchor into the other.
 */
package app.epub;

import android.webkit.ValueCallback;

import app.task2.ActionRunnable;
import app.text3.PageHelper;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

public final class AnchorResultCallback implements ValueCallback<String> {
    public final int mode;
    public final NAEpubWebview webView;
    public final int position;
    /**
     * Holds a Double in mode 0 or a String anchor in mode 1. onReceiveValue casts it by mode, so
     * each constructor must keep pairing its mode with the matching type.
     */
    public final Object value;

    public AnchorResultCallback(NAEpubWebview webView, Double value, int position) {
        this.mode = 0;
        this.webView = webView;
        this.value = value;
        this.position = position;
    }

    private final void postValueResult(Double value, NAEpubWebview webView, int position, String result) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        webView.post(new ActionRunnable(result, value, webView, position));
    }

    private final void postAnchorResult(NAEpubWebview webView, int position, String anchor, String result) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        PageHelper.requireNonNullParameter(anchor, "$anchor");
        webView.post(new ActionRunnable(result, webView, position, anchor));
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String result) {
        switch (this.mode) {
            case 0:
                postValueResult((Double) this.value, this.webView, this.position, result);
                return;
            // Any mode other than 0 is handled as the anchor case.
            default:
                postAnchorResult(this.webView, this.position, (String) this.value, result);
                return;
        }
    }

    public AnchorResultCallback(NAEpubWebview webView, int position, String anchor) {
        this.mode = 1;
        this.webView = webView;
        this.position = position;
        this.value = anchor;
    }
}
