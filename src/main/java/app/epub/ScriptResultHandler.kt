/*
 * Callback for a script result map. When both the map and the web view's listener exist, the
 * listener builds a highlight script, which is injected under the highlight class name unless it
 * comes back empty.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

class ScriptResultHandler(private val webview: NAEpubWebview) :
    (HashMap<String, String>?) -> Unit {
    override operator fun invoke(result: HashMap<String, String>?) {
        if (result != null && webview.listener != null) {
            val b = webview.listener!!.buildJsResult(result)
            if (b != "") {
                NAEpubWebview.addUriJs(webview, webview.highlightClassName, b)
            }
        }
    }
}
