/*
 * Reapplies the webview's pagination mode and its loaded text size. It then posts a
 * DispatchRunnable with the webview and persistCountCallback, so that work runs later on the
 * webview's queue.
 */
package app.epub

import account.DispatchRunnable
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

class WebviewRefreshAction(
    val webview: NAEpubWebview,
    val persistCountCallback: (ArrayList<Int>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        NAEpubWebview.setPaginationMode(webview, webview.readerDirection)
        val textSize = webview.loadTextSize()
        NAEpubWebview.applyTextSize(webview, textSize)
        webview.post(DispatchRunnable(webview, persistCountCallback))
    }
}
