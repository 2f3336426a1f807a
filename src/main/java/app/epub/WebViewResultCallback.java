/*
 * Dispatches a JavaScript result in one of three modes, set by which constructor was used. A
 * ResultRunnable (mode 0) gets the result through a posted WebSsoTask, and a Bookmark (mode 1)
 * goes with the result into a posted MultiTask. Any other target (mode 2) first triggers
 * fitImageSizeInDeviceScreen and then queues a MultiTask. The payload's runtime type must match
 * the mode, because onReceiveValue casts it.
 */
package app.epub;

import android.webkit.ValueCallback;

import app.reader.bookmark.Bookmark;
import app.text3.PageHelper;
import app.util.ResultRunnable;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

public final class WebViewResultCallback implements ValueCallback {
    public final int mode;
    public final NAEpubWebview webView;
    public final Object payload;

    public WebViewResultCallback(NAEpubWebview webView, Bookmark bookmark) {
        this.mode = 1;
        this.webView = webView;
        this.payload = bookmark;
    }

    private final void postRunnableResult(ResultRunnable resultRunnable, NAEpubWebview webView, String result) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        webView.post(new WebSsoTask(resultRunnable, result));
    }

    private final void fitImagesAndPostResult(NAEpubWebview webView, Object target, String pageCountResult) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        // Image fitting is requested before the MultiTask is queued. This JavaScript call's own
        // result goes to JsBridgeCallback.INSTANCE_3, not to MultiTask.
        webView.evaluateJavascript("fitImageSizeInDeviceScreen();", JsBridgeCallback.INSTANCE_3);
        // A delay of 0 ms still queues the task instead of running it inline, so it runs after
        // this callback returns.
        webView.postDelayed(new MultiTask(pageCountResult, webView, target), 0L);
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object result) {
        switch (this.mode) {
            case 0:
                postRunnableResult((ResultRunnable) this.payload, this.webView, (String) result);
                return;
            case 1:
                NAEpubWebview webView = this.webView;
                Bookmark bookmark = (Bookmark) this.payload;
                String str = (String) result;
                PageHelper.requireNonNullParameter(webView, "this$0");
                PageHelper.requireNonNullParameter(bookmark, "$userMark");
                webView.post(new MultiTask(str, webView, bookmark));
                return;
            default:
                fitImagesAndPostResult(this.webView, this.payload, (String) result);
                return;
        }
    }

    /**
     * Java picks the overload by static type, so a Bookmark passed as an Object selects mode 2,
     * not mode 1.
     */
    public WebViewResultCallback(NAEpubWebview webView, Object target) {
        this.mode = 2;
        this.webView = webView;
        this.payload = target;
    }

    public WebViewResultCallback(NAEpubWebview webView, ResultRunnable resultRunnable) {
        this.mode = 0;
        this.webView = webView;
        this.payload = resultRunnable;
    }
}
