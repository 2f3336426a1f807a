/*
 * Reacts to the redeem confirm dialog. Confirming shows a non-cancelable loading dialog, runs
 * ActionTask on a fresh single-thread executor and tracks the confirmation, while cancelling only
 * tracks it.
 */
package app.redeem

import androidx.fragment.app.FragmentActivity
import app.player.ActionTask
import com.caldenor.RedeemNowActivity
import com.caldenor.apt.priviren.R
import app.util.AnalyticsTracker
import dialog.ConfirmDialogFragment
import java.util.concurrent.Executors

class RedeemCallback(
    private val activity: RedeemNowActivity,
    private val userId: String,
    private val redeemId: String,
    private val isRetry: Boolean,
    private val context: FragmentActivity
): ConfirmDialogFragment.ConfirmListener {
    override fun onConfirm() {
        // Create a single-threaded executor for running tasks
        val executor = Executors.newSingleThreadExecutor()

        // Show loading progress
        activity.termConverter.createDialog(activity.context, activity.context.getString(R.string.loading))
        activity.termConverter.showDialog()

        // Disable interaction on the activity
        activity.termConverter.setDialogCancelable(false)

        // Execute a background task for the redeem action
        executor.submit(ActionTask(userId, redeemId, activity, activity.context, isRetry))
        // Lets the submitted task finish but accepts no more work, so the thread ends afterwards;
        // each confirm makes its own executor.
        executor.shutdown()
        // The loading dialog uses activity.context, while tracking uses the constructor's context;
        // the flag is true here and false in onCancel.
        AnalyticsTracker.getInstance().trackExchangeConfirm(context, isRetry, true)
    }
    override fun onCancel() {
        AnalyticsTracker.getInstance().trackExchangeConfirm(context, isRetry, false)
    }
}
