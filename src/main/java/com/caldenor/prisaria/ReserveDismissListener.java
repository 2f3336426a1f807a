/*
 * When a dialog is dismissed, clears the reserve list and then starts a new ReserveFetchTask with
 * taskName getReserve, so the list is reloaded after each dismissal.
 */
package com.caldenor.prisaria;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

public class ReserveDismissListener implements DialogInterface.OnDismissListener {
    public final ReserveListActivity.ReserveFetchTask holder;

    public ReserveDismissListener(ReserveListActivity.ReserveFetchTask holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        holder.activity.resetList();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("taskName", "getReserve");
        holder.activity.new ReserveFetchTask().runTask(hashMap);
    }
}
