/*
 * Moves the web view to a requested page of the current chapter by running the go2Page JavaScript
 * function. It first caps the page for previews and clamps it to the chapter's page range. The
 * evaluation result goes to a ScrollCoordinateCallback, which carries both the clamped page and
 * the caller's requested page onward.
 */
package app.epub;

import app.text3.PageHelper;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

public final class GoToPageTask implements Runnable {
    public final boolean animated;
    public final int pageIndex;
    public final NAEpubWebview webView;

    public GoToPageTask(int pageIndex, NAEpubWebview webView, boolean animated) {
        this.pageIndex = pageIndex;
        this.webView = webView;
        this.animated = animated;
    }

    private final void goToPage(int requestedPage, NAEpubWebview webView, boolean animated) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        int targetPage = requestedPage;
        if (webView.getEpubbook().isPreview()) {
            int galmeLixMaxChapter = webView.getEpubbook().getGalmeLixMaxChapter();
            if (webView.currentChapterIndex == galmeLixMaxChapter) {
                // In the last preview chapter the limit is a fraction of the computed page count,
                // truncated. Example: 0.5 × 13 pages gives 6.
                int previewPageLimit = (int) (webView.getEpubbook().getGalmeLixMaxPercentageInMaxChapter() * webView.currentChapterPageCountCalculated);
                if (requestedPage > previewPageLimit || webView.previewClamped) {
                    // previewClamped forces this cap once even for a lower request, then is
                    // cleared.
                    webView.previewClamped = false;
                    targetPage = previewPageLimit;
                }
            }
        }
        int pageCount = webView.currentChapterPageCount;
        int page = 0;
        // Out-of-range pages snap into range. With 10 pages, 12 becomes 9 and -3 becomes 0. A
        // chapter with 0 pages yields -1.
        if (targetPage >= pageCount) {
            page = pageCount - 1;
        } else if (targetPage >= 0) {
            page = targetPage;
        }
        webView.evaluateJavascript("go2Page(" + page + ");", new ScrollCoordinateCallback(page, webView, animated, requestedPage));
    }

    @Override // java.lang.Runnable
    public final void run() {
        goToPage(this.pageIndex, this.webView, this.animated);
    }
}
