package com.caldenor.priviren.billing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.OneShot
import com.android.billingclient.api.Purchase

/**
 * Holds the subscription state of GoogleInAppBillingActivity. Each purchase reported by Play Billing
 * is posted as (already acknowledged, purchase); the observer sends unacknowledged ones to the
 * server, which decides whether the subscription is granted.
 */
class GoogleInAppBillingViewModel : app.priviren.util.ViewModelTags() {
    val subscriptionStatus: MutableLiveData<OneShot<Pair<Boolean, Purchase?>>> = MutableLiveData()

    fun onPurchases(purchases: List<Purchase>?) {
        if (purchases == null) return
        for (purchase in purchases) {
            // Pending purchases are not paid yet; only completed ones go on.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                subscriptionStatus.postValue(OneShot(Pair(purchase.isAcknowledged, purchase)))
            }
        }
    }
}
