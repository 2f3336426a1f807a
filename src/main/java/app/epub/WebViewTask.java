/*
 * Runnable for an NAEpubWebview: kind 0 calls notifyPageLoaded, and any other kind runs
 * removeMarkKeyword in the page with JsBridgeCallback.INSTANCE_4, which drops the result.
 */
package app.epub;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

import app.text3.PageHelper;

/** Runs short deferred NAEpubWebview actions selected by kind. */
public final class WebViewTask implements Runnable {
    public final int kind;
    public final NAEpubWebview webView;

    public WebViewTask(NAEpubWebview webView, int kind) {
        this.kind = kind;
        this.webView = webView;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // webView is checked for null at run time; the constructor stores it without a
                // check.
                PageHelper.requireNonNullParameter(webView, "this$0");
                webView.notifyPageLoaded();
                return;
            }
            default: {
                PageHelper.requireNonNullParameter(webView, "this$0");
                webView.evaluateJavascript("removeMarkKeyword();", JsBridgeCallback.INSTANCE_4);
                return;
            }
        }
    }
}
