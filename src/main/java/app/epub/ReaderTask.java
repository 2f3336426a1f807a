/*
 * Runs one of two jobs on an EPubReaderActivity, chosen by kind. Kind 0 sends reading progress for
 * a book that is not a preview, computed from the main webview's page percentage, chapter page
 * count and chapter index. Any other kind turns one page on a tap, but only when no crop view or
 * action mode is showing and the webview has finished loading without an anchor jump or a
 * tap-delay skip. The turn direction follows the book's reading direction, and note icons and the
 * highlight button are cleared afterwards.
 */
package app.epub;

import android.view.View;

import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;
import com.caldenor.network.beans.sub.ElementDetail;

import app.epub.html.BookNavUtils;
import app.text3.PageHelper;
import app.util.BugReportLogger;

public final class ReaderTask implements Runnable {
    public final int kind;
    public final EPubReaderActivity activity;

    public ReaderTask(EPubReaderActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EPubReaderActivity activity = this.activity;
                PageHelper.requireNonNullParameter(activity, "this$0");
                ReaderPresenter presenter = activity.getPresenter();
                // Preview books send no progress.
                if (!presenter.getEpubBook().isPreview()) {
                    BugReportLogger.logVerbose("testProgress", "sendReadingProgressAPIToServer");
                    ElementDetail bookmodel = presenter.getEpubBook().getBookmodel();
                    NAEpubbook epubbook = presenter.getEpubBook();
                    // Combines the main webview's page percentage with the current chapter's page
                    // count and index into a whole-book progress value.
                    double computeBookProgress = BookNavUtils.computeBookProgress(epubbook, presenter.getEpubBook().getReferenceMainWebviewPagePercentage(), epubbook.getReferenceCurrentChapterPageCountFromMainEpubWebview(), epubbook.getReferenceCurrentChapterIndexFromMainEpubWebview());
                    // The progress is passed as a float along with the book's element id.
                    presenter.getProgressHelper().updateProgress(activity, 139810, bookmodel.getElementId(), (float) computeBookProgress);
                    return;
                }
                return;
            default:
                EPubReaderActivity activity3 = this.activity;
                PageHelper.requireNonNullParameter(activity3, "this$0");
                View view = activity3.drawCropView;
                if (view == null) {
                    PageHelper.throwUninitialized("drawCropView");
                    throw null;
                } else if (!view.isShown() && !activity3.actionModeActive) {
                    NAEpubWebview webview = activity3.epubWebview;
                    if (webview == null) {
                        PageHelper.throwUninitialized("epubWebview");
                        throw null;
                    } else if (webview.pageFinished && !webview.anchorJump && !activity3.ignoreTapDelay) {
                        // Left-to-right books go to the previous page here, right-to-left books to
                        // the next page.
                        if (!activity3.getPresenter().getEpubBook().isReadingDirectionRightToLeft()) {
                            NAEpubWebview webview3 = activity3.epubWebview;
                            if (webview3 != null) {
                                webview3.goToPreviousPage();
                            } else {
                                PageHelper.throwUninitialized("epubWebview");
                                throw null;
                            }
                        } else {
                            NAEpubWebview webview4 = activity3.epubWebview;
                            if (webview4 != null) {
                                webview4.goToNextPage();
                            } else {
                                PageHelper.throwUninitialized("epubWebview");
                                throw null;
                            }
                        }
                        // Note icons and the highlight button are cleared only after a turn has
                        // happened.
                        activity3.clearNoteIcons();
                        activity3.removeHighlightButtonView();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
