package app.epub

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

/**
 * Runs once the webview has moved to the first chapter: counts the pages of every chapter for the
 * preview and hands the counts to boundariesCallback.
 */
class PageMoveCallback(
    val webview: NAEpubWebview,
    val boundariesCallback: (ArrayList<Int>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        NAEpubWebview.evaluatePreviewPageCounts(webview, ArrayList<Int>(), boundariesCallback as (ArrayList<*>) -> Unit)
    }
}
