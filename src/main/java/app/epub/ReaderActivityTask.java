/*
 * Runnable posted for an EPubReaderActivity: kind 0 calls launchPreview, and every other kind
 * passes false to setWebViewAlreadyGetOtherEvent on the activity's epubWebview.
 */
package app.epub;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

import app.text3.PageHelper;

/** Runs short deferred EPubReaderActivity actions selected by kind. */
public final class ReaderActivityTask implements Runnable {
    public final int kind;
    public final EPubReaderActivity activity;

    public ReaderActivityTask(EPubReaderActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                PageHelper.requireNonNullParameter(activity, "this$0");
                activity.launchPreview();
                return;
            }
            default: {
                PageHelper.requireNonNullParameter(activity, "this$0");
                // epubWebview is read when the task runs, not when it is created, so a task run
                // before the view is set throws through throwUninitialized and throw null.
                NAEpubWebview epubWebview = activity.epubWebview;
                if (epubWebview == null) {
                    PageHelper.throwUninitialized("epubWebview");
                    throw null;
                }
                epubWebview.setWebViewAlreadyGetOtherEvent(false);
                return;
            }
        }
    }
}
