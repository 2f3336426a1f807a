/*
 * Holds a book id and a token so the webview's loadContentAsync call can run later, when invoked.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

class WebviewDeferredCall(
    val webview: NAEpubWebview,
    val bookId: Int,
    val token: Any,
) : () -> Unit {
    override fun invoke() {
        webview.loadContentAsync(bookId, token)
    }
}
