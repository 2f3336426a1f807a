package app.epub;

import android.webkit.ValueCallback;

import app.util.AppUtils;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

/**
 * Receives the page of an anchor found by searchAnchorPos() and hands it, with the chapter's page
 * count, to the web view's page-count listener on the view's thread. A result that is not a page
 * number gives a null target page.
 */
public final class AnchorSearchCallback implements ValueCallback<String> {
    public final NAEpubWebview webView;
    public final int pageCount;
    public final int chapter;

    public AnchorSearchCallback(NAEpubWebview webView, int pageCount, int chapter) {
        this.webView = webView;
        this.pageCount = pageCount;
        this.chapter = chapter;
    }

    @Override
    public void onReceiveValue(final String result) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                PreviewListener listener = webView.evaluatePagesListener;
                if (listener == null) {
                    return;
                }
                Integer targetPage = result != null && AppUtils.isInteger(result) ? Integer.valueOf(result) : null;
                listener.onPageCountReady(pageCount, targetPage);
            }
        });
    }
}
