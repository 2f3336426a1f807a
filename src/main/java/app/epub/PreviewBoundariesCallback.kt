/*
 * Sets the book's boundaries from the computed page list with factor 0.1. Only after that does it
 * open the presenter's current chapter at the start position's page.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity

class PreviewBoundariesCallback(
    val activity: EPubReaderActivity
) : (ArrayList<Int>) -> Unit {
    override fun invoke(pages: ArrayList<Int>) {
        activity.presenter.epubBook.setupGalmeLixBoundaries(pages, 0.1f)
        activity.epubWebview.gotoPageAt(activity.presenter.currentChapter, activity.presenter.startPosition.page)
    }
}
