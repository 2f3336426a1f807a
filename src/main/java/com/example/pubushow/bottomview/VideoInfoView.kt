/*
 * Shows a video's metadata in a FrameLayout. The constructor inflates the layout and keeps its
 * text views. loadVideoInfo shows the progress view, asks videoShowModel for the info
 * asynchronously and hides the progress view again in the result callback. On success it fills
 * each field from a VideoInfoDescription, submits a BookmarkTocFragment task for the category view
 * and hands the publisher and author views to metaCallBack. On failure it sets a reload listener
 * and shows the offline view with an error text. setMetaLinkListener must be called before a load
 * completes for its listener to run.
 */
package com.example.pubushow.bottomview

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.subtitle.SubtitleLoader
import app.task.BookmarkTocFragment
import app.callback.ActionCallback
import app.task.InfoClickListener
import com.example.pubushow.R
import com.caldenor.network.NetworkClient
import com.caldenor.view.UnconnectView
import app.util.AppUtils
import app.util.NetworkChecker
import app.util.AppUtilsKt.formatTime
import com.google.android.exoplayer2.util.Util
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.Executors

class VideoInfoView(context: Context, val clickCategory: ((String, String) -> Unit)?) :
        FrameLayout(context) {

    private var subTitleView: TextView? = null

    private var categoryView: TextView? = null

    private var videoLengthView: TextView? = null

    private var publishDateView: TextView? = null

    private var publisherView: TextView? = null

    private var authorView: TextView? = null

    private var languageView: TextView? = null

    private var titleView: TextView? = null

    private var divider: View? = null

    private var descriptionView: TextView? = null

    private var progressView: RelativeLayout? = null

    var unConnectView: UnconnectView? = null

    val videoShowModel = SubtitleLoader()

    /**
     * Handler() binds to the Looper of the thread that builds this view.
     */
    val mhandler = Handler()

    var metaCallBack: ((TextView, String, TextView, String) -> Unit)? = null

    init {
        val view = View.inflate(context, R.layout.detail_info_view, this)
        subTitleView = view.findViewById(R.id.tv_detail_sub_title)

        val linearLayout = view.findViewById<LinearLayout>(R.id.ll_detail_list)

        categoryView = view.findViewById(R.id.tv_category)

        publishDateView = view.findViewById(R.id.tv_publish_date)

        publisherView = view.findViewById(R.id.tv_publisher)

        authorView = view.findViewById(R.id.tv_author)

        languageView = view.findViewById(R.id.tv_language)

        videoLengthView = view.findViewById(R.id.tv_video_length)

        titleView = view.findViewById(R.id.tv_detail_title)

        divider = view.findViewById(R.id.line)

        descriptionView = view.findViewById(R.id.tv_description)

        progressView = view.findViewById(R.id.pb_progress)

        unConnectView = view.findViewById(R.id.unconnect_view)
    }

    /**
     * Inside the callback, context names this parameter, not the view's own, and it is used
     * together with callback only for the reload listener.
     */
    fun loadVideoInfo(context: Context?, mid: String, isLoadApi: Boolean, callback: ((String, String) -> Unit)?) {

        progressView?.visibility = View.VISIBLE
        // 加载的时候把view隐藏
        unConnectView?.visibility = View.GONE
        videoShowModel.loadBarragesAsync(mid, isLoadApi) { isSuccess, result ->
            progressView!!.visibility = View.GONE
            if (isSuccess) {
                // Success is taken to mean result is non-null, and the !! throws otherwise.
                val info = result!!
                unConnectView?.visibility = View.GONE

                subTitleView!!.text = info.subtitle
                publishDateView!!.text = resources.getString(R.string.BookDetailPublishDate) + formatTime(info.tvPublishDate,
                                                          "yyyy/MM/dd")

                // Util.getStringForTime rounds milliseconds to seconds and prints mm:ss, or
                // h:mm:ss from one hour up, so 95000 gives 01:35.
                val formatBuilder = StringBuilder()
                val formatter = Formatter(formatBuilder, Locale.getDefault())
                videoLengthView!!.text = resources.getString(R.string.yt_MediaLength) + Util.getStringForTime(formatBuilder, formatter, info.videoLength)

                titleView!!.text = info.title

                publisherView!!.text = resources.getString(R.string.txtBookPublisher) + info.tvPublisher

                authorView!!.text = resources.getString(R.string.author) + info.tvAuthor

                descriptionView!!.text = info.tvDescription
                // The language name comes from a new SubtitleLoader, not from videoShowModel.
                languageView!!.text = resources.getString(R.string.BookDetailLanguage) +
                        SubtitleLoader().getLanguageName(this.context, info.tvLanguage)

                // These locals are what the category task receives, and info.mid goes in as its
                // channelId.
                var viewContext = this.context
                var categoryId = info.categoryId
                var cateList = categoryView!!
                var relatedCategory = resources.getString(R.string.RelatedCategory)
                var channelId = info.mid
                var clickCategory = clickCategory
                val executor = Executors.newSingleThreadExecutor()
                // The Kotlin lambda is wrapped as an ActionCallback, and a null clickCategory
                // passes null.
                executor.submit(
                        BookmarkTocFragment(this, viewContext, categoryId, cateList, relatedCategory, channelId,
                                clickCategory?.let { f -> ActionCallback<String, String, Unit> { a, b -> f(a, b) } })
                )
                executor.shutdown()
                // metaCallBack runs right after the category task is submitted, without waiting
                // for it.
                metaCallBack?.invoke(publisherView!!, info.tvPublisher, authorView!!, info.tvAuthor)

            } else {
                // The listener gets this call's own arguments, so a reload repeats the same
                // request.
                unConnectView?.setReloadListener(InfoClickListener(this, context, mid, isLoadApi, callback))

                unConnectView?.let { view ->
                    // 服务器出错且网络可用时显示ServerError, 否则显示ResponseBodyLostError
                    if (NetworkClient.statusCode != 200 && NetworkChecker.getInstance().isNetworkAvailable(view.context)) {
                        view.contentText.text = view.context.getString(com.caldenor.library.R.string.ServerError)
                    } else {
                        view.contentText.text = view.context.getString(com.caldenor.library.R.string.ResponseBodyLostError)
                    }
                }

                unConnectView?.visibility = View.VISIBLE
            }
        }
    }


    /**
     *  设置video meta中publisher和author的点击监听
     */
    fun setMetaLinkListener(metaLinkClickListener: ((TextView, String, TextView, String) -> Unit)?) {
        // Replaces any earlier listener, and null turns the callback off.
        metaCallBack = metaLinkClickListener

    }

    /**
     * 设置文字并将configs中的部分以高亮链接显示
     *
     * @param context Context
     * @param textView 显示文字的TextView
     * @param allStringId 全部文字
     * @param configs 高亮链接的设定
     */
    fun setMoreHightlightLinksText(context: Context,
                                   textView: TextView,
                                   allStringId: String,
                                   configs: java.util.ArrayList<AppUtils.SpanItem>) {
        // The text is set before highlightLinks receives the textView, the two color resources and
        // the configs.
        AppUtils.setTextIfNotNull(textView, allStringId)
        AppUtils.highlightLinks(context, textView,
                R.color.dark_gray, R.color.txt_orange,
                configs)
    }


    /**
     * Carries one load result. tvPublishDate goes to formatTime with yyyy/MM/dd, and videoLength
     * goes to getStringForTime as milliseconds.
     */
    data class VideoInfoDescription(val subtitle: String, val categoryId: String, val tvPublishDate: Long, val tvPublisher: String, val tvAuthor: String,
                                    val tvLanguage: String, val videoLength: Long, val title: String, val tvDescription: String,
                                    val mid: String)


    companion object {
        const val DEFAULT_VALUE = 0
    }
}
