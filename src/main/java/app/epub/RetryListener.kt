package app.epub

import android.webkit.ValueCallback
import app.reader.bookmark.Bookmark
import app.util.AppUtils
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

/**
 * Receives the page count of the chapter holding a user mark and then searches the mark in it. A
 * null or non-integer count falls back to 0.
 */
class RetryListener(
    val webview: NAEpubWebview,
    val anchor: Bookmark,
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        webview.post {
            val count = if (value != null && AppUtils.isInteger(value)) Integer.parseInt(value) else 0
            webview.searchUserMark(count, anchor)
        }
    }
}
