/*
 * Keeps only chapter index, chapter page count and page index from a ReaderViewState.
 */
package app.reader.bookmark

import java.io.Serializable

class SavedPosition(state: ReaderViewState) : Serializable {
    var chapterIndex: Int = state.chapterIndex
    var chapterPageCount: Int = state.chapterPageCount
    var pageIndex: Int = state.pageIndex
}
