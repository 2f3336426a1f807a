/*
 * Runs through the onCancel hook of the bookmark delete dialog. It deletes the chosen bookmark
 * through NoteStore, removes it from the fragment's bookmarks list and refreshes the adapter. It
 * then sends the shortened list to every NoteListener registered on the ReaderEventBus. The
 * bookmark is read before it is removed, and the adapter and listeners see the list only after the
 * removal.
 */
package app.annotation;

import android.widget.BaseAdapter;

import java.util.ArrayList;

import app.epub.html.NoteStore;
import app.reader.bookmark.Bookmark;
import app.text3.Checks;
import com.caldenor.quadero.ReaderEventBus;
import dialog.ConfirmDialogHelper;

// Replaces lambda from BookmarkLongClickListener
public final class DeleteBookmarkCallback
implements ConfirmDialogHelper.CancelCallback {

    public final BookmarkListFragment fragment;
    /**
     * position is used for the bounds check and row picks the entry. BookmarkLongClickListener
     * passes the same value for both.
     */
    public final int position, row;

    public DeleteBookmarkCallback(BookmarkListFragment fragment, int position, int row) {
        this.fragment = fragment;
        this.position = position;
        this.row = row;
    }

    @Override
    public final void onCancel() {
        BookmarkListFragment fragment =
            this.fragment;
        int position = this.position;
        int row = this.row;

        Checks.requireNonNullParameter(
            fragment, "this$0");
        if (fragment.bookmarks != null) {
            Checks.requireNonNull(
                fragment.bookmarks);
            // Does nothing if the list has already shrunk past the position: with 3 bookmarks and
            // position 3 nothing is read or removed.
            if (fragment.bookmarks.size() > position) {
                ArrayList<Bookmark> bookmarks =
                    fragment.bookmarks;
                Checks.requireNonNull(bookmarks);
                // The bookmark is fetched before remove(row) because removing it shifts every
                // later entry down by one.
                Bookmark bookmark =
                    bookmarks.get(row);
                NoteStore.deleteNote(bookmark);
                ArrayList<Bookmark> bookmarks2 =
                    fragment.bookmarks;
                Checks.requireNonNull(bookmarks2);
                bookmarks2.remove(row);
                BaseAdapter adapter =
                    fragment.adapter;
                Checks.requireNonNull(adapter);
                adapter.notifyDataSetChanged();
                ReaderEventBus eventBus =
                    ReaderEventBus.getInstance();
                // This is the same list object that was just shortened, so the listeners get the
                // state after the deletion.
                ArrayList<Bookmark> notes =
                    fragment.bookmarks;

                // Tell every registered note listener about the new list
                for (ReaderEventBus.Listener listener : eventBus.listeners) {
                    // The null check and instanceof filter skip empty slots and any listener that
                    // is not a NoteListener.
                    if (listener != null && listener instanceof ReaderEventBus.NoteListener) {
                        ((ReaderEventBus.NoteListener) listener).onNotesLoaded(notes);
                    }
                }
            }
        }
    }
}
