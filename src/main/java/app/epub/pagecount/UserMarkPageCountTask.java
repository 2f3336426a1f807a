package app.epub.pagecount;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

/**
 * Runs once the preview row's chapter is loaded: shows chapter chapterIndex in the row's webview
 * and pages to the user's mark. textSize is the reader text size the row was bound with.
 */
public class UserMarkPageCountTask implements Runnable {
    public final NAEpubWebview webview;
    public final int chapterIndex;
    public final int textSize;
    public final app.reader.bookmark.Bookmark userMark;

    public UserMarkPageCountTask(NAEpubWebview webview, int chapterIndex, int textSize, app.reader.bookmark.Bookmark userMark) {
        this.webview = webview;
        this.chapterIndex = chapterIndex;
        this.textSize = textSize;
        this.userMark = userMark;
    }

    @Override
    public void run() {
        webview.loadContentAsync(chapterIndex, userMark);
    }
}
