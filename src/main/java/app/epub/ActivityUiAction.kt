/*
 * Invoking this action runs a ReaderInitTask with argument 1 on the activity's UI thread.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity

class ActivityUiAction(val activity: EPubReaderActivity) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread(ReaderInitTask(activity, 1))
    }
}
