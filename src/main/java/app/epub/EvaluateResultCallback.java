/*
 * Forwards a JavaScript evaluation result to the web view as a posted DispatchTask carrying the
 * result and the captured index. The mode is stored, but the case 0 and default branches make the
 * same call, so every mode behaves identically.
 */
package app.epub;

import android.webkit.ValueCallback;

import app.task.DispatchTask;
import app.text3.PageHelper;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

public final class EvaluateResultCallback implements ValueCallback<String> {
    public final int mode;
    public final NAEpubWebview webView;
    public final int index;

    public EvaluateResultCallback(NAEpubWebview webView, int index, int mode) {
        this.mode = mode;
        this.webView = webView;
        this.index = index;
    }

    private final void postResult(NAEpubWebview webView, int index, String result) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        webView.post(new DispatchTask(result, webView, index));
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String result) {
        switch (this.mode) {
            case 0:
                postResult(this.webView, this.index, result);
                return;
            default:
                postResult(this.webView, this.index, result);
                return;
        }
    }
}
