/*
 * Runs one of two jobs on an EPubReaderActivity, chosen by kind. Kind 0 launches the preview. Any
 * other kind clears the webview's positioned flag and moves to page 0, handing the result to a
 * PageMoveCallback that wraps a PreviewBoundariesCallback for the activity.
 */
package app.epub;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

import app.text3.PageHelper;

public final class ReaderInitTask implements Runnable {
    public final int kind;
    public final EPubReaderActivity activity;

    public ReaderInitTask(EPubReaderActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EPubReaderActivity activity = this.activity;
                PageHelper.requireNonNullParameter(activity, "this$0");
                activity.launchPreview();
                return;
            default:
                EPubReaderActivity activity2 = this.activity;
                PageHelper.requireNonNullParameter(activity2, "this$0");
                NAEpubWebview webview = activity2.epubWebview;
                if (webview != null) {
                    PreviewBoundariesCallback boundariesCallback = new PreviewBoundariesCallback(activity2);
                    webview.setPagePositioned(false);
                    webview.gotoPageWithCallback(0, new PageMoveCallback(webview, boundariesCallback));
                } else {
                    // Throws when the activity's webview has not been initialized yet.
                    PageHelper.throwUninitialized("epubWebview");
                    throw null;
                }
        }
    }
}
