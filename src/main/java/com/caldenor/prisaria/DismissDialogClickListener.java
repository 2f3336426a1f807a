/*
 * Closes one of two dialogs on click: the unsubscribe dialog held by an UnsubscribeLinkSpan, or
 * the reservation dialog of a BookDetailActivity task. Each constructor sets one field and nulls
 * the other, and onClick uses the span when it is set.
 */
package com.caldenor.prisaria;

import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {
    public final UnsubscribeLinkSpan span;
    /** Set instead of span when closing BookDetailActivity's reservation dialog. */
    public final BookDetailActivity.BookBackgroundTask holder;

    public DismissDialogClickListener(UnsubscribeLinkSpan span) {
        this.span = span;
        this.holder = null;
    }

    public DismissDialogClickListener(BookDetailActivity.BookBackgroundTask holder) {
        this.span = null;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.span != null) this.span.dialog.dismiss();
        else this.holder.activity.reservationDialog.dismiss();
    }
}
