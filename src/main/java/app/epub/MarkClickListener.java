package app.epub;

import android.view.View;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

import app.reader.bookmark.Bookmark;
import app.text3.PageHelper;
import app.epub.html.NoteStore;

// Handles taps on highlight and note markers inside the EPUB WebView.
public final class MarkClickListener implements View.OnClickListener {
    /**
     * kind 0 removes the tapped highlight. Kind 1 and every other kind open the note dialog for
     * the key.
     */
    public final int kind;
    public final EPubReaderActivity activity;
    public final String key;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                EPubReaderActivity this$0 = activity;
                String userMarkId = key;
                int i = EPubReaderActivity.DEFAULT_VALUE;
                PageHelper.requireNonNullParameter(this$0, "this$0");
                PageHelper.requireNonNullParameter(userMarkId, "$userMarkId");
                // suppressTap is cleared by clearSuppressRunnable 500 ms later. Removing pending
                // posts first restarts the window on repeated taps, so an earlier post cannot
                // clear it early.
                this$0.suppressTap = true;
                this$0.clearActionHandler.removeCallbacks(this$0.clearSuppressRunnable);
                this$0.clearActionHandler.postDelayed(this$0.clearSuppressRunnable, 500L);
                this$0.removeHighlightButtonView();
                NAEpubWebview epubWebview = this$0.epubWebview;
                if (epubWebview == null) {
                    PageHelper.throwUninitialized("epubWebview");
                    throw null;
                }
                // The id is spliced into a single-quoted JS literal, so it must not contain a
                // quote. The script is queued before the stored mark is deleted, and its result is
                // discarded.
                epubWebview.evaluateJavascript("removeHLOrNote ('" + epubWebview.highlightClassName + "','" + userMarkId + "');", JsResultCallback.INSTANCE_3);
                Bookmark usermarksForMarkId = this$0.getPresenter().getUsermarkStore().getUsermarksForMarkId(userMarkId);
                // With no stored mark for this id, only the on-page marker goes, and usermarks are
                // not reloaded.
                if (usermarksForMarkId != null) {
                    NoteStore.deleteNote(usermarksForMarkId);
                    this$0.getPresenter().reloadUsermarks();
                    return;
                }
                return;
            }
            case 1: {
                EPubReaderActivity this$0 = activity;
                String markKey = key;
                int i = EPubReaderActivity.DEFAULT_VALUE;
                PageHelper.requireNonNullParameter(this$0, "this$0");
                PageHelper.requireNonNullParameter(markKey, "$key");
                Bookmark usermark = this$0.getPresenter().findUsermark(markKey);
                // A key with no matching usermark does nothing.
                if (usermark != null) {
                    this$0.showNoteDialog(usermark, false);
                    return;
                }
                return;
            }
            default: {
                EPubReaderActivity this$0 = activity;
                String markKey = key;
                int i = EPubReaderActivity.DEFAULT_VALUE;
                PageHelper.requireNonNullParameter(this$0, "this$0");
                PageHelper.requireNonNullParameter(markKey, "$key");
                Bookmark usermark = this$0.getPresenter().findUsermark(markKey);
                if (usermark != null) {
                    this$0.showNoteDialog(usermark, false);
                    return;
                }
                return;
            }
        }
    }
    public MarkClickListener(EPubReaderActivity activity, String key, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.key = key;
    }
}
