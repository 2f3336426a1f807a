/*
 * Snapshot of an NAEpubWebview's page, chapter, chapter page count, pixel size and page
 * percentage, read once at construction; later webview changes are not reflected.
 */
package app.reader.bookmark

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import java.io.Serializable

class ReaderViewState(webview: NAEpubWebview) : Serializable {
    var pageIndex: Int = webview.referencedCurrentPageIndex
    var chapterIndex: Int = webview.referencedCurrentChapterIndex
    var chapterPageCount: Int = webview.referencedCurrentChapterPageCount
    var width: Int = webview.width
    var height: Int = webview.height
    var pagePercentage: Double = webview.referencePagePercentage
}
