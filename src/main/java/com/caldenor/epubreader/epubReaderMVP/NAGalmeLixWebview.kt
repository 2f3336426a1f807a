package com.caldenor.epubreader.epubReaderMVP

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.bookmark.CommonUtils
import com.caldenor.epubreader.EpubReaderPreviewActivity
import com.caldenor.epubreader.book.NAEpubbook
import app.epub.BlockingLongClickListener
import app.reader.tts.PreviewView
import app.galmelix.PreviewRefreshTask
import app.util.AppConstants
import app.util.BugReportLogger
import app.util.DeviceUtils

/**
 * A [WebView] for showing [NAEpubbook] page content. based on NAEpubWebview
 */
class NAGalmeLixWebview : NAEpubWebview {

    var previewActivity: PreviewView? = null
    var bindProgressBar: ProgressBar? = null

    constructor(context: Context) : super(context) {
        // Every constructor clears the touch listener and sends long clicks to
        // BlockingLongClickListener, so each inflation path behaves the same.
        setOnTouchListener(null)
        setOnLongClickListener(BlockingLongClickListener)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setOnTouchListener(null)
        setOnLongClickListener(BlockingLongClickListener)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        setOnTouchListener(null)
        setOnLongClickListener(BlockingLongClickListener)
    }

    fun settingEpubMargins0(epubView: RelativeLayout, marginX: Int, marginY: Int) {
        // The view's parent must give it RelativeLayout.LayoutParams, or this cast throws. marginX
        // is used on both sides and marginY on top and bottom.
        val params = epubView.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(marginX, marginY, marginX, marginY)
        epubView.layoutParams = params
    }

    /**
     * Bind our [NAEpubbook] instance to our webview and the bind Progress.
     *
     * @param epub        an [NAEpubbook] instance
     * @param activity    the preview activity hosting this webview
     * @param progressBar the ProgressBar view used to show loading states
     */
    fun setupListener(epub: NAEpubbook, activity: PreviewView?, progressBar: ProgressBar?) {
        epubbook = epub
        previewActivity = activity
        bindProgressBar = progressBar
    }

    override fun refreshPageState() {
        // nothing for now
    }

    override fun notifyPageChanged() {
        previewActivity?.let {
            val progressBar = bindProgressBar
            // The cast throws if the host is a PreviewView other than EpubReaderPreviewActivity.
            val activity = it as EpubReaderPreviewActivity

            visibility = View.VISIBLE
            progressBar?.visibility = View.INVISIBLE
            // The blur, the delayed refresh and the toolbar update run only once per time ready is
            // set, because it is reset to false below.
            if (activity.ready == true) {
                // The snapshot and blur are skipped on low-memory devices. The drawing cache is
                // destroyed right after use.
                if (!DeviceUtils.isLowMemory(activity)) {
                    val contentView = AppConstants.DECOR_VIEW
                    isDrawingCacheEnabled = true
                    buildDrawingCache()
                    val cacheBitmap: Bitmap? = drawingCache

                    // blur a snapshot of this page into the activity's background
                    val background = activity.blurBackground

                    CommonUtils.blurIntoView(background, cacheBitmap)
                    destroyDrawingCache()
                    System.gc()
                }
                activity.ready = false
                if (activity.pendingTextSizeChange) {
                    // The flag is cleared before posting, so each text-size change queues one
                    // refresh, run 1000 ms later.
                    activity.pendingTextSizeChange = false
                    val rfh = Handler()
                    rfh.postDelayed(PreviewRefreshTask(activity), 1000)
                }
                val leftToRight = !activity.book.isReadingDirectionRightToLeft
                activity.bottomToolbar.updateToolbar(activity.presenter.isLastChapter, leftToRight)
            }
        }
    }

    override fun notifyPageLoaded() {
        previewActivity?.let {
            val progressBar = bindProgressBar
            BugReportLogger.logDebug("galmeLix", "webViewIsReloading!! ")
            // The page stays hidden behind the progress bar until notifyPageChanged shows it
            // again.
            visibility = View.INVISIBLE
            progressBar?.visibility = View.VISIBLE
        }
    }

    override fun requestChapterLoad(chapter: Int, then: () -> Unit) {
        // No loading happens here; the callback runs at once, on the caller's thread.
        then()
    }

    override fun loadTextSize(): Int {
        previewActivity?.let {
            return (it as EpubReaderPreviewActivity).presenter.getConnectionType()
        }
        return currentTextSize
    }

    override fun setBodyTextColor() {
        previewActivity?.let {
            it as EpubReaderPreviewActivity
            val presenter = it.presenter
            setBodyTextColorJSCall(presenter.helper.getTextColor(presenter.dataHelper.getThemeMode()))
        }
    }

    override fun setHrefColor() {
        previewActivity?.let {
            it as EpubReaderPreviewActivity
            val presenter = it.presenter
            setHrefColorJSCall(presenter.helper.getTextColor(presenter.dataHelper.getThemeMode()))
        }
    }

    override fun setWebviewBackgroundColor() {
        previewActivity?.let {
            it as EpubReaderPreviewActivity
            val presenter = it.presenter
            setWebviewBackgroundColor(presenter.helper.getBackgroundColor(presenter.dataHelper.getThemeMode()))
        }
    }

    override fun getDecryptedContentForPage(page: Int): String? {
        val host = previewActivity
        // The host's orientation is used when a host exists; otherwise the view's own resources
        // decide.
        val portraitmode = if (host != null) {
            (host as EpubReaderPreviewActivity).resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        } else {
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }
        return getDecryptedContent(portraitmode, page)
    }

    companion object {
        /**
         * The constant default value.
         */
        const val DEFAULT_VALUE = 0
    }
}
