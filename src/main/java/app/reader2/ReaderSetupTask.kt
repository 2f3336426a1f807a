package app.reader2

import com.caldenor.quadero.QuadeRoActivity

/**
 * Posted to the UI thread once the picture reader has built its pages model. A failed setup
 * offers the download again; a successful one redraws the pages for the current orientation.
 */
class ReaderSetupTask(
    val ok: Boolean,
    val activity: QuadeRoActivity,
    /** Whether the device was online when setup finished, as the caller measured it. */
    val networkAvailable: Boolean
) : Runnable {
    override fun run() {
        if (!ok) {
            activity.showReDownloadDialog(activity.bookDetail)
            return
        }
        activity.applyScaleType(activity.resources.configuration.orientation, true)
    }
}
