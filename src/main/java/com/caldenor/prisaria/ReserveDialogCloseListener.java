/*
 * Dismisses the reserve list activity's dialog on click, reaching the activity through the
 * ReserveFetchTask it was built with.
 */
package com.caldenor.prisaria;

import android.view.View;

public class ReserveDialogCloseListener implements View.OnClickListener {
    public final ReserveListActivity.ReserveFetchTask holder;

    public ReserveDialogCloseListener(ReserveListActivity.ReserveFetchTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.activity.dialog.dismiss();
    }
}
