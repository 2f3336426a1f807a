/*
 * Runs the delete confirmed from a thumbnail long press in bookmark mode. It first drops the row
 * at the stored position from the grid's adapter. It then loads the book's marks, removes the
 * first default-kind mark whose owner matches the page string, saves the remaining marks, and
 * posts them on the reader event bus so other views can refresh.
 */
package app.reader.notes;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.Annotation;
import app.bookmark.MarkStore;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.ReaderEventBus;

import dialog.ConfirmDialogHelper;

import java.util.List;

public class DeleteThumbnailCallback implements ConfirmDialogHelper.CancelCallback {
        public final ReaderTocFragment fragment;
        public final Context context;
        public final int position;
        /**
         * One-based page number as text, compared against Annotation.owner.
         */
        public final String path;

        public DeleteThumbnailCallback(ReaderTocFragment fragment, Context context, int position, String path) {
            this.fragment = fragment;
            this.context = context;
            this.position = position;
            this.path = path;
        }

        @Override
        public void onCancel() {
            ElementDetail book = fragment.book;
            RecyclerView recyclerView = fragment.recyclerView;
            if (recyclerView != null && recyclerView.getAdapter() != null
                    && fragment.recyclerView.getAdapter() instanceof ReaderTocFragment.ThumbnailAdapter && book != null) {
                ReaderTocFragment.ThumbnailAdapter adapter = (ReaderTocFragment.ThumbnailAdapter) fragment.recyclerView.getAdapter();
                int size = adapter.items.size();
                List<Annotation> marks = null;
                // The row is removed only when the position is inside the list; a stale position
                // leaves the grid unchanged.
                if (position < size && position >= 0) {
                    adapter.items.remove(position);
                    adapter.notifyItemRangeRemoved(position, 1);
                    adapter.notifyItemRangeChanged(position, adapter.items.size(), null);
                }
                // This is null when the book has no document id, and then nothing is removed from
                // storage.
                MarkStore store = fragment.getBookCache(book, context);
                if (store != null) {
                    marks = store.loadMarks();
                }
                if (marks != null && !marks.isEmpty()) {
                    // Drop the default-kind mark of this page and persist the rest
                    for (Annotation mark : marks) {
                        if (mark.owner.equals(path) && mark.kind == 0) {
                            // Removing during the for-each loop is followed at once by break, so
                            // the iterator is never advanced after the list changes.
                            marks.remove(mark);
                            // getBookCache builds a new MarkStore for the same document id, and
                            // the list saved through it no longer holds the removed mark.
                            fragment.getBookCache(book, context).saveMarks(marks);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // The list is posted even when no mark matched the page.
                    ReaderEventBus.getInstance().notifyMarks(marks);
                }
            }
        }
    }
