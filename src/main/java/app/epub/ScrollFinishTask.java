/*
 * Runs 100 ms after ScrollPositionTask's scroll to complete a page move. It first undoes the
 * 3-pixel y offset used for an unanimated vertical scroll to the origin. Then it tells the web
 * view the page is rendered and queries note positions for the page. intX and intY are the IntRef
 * holders that ScrollPositionTask filled.
 */
package app.epub;

import app.text3.PageHelper;
import collections.IntRef;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

public final class ScrollFinishTask implements Runnable {
    public final boolean animated;
    public final IntRef intX;
    public final IntRef intY;
    public final int page;
    public final NAEpubWebview webView;
    public final boolean vertical;

    public ScrollFinishTask(IntRef intX, IntRef intY, boolean vertical, boolean animated, NAEpubWebview webView, int page) {
        this.intX = intX;
        this.intY = intY;
        this.vertical = vertical;
        this.animated = animated;
        this.webView = webView;
        this.page = page;
    }

    private final void finishScroll(IntRef intX, IntRef intY, boolean vertical, boolean animated, NAEpubWebview webView, int page) {
        PageHelper.requireNonNullParameter(intX, "$intX");
        PageHelper.requireNonNullParameter(intY, "$intY");
        PageHelper.requireNonNullParameter(webView, "this$0");
        // This is the same condition that added 3 to the y offset in ScrollPositionTask, so the
        // view is brought back to exactly (0, 0).
        if (intX.value == 0 && intY.value == 0 && vertical && !animated) {
            webView.scrollToOffset(0, 0);
        }
        webView.onPageRendered();
        // page is the caller's requested page, not the clamped index.
        webView.queryNotePosition(page);
    }

    @Override // java.lang.Runnable
    public final void run() {
        finishScroll(this.intX, this.intY, this.vertical, this.animated, this.webView, this.page);
    }
}
