package app.epub;

import android.webkit.ValueCallback;

import app.reader.bookmark.Bookmark;
import app.util.AppUtils;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

/**
 * Receives getPageCount() of the loaded chapter, stores it on the web view and then goes to the
 * location that was asked for: a page index, a ratio of the chapter, an anchor id or a user mark.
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
        int pageCount = result != null && AppUtils.isInteger(result) ? Integer.parseInt(result) : 0;
        webView.currentChapterPageCount = pageCount;
        if (location instanceof Integer) {
            webView.post(new GoToPageTask((Integer) location, webView, true));
        } else if (location instanceof Double) {
            // A ratio of the chapter, e.g. 0.5 of 12 pages is page 6.
            webView.post(new GoToPageTask((int) ((Double) location * pageCount), webView, true));
        } else if (location instanceof String) {
            webView.searchAnchorPosition(pageCount, webView.currentChapterIndex, (String) location);
        } else if (location instanceof Bookmark) {
            webView.searchUserMark(webView.currentChapterIndex, (Bookmark) location);
        }
    }
}
