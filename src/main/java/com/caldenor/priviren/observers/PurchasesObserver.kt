package com.caldenor.priviren.observers

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.Purchase
import com.caldenor.priviren.GoogleInAppBillingActivity
import com.caldenor.priviren.billing.GoogleInAppBillingViewModel

/** Hands the purchases reported by Play Billing to the screen's view model. */
class PurchasesObserver(private val activity: GoogleInAppBillingActivity) : Observer<List<Purchase>> {
    override fun onChanged(value: List<Purchase>) {
        ViewModelProvider(activity).get(GoogleInAppBillingViewModel::class.java).onPurchases(value)
    }
}
