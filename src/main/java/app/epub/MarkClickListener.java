/*
 * Click listener for marks in the reader, with kind picking the action. Kind 0 removes the mark
 * whose id is key: it holds off taps briefly, removes the highlight button, runs removeHLOrNote in
 * the page, deletes any stored note and reloads usermarks. Kind 1 and every higher kind look up
 * the usermark for key and open the note dialog for it.
 */
package app.epub;

import android.view.View;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

import app.reader.bookmark.Bookmark;
import app.text3.PageHelper;
import app.epub.html.NoteStore;

// Handles taps on highlight and note markers inside the EPUB WebView.
public final class MarkClickListener implements View.OnClickListener {
    public final int kind;
    public final EPubReaderActivity activity;
    public final String key;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                String userMarkId = key;
                PageHelper.requireNonNullParameter(activity, "this$0");
                PageHelper.requireNonNullParameter(userMarkId, "$userMarkId");
                // Each tap restarts a 500 ms wait: removing any pending clearSuppressRunnable
                // before posting it again means repeated taps delay it rather than queue several
                // runs.
                activity.suppressTap = true;
                activity.clearActionHandler.removeCallbacks(activity.clearSuppressRunnable);
                activity.clearActionHandler.postDelayed(activity.clearSuppressRunnable, 500L);
                activity.removeHighlightButtonView();
                NAEpubWebview epubWebview = activity.epubWebview;
                // A null epubWebview ends the click in an exception; throw null raises a
                // NullPointerException if throwUninitialized returns.
                if (epubWebview == null) {
                    PageHelper.throwUninitialized("epubWebview");
                    throw null;
                }
                // highlightClassName is passed even when the mark is a note, and the id is placed
                // between single quotes in the script text.
                epubWebview.evaluateJavascript("removeHLOrNote ('" + epubWebview.highlightClassName + "','" + userMarkId + "');", JsResultCallback.INSTANCE_3);
                Bookmark usermarksForMarkId = activity.getPresenter().getUsermarkStore().getUsermarksForMarkId(userMarkId);
                // When the store has no usermark for the id, only the page mark is removed;
                // nothing is deleted and usermarks are not reloaded.
                if (usermarksForMarkId != null) {
                    NoteStore.deleteNote(usermarksForMarkId);
                    activity.getPresenter().reloadUsermarks();
                    return;
                }
                return;
            }
            case 1: {
                String markKey = key;
                PageHelper.requireNonNullParameter(activity, "this$0");
                PageHelper.requireNonNullParameter(markKey, "$key");
                Bookmark usermark = activity.getPresenter().findUsermark(markKey);
                if (usermark != null) {
                    activity.showNoteDialog(usermark, false);
                    return;
                }
                return;
            }
            default: {
                String markKey = key;
                PageHelper.requireNonNullParameter(activity, "this$0");
                PageHelper.requireNonNullParameter(markKey, "$key");
                Bookmark usermark = activity.getPresenter().findUsermark(markKey);
                if (usermark != null) {
                    activity.showNoteDialog(usermark, false);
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
