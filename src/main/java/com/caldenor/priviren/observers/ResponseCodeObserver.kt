package com.caldenor.priviren.observers

import androidx.lifecycle.Observer
import app.util.OneShot
import com.android.billingclient.api.BillingClient
import com.caldenor.priviren.GoogleInAppBillingActivity

/**
 * Reacts to the billing connection result: once connected, the subscription product is queried;
 * any other code means no store service, so the subscription cannot be bought.
 */
class ResponseCodeObserver(private val activity: GoogleInAppBillingActivity) : Observer<OneShot<Int>> {
    override fun onChanged(value: OneShot<Int>) {
        val code = value.take() ?: return
        if (code == BillingClient.BillingResponseCode.OK) {
            activity.billingLifecycle?.querySkuDetails(listOf("gtbook2019"), BillingClient.SkuType.SUBS)
        } else {
            activity.showSubscribeFailDialog()
        }
    }
}
