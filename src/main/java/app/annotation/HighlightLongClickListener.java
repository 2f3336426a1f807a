/*
 * Long-press handler for a NoteListFragment row that builds a confirmation dialog. The dialog asks
 * whether to remove a highlight or a note, depending on the kind of view holder. Cancel goes to a
 * ClickDispatcher4 built for the fragment. OK goes to an ActionClickListener that carries the
 * fragment, note item, adapter and position. The dialog that is shown is stored in
 * fragment.dialog. If the fragment has no activity, nothing is built.
 */
package app.annotation;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.crop.PubuDialogBuilder;
import app.player.ClickDispatcher4;
import app.store.ActionClickListener;
import app.text3.Checks;

import com.caldenor.library.R;

// Replaces lambda
public final class HighlightLongClickListener
implements View.OnLongClickListener {

    public final NoteListFragment fragment;
    public final RecyclerView.ViewHolder holder;
    public final NoteListFragment.NoteItem noteItem;
    public final NoteListFragment.NoteAdapter adapter;
    /**
     * The adapter position captured when the listener was created; it is passed unchanged to the
     * OK handler.
     */
    public final int position;

    public HighlightLongClickListener(NoteListFragment fragment, RecyclerView.ViewHolder holder,
                                      NoteListFragment.NoteItem noteItem, NoteListFragment.NoteAdapter adapter, int position) {
        this.fragment = fragment;
        this.holder = holder;
        this.noteItem = noteItem;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        NoteListFragment fragment =
            this.fragment;
        RecyclerView.ViewHolder holder =
            this.holder;
        NoteListFragment.NoteItem noteItem = this.noteItem;
        NoteListFragment.NoteAdapter adapter = this.adapter;
        int position = this.position;

        Checks.requireNonNullParameter(
            fragment, "this$0");
        Checks.requireNonNullParameter(
            holder, "$holder");
        Checks.requireNonNullParameter(
            noteItem, "$noteItem");
        Checks.requireNonNullParameter(
            adapter, "this$1");
        // getActivity is null while the fragment is detached, and in that case no dialog is built.
        if (fragment.getActivity() != null) {
            PubuDialogBuilder dialog =
                new PubuDialogBuilder(fragment.getActivity());
            Activity activity =
                fragment.getActivity();
            Checks.requireNonNull(activity);
            dialog.setTitle(
                activity.getResources().getString(R.string.wow)
            );
            // The message depends on the holder type: a SelectTextHolder gets the
            // highlight-removal text and a NoteHolder gets the note-removal text. Any other holder
            // leaves the dialog without a message.
            if (holder instanceof NoteListFragment.NoteAdapter.SelectTextHolder) {
                dialog.setMessage(
                    fragment.getString(R.string.RemoveHL)
                );
            }
            if (holder instanceof NoteListFragment.NoteAdapter.NoteHolder) {
                dialog.setMessage(
                    fragment.getString(R.string.RemoveNote)
                );
            }
            // The dialog is not cancelable, so back presses and outside touches do not close it
            // and one of the two buttons has to be chosen.
            dialog.setCancelable(false);
            ClickDispatcher4 cancelListener =
                new ClickDispatcher4(fragment);
            dialog.setCancelButton(
                fragment.getResources().getString(R.string.Cancel),
                cancelListener
            );
            // The OK handler gets everything it needs to delete the item and update the list: the
            // fragment, the note item, the adapter and the position.
            ActionClickListener okListener =
                new ActionClickListener(
                    fragment,
                    noteItem,
                    adapter,
                    position
                );
            Activity activity2 = fragment.getActivity();
            Checks.requireNonNull(activity2);
            dialog.setOkButton(
                activity2.getResources().getString(R.string.OK),
                okListener
            );
            // The dialog returned by show() is kept in fragment.dialog.
            fragment.dialog = dialog.show();
        }

        // Returns false, so the long press is reported as not consumed. BookmarkLongClickListener
        // returns true instead.
        return false;
    }
}
