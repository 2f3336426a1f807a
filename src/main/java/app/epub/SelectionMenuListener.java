/*
 * Menu-item listener for the text selection action mode, with kind picking the item. Kinds 0 and 2
 * call highLightSel in the page with the highlight or note class name, kind 1 toggles a bookmark,
 * and any higher kind calls getSelText. Script results go through a NextTaskCallback to
 * ScriptResultHandler, PageUpdateHandler or WebviewStringCallback. Every branch finishes the
 * action mode, clears actionModeActive and returns true so the click counts as handled.
 */
package app.epub;

import android.view.ActionMode;
import android.view.MenuItem;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

import app.text3.PageHelper;

// Handles the items of the text selection menu.
public final class SelectionMenuListener implements MenuItem.OnMenuItemClickListener {
    public final int kind;
    public final EPubReaderActivity activity;
    public final ActionMode actionMode;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (kind) {
            case 0: {
                ActionMode mode = actionMode;
                PageHelper.requireNonNullParameter(activity, "this$0");
                NAEpubWebview epubWebview = activity.epubWebview;
                if (epubWebview == null) {
                    PageHelper.throwUninitialized("epubWebview");
                    throw null;
                }
                // The lambda casts whatever it receives to HashMap<String, String> before calling
                // ScriptResultHandler; NextTaskCallback kind 2 is used here.
                epubWebview.evaluateJavascript("highLightSel('" + epubWebview.highlightClassName + "');", new NextTaskCallback(epubWebview, r -> { new ScriptResultHandler(epubWebview).invoke((java.util.HashMap<String, String>) r); return kotlin.Unit.INSTANCE; }, 2));
                // finish runs as soon as the script is sent, because evaluateJavascript returns
                // before the result comes back.
                mode.finish();
                activity.actionModeActive = false;
                return true;
            }
            case 1: {
                ActionMode mode = actionMode;
                PageHelper.requireNonNullParameter(activity, "this$0");
                activity.toggleBookmark();
                mode.finish();
                activity.actionModeActive = false;
                return true;
            }
            case 2: {
                ActionMode mode = actionMode;
                PageHelper.requireNonNullParameter(activity, "this$0");
                NAEpubWebview epubWebview = activity.epubWebview;
                if (epubWebview == null) {
                    PageHelper.throwUninitialized("epubWebview");
                    throw null;
                }
                // Same call as kind 0 but with noteClassName, and the map goes to
                // PageUpdateHandler through NextTaskCallback kind 3.
                epubWebview.evaluateJavascript("highLightSel('" + epubWebview.noteClassName + "');", new NextTaskCallback(epubWebview, r -> { new PageUpdateHandler(epubWebview).invoke((java.util.HashMap<String, String>) r); return kotlin.Unit.INSTANCE; }, 3));
                mode.finish();
                activity.actionModeActive = false;
                return true;
            }
            default: {
                ActionMode mode = actionMode;
                PageHelper.requireNonNullParameter(activity, "this$0");
                NAEpubWebview epubWebview = activity.epubWebview;
                if (epubWebview == null) {
                    PageHelper.throwUninitialized("epubWebview");
                    throw null;
                }
                // Here the result is cast to String rather than to a map, and NextTaskCallback
                // kind 1 is used.
                epubWebview.evaluateJavascript("getSelText();", new NextTaskCallback(epubWebview, r -> { new WebviewStringCallback(epubWebview).invoke((String) r); return kotlin.Unit.INSTANCE; }, 1));
                mode.finish();
                activity.actionModeActive = false;
                return true;
            }
        }
    }
    public SelectionMenuListener(EPubReaderActivity activity, ActionMode actionMode, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.actionMode = actionMode;
    }
}
