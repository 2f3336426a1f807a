/*
 * Runnable posted against the reader activity that does one of three jobs chosen by mode. Mode 0
 * clears the tap flags, and mode 1 clears the web view's other-event flag. Any other value turns
 * the page for a tap, but only when no competing UI state is active. A null epubWebview or
 * drawCropView goes to PageHelper.throwUninitialized.
 */
package app.epub;

import android.view.View;

import app.text3.PageHelper;
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

public final class ReaderDelayedTask implements Runnable {
    public final int mode;
    public final EPubReaderActivity activity;

    public ReaderDelayedTask(EPubReaderActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private final void clearOtherEventFlag() {
        EPubReaderActivity activity = this.activity;
        PageHelper.requireNonNullParameter(activity, "this$0");
        NAEpubWebview webView = activity.epubWebview;
        if (webView != null) {
            webView.setWebViewAlreadyGetOtherEvent(false);
        } else {
            PageHelper.throwUninitialized("epubWebview");
            throw null;
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                resetTapState();
                return;
            case 1:
                clearOtherEventFlag();
                return;
            default:
                turnPageOnIdleTap();
                return;
        }
    }

    private final void resetTapState() {
        EPubReaderActivity activity = this.activity;
        PageHelper.requireNonNullParameter(activity, "this$0");
        // Both flags are cleared together, so later taps are neither suppressed nor treated as
        // part of an action mode.
        activity.suppressTap = false;
        activity.actionModeActive = false;
    }

    private final void turnPageOnIdleTap() {
        EPubReaderActivity activity = this.activity;
        PageHelper.requireNonNullParameter(activity, "this$0");
        View view = activity.drawCropView;
        if (view == null) {
            PageHelper.throwUninitialized("drawCropView");
            throw null;
        } else if (view.isShown() || activity.actionModeActive) {
        } else {
            NAEpubWebview webView = activity.epubWebview;
            if (webView == null) {
                PageHelper.throwUninitialized("epubWebview");
                throw null;
            } else if (!webView.pageFinished || webView.anchorJump || activity.ignoreTapDelay) {
            } else {
                // In right-to-left reading the same tap moves backward, so goToPreviousPage is
                // called instead of goToNextPage.
                if (!activity.getPresenter().getSettings().isReadingDirectionRightToLeft()) {
                    NAEpubWebview nextWebView = activity.epubWebview;
                    if (nextWebView != null) {
                        nextWebView.goToNextPage();
                    } else {
                        PageHelper.throwUninitialized("epubWebview");
                        throw null;
                    }
                } else {
                    NAEpubWebview previousWebView = activity.epubWebview;
                    if (previousWebView != null) {
                        previousWebView.goToPreviousPage();
                    } else {
                        PageHelper.throwUninitialized("epubWebview");
                        throw null;
                    }
                }
                // Runs after either page turn, removing note icons and the highlight button.
                activity.clearNoteIcons();
                activity.removeHighlightButtonView();
            }
        }
    }
}
