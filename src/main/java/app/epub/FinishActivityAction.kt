/*
 * Invoking this action closes the reader activity by calling finish on it.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity

class FinishActivityAction(val activity: EPubReaderActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
