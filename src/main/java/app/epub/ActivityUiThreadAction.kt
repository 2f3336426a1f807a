/*
 * Each time it is invoked, builds a DispatchTask from the reason text and offset and hands it to
 * the activity's UI thread.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import app.task.DispatchTask

class ActivityUiThreadAction(
    val activity: EPubReaderActivity,
    val reason: String,
    val offset: Int
) : () -> Unit {
    override fun invoke() {
        val task = DispatchTask(activity, reason, offset)
        activity.runOnUiThread(task)
    }
}
