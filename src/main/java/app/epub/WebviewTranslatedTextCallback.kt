/*
 * Hands the translated text to decryptAndShow, keyed by the webview's current URL, together with
 * the book id and last selection. Nothing happens when the URL is null.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

class WebviewTranslatedTextCallback(
    val webview: NAEpubWebview,
    val bookId: Int,
    val lastSelection: Any,
) : (String) -> Unit {
    override fun invoke(translated: String) {
        val translatedText = translated
        val key = webview.url
        if (key != null) {
            webview.decryptAndShow(key, translatedText, bookId, lastSelection)
        }
    }
}
