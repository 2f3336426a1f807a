// The Play Billing library's broadcast receiver for purchase updates (zzg in billing 4.0.0, package-private there).
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.play_billing.zza;

import app.cache3.ObjectHolder;

public final class u_2 extends BroadcastReceiver {
    /** Whether the receiver is registered. */
    public boolean b;
    /** The broadcast manager (an ObjectHolder of kind 2) that owns this receiver. */
    public final ObjectHolder c;
    private final PurchasesUpdatedListener listener;

    public u_2(ObjectHolder manager, PurchasesUpdatedListener listener, Object unused) {
        this.c = manager;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BillingResult result = zza.zzg(intent, "BillingBroadcastManager");
        listener.onPurchasesUpdated(result, zza.zzi(intent.getExtras()));
    }
}
