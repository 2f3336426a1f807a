/*
 * Handles the user's answer to the ad dialog by writing flags into a SharedPreferences file named
 * from a fixed prefix plus accountKey. Confirming sets both the ad-on flag and the ever-asked
 * flag, then either shows a rewarded ad that carries onDone or calls onDone at once. Cancelling
 * calls onDone and then sets only the ever-asked flag.
 */
package elmetec

import android.content.Context
import androidx.fragment.app.FragmentActivity
import dialog.ConfirmDialogFragment

/**
 * Stores the user's answer to the ad prompt in the per-account ad preferences.
 */
class AdPurchaseCallback(
    private val context: Context,
    private val accountKey: String,
    private val adHelper: AdManager,
    private val adOn: Boolean,
    private val force: Boolean,
    private val fragmentActivity: FragmentActivity,
    private val onDone: () -> Unit
) : ConfirmDialogFragment.ConfirmListener {
    override fun onConfirm() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the checks below see the new value if they read this same file.
        context
            .getSharedPreferences("pubu_user_ad_pref" + accountKey, Context.MODE_PRIVATE)
            .edit()
            .putBoolean("is_user_ad_on", true)
            .apply()
        context
            .getSharedPreferences("pubu_user_ad_pref" + accountKey, Context.MODE_PRIVATE)
            .edit()
            .putBoolean("HAS_EVER_ADD_ON", true)
            .apply()
        // onDone is passed on when both checks pass. Otherwise it is invoked directly.
        if (adHelper.isAdOn(context, accountKey)
            && adHelper.isVideoAdOn(
                context, accountKey, adOn, force
            )
        ) {
            adHelper.showRewardedAd(context, accountKey, fragmentActivity, onDone)
        } else {
            onDone.invoke()
        }
    }

    override fun onCancel() {
        onDone.invoke()
        context
            .getSharedPreferences("pubu_user_ad_pref" + accountKey, Context.MODE_PRIVATE)
            .edit()
            .putBoolean("HAS_EVER_ADD_ON", true)
            .apply()
    }
}
