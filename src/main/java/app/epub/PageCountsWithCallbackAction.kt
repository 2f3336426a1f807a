/*
 * Computes page counts for one chapter in the webview's script, then hands the result to a
 * RetryListener holding the bookmark. The chapter's HTML must be present. Pagination mode and text
 * size are applied before evaluatePageCounts receives the quoted HTML, the chapter index and the
 * folder path.
 */
package app.epub

import app.reader.bookmark.Bookmark
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import org.json.JSONObject

class PageCountsWithCallbackAction(
    val webview: NAEpubWebview,
    val chapterIndex: Int,
    val textSize: Int,
    val bookmark: Bookmark
) : () -> Unit {
    override fun invoke() {
        val html = webview.chapterHtmlAt(chapterIndex)
        if (html != null) {
            NAEpubWebview.setPaginationMode(webview, webview.readerDirection)
            NAEpubWebview.applyTextSize(webview, textSize)
            val folderPath = webview.epubbook.getHTMLChapterFilesFolderPath(chapterIndex)
            // JSONObject.quote escapes the HTML and path as string literals; the index is an Int
            // and needs only plain quotes.
            webview.evaluateJavascript(
                "evaluatePageCounts(${JSONObject.quote(html)},'$chapterIndex',${JSONObject.quote(folderPath.toString())});",
                RetryListener(webview, bookmark)
            )
        } else {
            // No HTML for this index, so both loading flags are reset.
            webview.pageLoaded = false
            webview.isNavigating = false
        }
    }
}
