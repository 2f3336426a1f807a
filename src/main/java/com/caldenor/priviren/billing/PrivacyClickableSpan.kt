package com.caldenor.priviren.billing

import android.content.Context
import android.text.style.ClickableSpan
import android.view.View

/** Link on the privacy text of the subscription screen: opens the privacy policy. */
class PrivacyClickableSpan(private val policyManager: PolicyManager, private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        policyManager.openPrivacyPolicy(context)
    }
}
