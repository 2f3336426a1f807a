/*
 * A no-argument action that builds a DispatchTask from the activity, limit and intent, then runs
 * it on the activity's UI thread.
 */
package app.epub

import android.content.Intent
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import app.task.DispatchTask

class ActivityIntentAction(
    val activity: EPubReaderActivity,
    val limit: Int,
    val source: Intent
) : () -> Unit {
    override fun invoke() {
        val task = DispatchTask(activity, limit, source)
        activity.runOnUiThread(task)
    }
}
