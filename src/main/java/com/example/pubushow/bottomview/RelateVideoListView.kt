/*
 * Shows a list of related items in a FrameLayout. Construction inflates the layout, starts
 * loadRelatedList for mid, and only then attaches a LoadMoreListener to the RecyclerView.
 * loadRelatedList puts up a LoadingView, hides the offline view and passes this view, the id and
 * the spinner to a MultiTaskRunnable on a new single-thread executor. loadLikeList returns the
 * likes response as a string and picks its request path by bookListType.
 */
package com.example.pubushow.bottomview

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiBase
import app.api.PrisaRiaApi
import app.api.RetailApi
import app.media.MediaModels
import app.player.MultiTaskRunnable
import app.task.LoadMoreListener
import com.example.pubushow.R
import com.caldenor.network.NetworkClient
import com.caldenor.view.LoadingView
import com.caldenor.view.UnconnectView
import java.util.Objects
import java.util.concurrent.Executors

class RelateVideoListView(context: Context,
    val bookListType: Int,
    val channelId: String,
    val mid: String,
    val callBack: ((String, String) -> Unit)?) :
    FrameLayout(context) {
    @JvmField
    var recyclerView: RecyclerView? = null
    val imageModelArrayList = ArrayList<MediaModels.ImageModel>()
    var loading: Boolean = false
    @JvmField
    var unConnectView: UnconnectView? = null
    var totalOffset: Int = 512
    var cacheHours = 3

    init {
        val view = View.inflate(context, R.layout.video_relate_list_view, this)
        recyclerView = view.findViewById(R.id.rv_view)
        unConnectView = view.findViewById(R.id.unconnect_view)

        loadRelatedList(mid)

        val scrollListener = LoadMoreListener(this)
        // The !! throws if the inflated layout has no rv_view.
        recyclerView!!.addOnScrollListener(scrollListener)
    }

    fun loadRelatedList(mid: String) {

        // A fresh LoadingView is added on every call.
        val progressView = LoadingView(context)

        addView(progressView)

        // 加载的时候把view隐藏
        unConnectView?.visibility = View.GONE

        val executor = Executors.newSingleThreadExecutor()
        executor.submit(MultiTaskRunnable(this, mid, progressView))
        // shutdown lets the submitted task finish and then ends the thread, so this call returns
        // at once and no executor is kept.
        executor.shutdown()
    }


    fun loadLikeList(start: Int, offset: Int, productId: String, productType: String): String {
        // Types 1 and 7 build the prisaria URL by hand. Every other type goes through RetailApi.
        return if (bookListType == 1 || bookListType == 7) {
            // This throws before any request if PrisaRiaApi has no instance.
            Objects.requireNonNull(PrisaRiaApi.getInstance())
            val requestUrl =
                "https://" + ApiBase.host + "/api/mobile/prisaria/3.0/book/{productId}/like".replace("{productId}",
                    productId) +
                        "?start=" + start + "&offset=" + offset
            // An empty productType leaves out the producttype parameter, while "v" appends
            // &producttype=v.
            val requestUrlWithProductType = if (productType.isEmpty()) requestUrl else "$requestUrl&producttype=$productType"
            NetworkClient.doGet(requestUrlWithProductType, false)
        } else {
            // The same start, offset, productId and productType are handed on unchanged.
            val routerLibraryApi = RetailApi.getInstance()
            routerLibraryApi.fetchBookLikes(start, offset, productId, productType)
        }

    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
