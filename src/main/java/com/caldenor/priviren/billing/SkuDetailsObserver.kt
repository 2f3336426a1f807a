package com.caldenor.priviren.billing

import androidx.lifecycle.Observer
import app.util.OneShot
import com.android.billingclient.api.SkuDetails
import com.caldenor.priviren.GoogleInAppBillingActivity

/** Shows the subscription product returned by Play Billing and keeps it for the subscribe button. */
class SkuDetailsObserver(private val activity: GoogleInAppBillingActivity) : Observer<OneShot<List<SkuDetails>?>> {
    override fun onChanged(value: OneShot<List<SkuDetails>?>) {
        val list = value.take() ?: return
        activity.skuDetailsList = list
        if (list.isNotEmpty()) {
            activity.productTitle.text = list[0].title
            activity.productContent.text = list[0].description
        }
    }
}
