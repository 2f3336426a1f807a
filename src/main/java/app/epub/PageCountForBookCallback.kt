/*
 * Receives the page count of one more chapter and appends it to a copy of the counts gathered so
 * far. It logs the step, then posts a MultiTask with the longer list and persistCountCallback onto
 * the webview.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import app.util.BugReportLogger

class PageCountForBookCallback(
    val readerDirection: ArrayList<Int>,
    val webview: NAEpubWebview,
    val persistCountCallback: (ArrayList<Int>) -> Unit,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // The copy leaves readerDirection unchanged: for example, [10, 12] plus 8 yields a new
        // list [10, 12, 8].
        val accumulator = ArrayList<Int>()
        accumulator.addAll(readerDirection)
        accumulator.add(value)
        val aggregated = accumulator
        BugReportLogger.logWarning("NAEpubWebview", "evaluatePageCountForWholeBookJSCall page " + value + "for chapter " + readerDirection.size)
        webview.post(MultiTask(webview, aggregated, app.callback.ResultCallback<ArrayList<Int>, Unit>(persistCountCallback)))
    }
}
