package app.epub.pagecount;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

/**
 * Runs once the preview row's chapter is loaded: shows chapter chapterIndex in the row's webview
 * and pages to its first page. textSize is the reader text size the row was bound with.
 */
public class ChapterPageCountTask implements Runnable {
    public final NAEpubWebview webview;
    public final int chapterIndex;
    public final int textSize;

    public ChapterPageCountTask(NAEpubWebview webview, int chapterIndex, int textSize) {
        this.webview = webview;
        this.chapterIndex = chapterIndex;
        this.textSize = textSize;
    }

    @Override
    public void run() {
        webview.loadContentAsync(chapterIndex, 0);
    }
}
