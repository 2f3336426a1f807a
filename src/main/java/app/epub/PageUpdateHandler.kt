/*
 * Callback for a script result map. When both the map and the web view's listener exist, the
 * listener builds a script. The script is injected under the note class name, and then note
 * positions for the current page are queried again.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

class PageUpdateHandler(private val webview: NAEpubWebview) :
    (HashMap<String, String>?) -> Unit {
     override operator fun invoke(result: HashMap<String, String>?) {
        if (result != null && webview.listener != null) {
            val s = webview.listener!!.buildScript(result)
            NAEpubWebview.addUriJs(webview, webview.noteClassName, s)
            webview.queryNotePosition(webview.currentPageIndex)
        }
    }
}
