/*
 * Fetches the HTML for the chapter at index page, applies the pagination mode and the chapter
 * value as text size, then evaluates page counts with the given scale.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

class ChapterLoadWithScaleAction(
    val webview: NAEpubWebview,
    val page: Int,
    val chapter: Int,
    val scale: Double
) : () -> Unit {
    override fun invoke() {
        val html = webview.chapterHtmlAt(page)
        if (html != null) {
            NAEpubWebview.setPaginationMode(webview, webview.readerDirection)
            NAEpubWebview.applyTextSize(webview, chapter)
            NAEpubWebview.evaluateChapterPageCounts(webview, html, page, scale)
        } else {
            // No HTML for this index, so both loading flags are reset and the webview is not left
            // marked as navigating.
            webview.pageLoaded = false
            webview.isNavigating = false
        }
    }
}
