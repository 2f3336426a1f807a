package app.epub

import app.reader.bookmark.Bookmark
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import org.json.JSONObject

class PageCountsWithCallbackAction(
    val webview: NAEpubWebview,
    val callback: Int,
    val bookId: Int,
    val segment2: Bookmark
) : () -> Unit {
    override fun invoke() {
        val html = webview.chapterHtmlAt(callback)
        if (html != null) {
            NAEpubWebview.setPaginationMode(webview, webview.readerDirection)
            NAEpubWebview.applyTextSize(webview, bookId)
            val anchor = segment2
            val buck = webview.epubbook.getHTMLChapterFilesFolderPath(callback)
            // The HTML and folder path are JSON-quoted to stay valid inside the script;
            // RetryListener receives the result with the bookmark.
            webview.evaluateJavascript(
                "evaluatePageCounts(${JSONObject.quote(html)},'$callback',${JSONObject.quote(buck.toString())});",
                RetryListener(webview, anchor)
            )
        } else {
            // No HTML at this index clears the loading and navigation flags.
            webview.pageLoaded = false
            webview.isNavigating = false
        }
    }
}
