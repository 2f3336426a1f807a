package app.epub;

import android.webkit.ValueCallback;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

/**
 * Receives getPageCount() of the loaded chapter and hands it to the page-count step (MultiTask kind
 * 1): it stores the count on the web view and goes to the location asked for, a page index, a ratio
 * of the chapter, a searched keyword, an anchor id or a user mark.
 */
public final class PageCountResultCallback<T> implements ValueCallback<String> {
    public final NAEpubWebview webView;
    public final T location;

    public PageCountResultCallback(NAEpubWebview webView, T location) {
        this.webView = webView;
        this.location = location;
    }

    @Override
    public void onReceiveValue(String result) {
        webView.post(new MultiTask(result, webView, (Object) location));
    }
}
