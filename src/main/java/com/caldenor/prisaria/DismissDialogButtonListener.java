/*
 * Closes the activity's reservation dialog on click, reaching the activity through the background
 * task that created this listener.
 */
package com.caldenor.prisaria;

import android.view.View;

public class DismissDialogButtonListener implements View.OnClickListener {
    public final BookDetailActivity.BookBackgroundTask holder;

    public DismissDialogButtonListener(BookDetailActivity.BookBackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.activity.reservationDialog.dismiss();
    }
}
