/*
 * evaluateJavascript result callback that forwards the result by posting a WebResultTask to the
 * WebView: kind 0 builds one of kind 0, any other kind one of kind 2.
 */
package app.epub;

import android.webkit.ValueCallback;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

import app.text3.PageHelper;

// Posts a JavaScript result back to the WebView for handling.
public final class ScriptResultCallback implements ValueCallback<String> {
    public final int kind;
    public final NAEpubWebview webView;

    @Override
    public final void onReceiveValue(String result) {
        switch (kind) {
            case 0: {
                PageHelper.requireNonNullParameter(webView, "this$0");
                // post defers the work to a later message on the view's thread, after this
                // callback has returned.
                webView.post(new WebResultTask(result, webView, 0));
                return;
            }
            default: {
                PageHelper.requireNonNullParameter(webView, "this$0");
                webView.post(new WebResultTask(result, webView, 2));
                return;
            }
        }
    }
    public ScriptResultCallback(NAEpubWebview webView, int kind) {
        this.kind = kind;
        this.webView = webView;
    }
}
