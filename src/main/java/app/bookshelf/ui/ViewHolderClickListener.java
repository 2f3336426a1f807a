/*
 * Forwards a click on a child view to the whole card by calling performClick on the
 * BookCardHolder's itemView, so the card's own listener decides what happens.
 */
package app.bookshelf.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import checks.Checks;

public final class ViewHolderClickListener implements View.OnClickListener {
    public final int kind;
    public final BookCardHolder holder;

    public ViewHolderClickListener(BookCardHolder bookHolder, int kind) {
        this.kind = kind;
        this.holder = bookHolder;
    }

    @Override
    public final void onClick(View view) {
        // Both branches do the same thing, so every kind value gives the same result.
        switch (kind) {
            case 0: {
                RecyclerView.ViewHolder viewHolder = this.holder;
                Checks.requireNonNullParameter(viewHolder, "this$0");
                viewHolder.itemView.performClick();
                return;
            }
            default: {
                RecyclerView.ViewHolder viewHolder = this.holder;
                Checks.requireNonNullParameter(viewHolder, "this$0");
                viewHolder.itemView.performClick();
                return;
            }
        }
    }
}
