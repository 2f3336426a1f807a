/*
 * Receives the coordinate string returned by go2Page and posts a ScrollPositionTask on the web
 * view to act on it. pageIndex holds the clamped page that JavaScript was asked for, and page
 * keeps the caller's requested page. The constructor takes them in that order, matching the call
 * in GoToPageTask.
 */
package app.epub;

import android.webkit.ValueCallback;

import app.text3.PageHelper;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

public final class ScrollCoordinateCallback implements ValueCallback {
    public final boolean animated;
    public final int page;
    public final int pageIndex;
    public final NAEpubWebview webView;

    public ScrollCoordinateCallback(int pageIndex, NAEpubWebview webView, boolean animated, int page) {
        this.pageIndex = pageIndex;
        this.webView = webView;
        this.animated = animated;
        this.page = page;
    }

    private final void postScrollPosition(int pageIndex, NAEpubWebview webView, boolean animated, int page, String result) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        webView.post(new ScrollPositionTask(result, webView, pageIndex, animated, page));
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object result) {
        int pageIndex = this.pageIndex;
        NAEpubWebview webView = this.webView;
        boolean animated = this.animated;
        int page = this.page;
        postScrollPosition(pageIndex, webView, animated, page, (String) result);
    }
}
