/*
 * Deletes the note at the captured position. It closes the dialog, deletes the note through
 * NoteStore, drops it from the fragment's notes list and refreshes the adapter, in that order.
 */
package app.annotation;

import android.view.View;

import app.epub.html.NoteStore;
import app.reader.bookmark.Bookmark;

// OK button of the note delete dialog
public class ConfirmDeleteListener
implements View.OnClickListener {

    public final NoteLongClickListener listener;
    public final int position;

    public ConfirmDeleteListener(NoteLongClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.dialog.dismiss();
        // The note is read before it is removed: getNote and notes share one list, so removing
        // first would shift later entries into this position.
        Bookmark note = listener.fragment.adapter.getNote(position);
        NoteStore.deleteNote(note);
        listener.fragment.notes.remove(position);
        // The refresh comes after the removal so the ListView recounts the rows and redraws
        // without the deleted entry.
        listener.fragment.adapter.notifyDataSetChanged();
    }
}
