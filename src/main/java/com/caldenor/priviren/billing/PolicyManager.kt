package com.caldenor.priviren.billing

import android.content.Context
import android.content.Intent
import com.caldenor.priviren.GtPolicyNServiceActivity

/**
 * Opens the policy pages of GtPolicyNServiceActivity; the "case" extra picks the page
 * (1 privacy policy, 2 terms of service).
 */
class PolicyManager {
    fun openPrivacyPolicy(context: Context) = openPage(context, CASE_POLICY)

    fun openTermsOfService(context: Context) = openPage(context, CASE_SERVICE)

    private fun openPage(context: Context, case: Int) {
        val intent = Intent(context, GtPolicyNServiceActivity::class.java)
        intent.putExtra("case", case)
        context.startActivity(intent)
    }

    companion object {
        const val CASE_POLICY = 1
        const val CASE_SERVICE = 2
    }
}
