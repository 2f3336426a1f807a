/*
 * Click handler that closes the dialog held by the reserve list activity, reached through the
 * fetch task passed to its constructor.
 */
package com.caldenor.prisaria;

import android.view.View;

public class ReserveDialogDismissListener implements View.OnClickListener {
    public final ReserveListActivity.ReserveFetchTask holder;

    public ReserveDialogDismissListener(ReserveListActivity.ReserveFetchTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.activity.dialog.dismiss();
    }
}
