/*
 * When the ad dialog is dismissed, stores the current epoch milliseconds under the later-key in
 * the per-account ad preferences, then calls onDone once the write is queued.
 */
package elmetec

import android.content.Context
import dialog.ConfirmDialogFragment

/**
 * Records when the user postponed the ad prompt.
 */
class LaterAdCallback(private val context: Context, private val accountKey: String, private val onDone: () -> Unit) : ConfirmDialogFragment.ResultListener {
    override fun onDismissed() {
        val currentTime = System.currentTimeMillis()
        context
            .getSharedPreferences("pubu_user_ad_pref" + accountKey, Context.MODE_PRIVATE)
            .edit()
            .putLong("HAS_EVER_ADD_ON_LATER", currentTime)
            .apply()
        onDone.invoke()
    }
}
