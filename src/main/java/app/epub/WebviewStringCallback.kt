/*
 * Passes a non-null script result to the listener's evalScript; a null result or a null listener
 * is ignored.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

class WebviewStringCallback(
    val webview: NAEpubWebview,
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        if (value != null) {
            webview.listener?.evalScript(value)
        }
    }
}
