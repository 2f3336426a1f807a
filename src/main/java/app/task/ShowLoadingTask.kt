package app.task

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.callback.ResultCallback
import app.tts.EpubTtsTask
import app.util.BugReportLogger
import app.util.ResultRunnable
import com.android.billingclient.api.BillingClient
import com.caldenor.epubreader.epubReaderMVP.EpubReaderSearchActivity
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSActivity
import com.caldenor.prisaria.MediaRackAlbumActivity
import com.caldenor.priviren.GoogleInAppBillingActivity
import com.caldenor.view.LoadingView
import com.caldenor.view.UnconnectView
import com.example.pubushow.R
import com.example.pubushow.bottomview.RelateVideoListView
import java.util.regex.Pattern

/**
 * One deferred step per caller; [kind] is fixed by the constructor and picks the step in [run].
 */
class ShowLoadingTask private constructor(val kind: Int, val first: Any?, val second: Any?) : Runnable {

    /** Album screen: puts the loading view over the list while the album loads. */
    constructor(activity: MediaRackAlbumActivity, loadingView: LoadingView) : this(KIND_ALBUM_LOADING, activity, loadingView)

    /** Related-video list: the model list is filled, the list is shown. */
    constructor(relateVideoListView: RelateVideoListView) : this(KIND_RELATED_LOADED, relateVideoListView, null)

    /** Related-video list: the model list is filled, the loading view is removed and the list shown. */
    constructor(relateVideoListView: RelateVideoListView, loadingView: LoadingView) : this(KIND_RELATED_LOADED, relateVideoListView, loadingView)

    /** Related-video list: loading failed; the unconnected view offers a reload of mid. */
    constructor(relateVideoListView: RelateVideoListView, mid: String) : this(KIND_RELATED_FAILED, relateVideoListView, mid)

    /** Push: the token stored before a new one replaced it. */
    constructor(oldToken: String) : this(KIND_OLD_TOKEN, oldToken, null)

    /** EPUB search: the page cache is ready. */
    constructor(activity: EpubReaderSearchActivity) : this(KIND_SEARCH_READY, activity, null)

    /** EPUB TTS: the page cache is ready; the content to read is requested. */
    constructor(activity: EpubTTSActivity) : this(KIND_TTS_READY, activity, null)

    /** Billing: the store answered OK; the subscription product is queried. */
    constructor(activity: GoogleInAppBillingActivity) : this(KIND_BILLING, activity, null)

    /** Video player: the loaded media list goes to the caller's callback on the view's thread. */
    constructor(mediaList: Any?, complete: ResultCallback<*, *>) : this(KIND_MEDIA_LIST, mediaList, complete)

    override fun run() {
        when (kind) {
            KIND_ALBUM_LOADING -> {
                val activity = first as MediaRackAlbumActivity
                // showUnconnectedView removes the loading view from this same container.
                activity.findViewById<FrameLayout>(R.id.fl_inflate_view).addView(second as LoadingView)
            }
            KIND_RELATED_LOADED -> {
                val view = first as RelateVideoListView
                (second as LoadingView?)?.let { view.removeView(it) }
                view.loading = false
                view.findViewById<RecyclerView>(R.id.rv_view).adapter?.notifyDataSetChanged()
            }
            KIND_RELATED_FAILED -> {
                val view = first as RelateVideoListView
                val mid = second as String
                view.loading = false
                val unconnectView = view.findViewById<UnconnectView>(R.id.unconnect_view)
                unconnectView.visibility = View.VISIBLE
                unconnectView.setReloadListener { view.loadRelatedList(mid) }
            }
            KIND_OLD_TOKEN -> {
                // The server offers no call to drop a token, so the replaced one is only logged
                // before the new token is registered.
                BugReportLogger.logWarning(ShowLoadingTask::class.java.simpleName, "old token ${first as String}")
            }
            KIND_SEARCH_READY -> {
                val activity = first as EpubReaderSearchActivity
                activity.loadingProgressBar.visibility = View.GONE
            }
            KIND_TTS_READY -> {
                val activity = first as EpubTTSActivity
                activity.loadingProgressBar.visibility = View.GONE
                // Same request as onStart makes when the cache is already complete.
                activity.requestContent(activity.positionKeyword, activity.startingChapter, object : ResultRunnable<String>() {
                    override fun accept(result: String?) {
                        if (result.isNullOrEmpty() || Pattern.compile("[\\n\\s]+").matcher(result).matches()) {
                            activity.runOnUiThread(EpubTtsTask(activity, 1))
                            activity.finishWithResult("")
                        } else {
                            activity.finishFetchingTtsContent(result)
                        }
                    }
                })
            }
            KIND_MEDIA_LIST -> {
                @Suppress("UNCHECKED_CAST")
                (second as ResultCallback<Any?, *>).onResult(first)
            }
            KIND_BILLING -> {
                val activity = first as GoogleInAppBillingActivity
                activity.billingLifecycle?.querySkuDetails(listOf("gtbook2019"), BillingClient.SkuType.SUBS)
            }
        }
    }

    companion object {
        const val KIND_ALBUM_LOADING = 0
        const val KIND_RELATED_LOADED = 1
        const val KIND_RELATED_FAILED = 2
        const val KIND_OLD_TOKEN = 3
        const val KIND_SEARCH_READY = 4
        const val KIND_TTS_READY = 5
        const val KIND_BILLING = 6
        const val KIND_MEDIA_LIST = 7
    }
}
