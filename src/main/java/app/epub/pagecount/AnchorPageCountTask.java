package app.epub.pagecount;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

/**
 * Runs once the preview row's chapter is loaded: shows chapter chapterIndex in the row's webview
 * and pages to the anchor. textSize is the reader text size the row was bound with.
 */
public class AnchorPageCountTask implements Runnable {
    public final NAEpubWebview webview;
    public final int chapterIndex;
    public final int textSize;
    public final String anchor;

    public AnchorPageCountTask(NAEpubWebview webview, int chapterIndex, int textSize, String anchor) {
        this.webview = webview;
        this.chapterIndex = chapterIndex;
        this.textSize = textSize;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        webview.loadContentAsync(chapterIndex, anchor);
    }
}
