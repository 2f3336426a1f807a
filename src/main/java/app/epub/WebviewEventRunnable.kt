/*
 * A count of 0 shows the open-failed dialog, and any other count clears the webview's other-event
 * flag.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

class WebviewEventRunnable(
    val webview: NAEpubWebview,
    val count: Int,
) : Runnable {
    override fun run() {
        when (count) {
            // The as? cast yields null for any other listener type, so no dialog is shown then.
            0 -> (webview.listener as? EPubReaderActivity)?.showOpenFailedDialog()
            else -> webview.setWebViewAlreadyGetOtherEvent(false)
        }
    }
}
