/*
 * Loads one chapter into the webview, using payload to pick the chapter HTML and cursorIndex as
 * the text size. Page counts are then evaluated with no scale.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

class ChapterLoadAction(
    val webview: NAEpubWebview,
    val payload: Int,
    val cursorIndex: Int
) : () -> Unit {
    override fun invoke() {
        val html = webview.chapterHtmlAt(payload)
        if (html != null) {
            // Pagination mode and text size are applied first, so the page-count evaluation runs
            // against them.
            NAEpubWebview.setPaginationMode(webview, webview.readerDirection)
            NAEpubWebview.applyTextSize(webview, cursorIndex)
            NAEpubWebview.evaluateChapterPageCounts(webview, html, payload, null)
        } else {
            // No HTML for this index, so both loading flags are reset and the webview is not left
            // marked as navigating.
            webview.pageLoaded = false
            webview.isNavigating = false
        }
    }
}
