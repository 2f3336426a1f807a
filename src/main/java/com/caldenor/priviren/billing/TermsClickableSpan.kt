package com.caldenor.priviren.billing

import android.content.Context
import android.text.style.ClickableSpan
import android.view.View

/** Link on the terms text of the subscription screen: opens the terms of service. */
class TermsClickableSpan(private val policyManager: PolicyManager, private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        policyManager.openTermsOfService(context)
    }
}
