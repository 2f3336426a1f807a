/*
 * Long-press handler for a BookmarkListFragment row. It opens that fragment's delete dialog with a
 * DeleteBookmarkCallback built for the pressed position, and returns true so the press is consumed
 * and no item click follows.
 */
package app.annotation;

import android.view.View;
import android.widget.AdapterView;

import app.text3.Checks;

// Replaces lambda
public final class BookmarkLongClickListener
implements AdapterView.OnItemLongClickListener {

    public final BookmarkListFragment fragment;

    public BookmarkLongClickListener(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View v, int pos, long id) {
        BookmarkListFragment fragment =
            this.fragment;

        Checks.requireNonNullParameter(
            fragment, "this$0");
        // The pressed position is passed twice, as the index used for the bounds check and as the
        // row that gets removed.
        DeleteBookmarkCallback callback =
            new DeleteBookmarkCallback(
                fragment, pos, pos
            );
        fragment.showDeleteDialog(
            v.getContext(),
            callback
        );

        return true;
    }
}
