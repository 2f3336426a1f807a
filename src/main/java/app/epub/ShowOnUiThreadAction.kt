/*
 * Each call builds a MultiTaskRunnable from the activity, the nullable token and the code, then
 * runs it on the UI thread.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import app.player.MultiTaskRunnable

class ShowOnUiThreadAction(
    val activity: EPubReaderActivity,
    val token: Int?,
    val code: String
) : () -> Unit {
    override fun invoke() {
        val task = MultiTaskRunnable(activity, token, code)
        activity.runOnUiThread(task)
    }
}
