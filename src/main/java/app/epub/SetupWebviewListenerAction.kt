/*
 * Calls setupListener on the reader's webview with the presenter's book and the activity itself.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity

class SetupWebviewListenerAction(val activity: EPubReaderActivity) : () -> Unit {
    override fun invoke() {
        activity.epubWebview.setupListener(activity.presenter.epubBook, activity)
    }
}
