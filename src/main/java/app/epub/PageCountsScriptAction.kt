package app.epub

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import org.json.JSONObject

class PageCountsScriptAction(
    val webview: NAEpubWebview,
    val callback: Int,
    val bookId: Int,
    val segment: String
) : () -> Unit {
    override fun invoke() {
        val html = webview.chapterHtmlAt(callback)
        if (html != null) {
            NAEpubWebview.setPaginationMode(webview, webview.readerDirection)
            NAEpubWebview.applyTextSize(webview, bookId)
            val buck = webview.epubbook.getHTMLChapterFilesFolderPath(callback)
            // The HTML and folder path are JSON-quoted so quotes and newlines stay valid inside
            // the script; the Int index needs no escaping.
            webview.evaluateJavascript(
                "evaluatePageCounts(${JSONObject.quote(html)},'$callback',${JSONObject.quote(buck.toString())});",
                AnchorResultCallback(webview, callback, segment) as android.webkit.ValueCallback<String>
            )
        } else {
            // No HTML at this index clears the loading and navigation flags.
            webview.pageLoaded = false
            webview.isNavigating = false
        }
    }
}
