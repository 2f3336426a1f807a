package app.epub.pagecount;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

/**
 * Runs once the preview row's chapter is loaded: shows chapter chapterIndex in the row's webview
 * and pages to the same relative position (0 to 1) of the chapter. textSize is the reader text size the row was bound with.
 */
public class PercentagePageCountTask implements Runnable {
    public final NAEpubWebview webview;
    public final int chapterIndex;
    public final int textSize;
    public final double percentage;

    public PercentagePageCountTask(NAEpubWebview webview, int chapterIndex, int textSize, double percentage) {
        this.webview = webview;
        this.chapterIndex = chapterIndex;
        this.textSize = textSize;
        this.percentage = percentage;
    }

    @Override
    public void run() {
        webview.loadContentAsync(chapterIndex, percentage);
    }
}
