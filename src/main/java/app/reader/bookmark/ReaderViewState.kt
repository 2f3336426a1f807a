package app.reader.bookmark

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import java.io.Serializable

/**
 * Copies the webview's position and size once, at construction. Later changes to the webview are
 * not reflected here.
 */
class ReaderViewState(webview: NAEpubWebview) : Serializable {
    var pageIndex: Int = webview.getReferencedCurrentPageIndex()
    var chapterIndex: Int = webview.getReferencedCurrentChapterIndex()
    var chapterPageCount: Int = webview.getReferencedCurrentChapterPageCount()
    var width: Int = webview.width
    var height: Int = webview.height
    var pagePercentage: Double = webview.getReferencePagePercentage()
}
