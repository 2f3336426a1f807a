/*
 * Computes page counts for one chapter in the webview's script. With the chapter's HTML present,
 * it applies the pagination mode and text size. It then calls evaluatePageCounts with the HTML,
 * the chapter index and the folder path, and AnchorResultCallback receives the result along with
 * the anchor.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import org.json.JSONObject

class PageCountsScriptAction(
    val webview: NAEpubWebview,
    val chapterIndex: Int,
    val textSize: Int,
    val anchor: String
) : () -> Unit {
    override fun invoke() {
        val html = webview.chapterHtmlAt(chapterIndex)
        if (html != null) {
            NAEpubWebview.setPaginationMode(webview, webview.readerDirection)
            NAEpubWebview.applyTextSize(webview, textSize)
            val folderPath = webview.epubbook.getHTMLChapterFilesFolderPath(chapterIndex)
            // JSONObject.quote turns the HTML and path into JavaScript string literals, so quotes
            // or newlines in them cannot break the call.
            webview.evaluateJavascript(
                "evaluatePageCounts(${JSONObject.quote(html)},'$chapterIndex',${JSONObject.quote(folderPath.toString())});",
                AnchorResultCallback(webview, chapterIndex, anchor)
            )
        } else {
            // No HTML for this index, so both loading flags are reset.
            webview.pageLoaded = false
            webview.isNavigating = false
        }
    }
}
