package account

import android.content.Context
import android.content.Intent
import dialog.ConfirmDialogFragment

class ActivityStartListener(
    private val handler: AppInitializer,
    private val context: Context,
    private val intent: Intent
) : ConfirmDialogFragment.ConfirmListener {

    /**
     * Both answers record the current time, so the answer is stored whether the user accepts or
     * declines.
     */
    override fun onConfirm() {
        // Action when the user clicks OK
        try {
            // Record the time of the answer
            handler.saveProtectedAppCheck(context, System.currentTimeMillis())

            // Start the activity only if something can handle the intent
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            // Failures in saving or starting the activity are printed and swallowed, so onConfirm
            // does not throw.
            e.printStackTrace()
        }
    }

    override fun onCancel() {
        // Record the time of the answer
        handler.saveProtectedAppCheck(context, System.currentTimeMillis())
    }
}
