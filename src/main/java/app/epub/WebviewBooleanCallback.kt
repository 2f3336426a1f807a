/*
 * Only a true result moves the webview to the presenter's current chapter at the start position's
 * page; false is ignored.
 */
package app.epub

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity

class WebviewBooleanCallback(
    val activity: EPubReaderActivity,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) {
            activity.epubWebview.gotoPageAt(activity.presenter.currentChapter, activity.presenter.startPosition.page)
        }
    }
}
