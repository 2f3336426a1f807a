/*
 * When the dialog helper calls onCancel, deletes the note at the stored position of the fragment's
 * note list, both from the book's store via tocProvider and from the adapter's list. The note's
 * type decides which store call runs, and the adapter is told about the removal so the rows below
 * it rebind.
 */
package app.reader.notes;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.Annotation;

import com.caldenor.network.beans.sub.ElementDetail;

import dialog.ConfirmDialogHelper;

import java.util.List;

public class BookmarkConfirmCallback implements ConfirmDialogHelper.CancelCallback {
        public final ReaderNoteFragment fragment;
        public final Context context;
        public final ElementDetail detail;
        public final int position;

        public BookmarkConfirmCallback(ReaderNoteFragment fragment, Context context, ElementDetail elementDetail, int position) {
            this.fragment = fragment;
            this.context = context;
            this.detail = elementDetail;
            this.position = position;

        }

        @Override
        public void onCancel() {
            // Without a provider nothing is deleted from storage, so the row is also left in place
            // to keep the list matching the store.
            if (fragment.tocProvider != null) {
                RecyclerView recyclerView = fragment.noteList;
                if (recyclerView != null && recyclerView.getAdapter() != null
                        && fragment.noteList.getAdapter() instanceof ReaderNoteFragment.NoteAdapter) {
                    ReaderNoteFragment.NoteAdapter adapter = (ReaderNoteFragment.NoteAdapter) fragment.noteList.getAdapter();
                    List<ReaderNoteFragment.NoteItem> items = adapter.items;
                    if (items != null && !items.isEmpty()) {
                        // Type 1 rows hold an Annotation and are deleted as a mark; type 2 rows
                        // are deleted by their page number.
                        if (items.get(position).type == 1) {
                            Annotation mark = items.get(position).element;
                            fragment.tocProvider.deleteMark(context, mark, detail);
                        }
                        if (items.get(position).type == 2) {
                            fragment.tocProvider.deletePageMark(context, detail, items.get(position).page);
                        }
                        // The row is removed only when the position is still inside the list, for
                        // example when the list has not shrunk since the dialog opened.
                        if (position < adapter.items.size() && position >= 0) {
                            adapter.items.remove(position);
                            adapter.notifyItemRangeRemoved(position, 1);
                            // Rows after the removed one now sit one slot earlier, so they are
                            // rebound from that position to the end.
                            adapter.notifyItemRangeChanged(position, adapter.items.size(), null);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
