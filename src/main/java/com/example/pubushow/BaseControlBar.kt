/*
 * Provides the shared behaviour of a video player's control overlay, and subclasses supply the
 * actual views through abstract getters. A controller mode (loading, play, pause, next-video
 * countdown, disconnected, try-to-buy) decides which status view is visible, and
 * refreshControllerMode picks that mode from connectivity, load success and the subclass's own
 * mode. While the view is attached to a window, a connectivity receiver switches to the
 * disconnected mode on loss of network. Posted runnables hide the controls after three seconds and
 * drive a countdown to the next video. Other helpers wire click listeners, the danmaku overlay,
 * the mobile-data dialog and the exit from the full-page player.
 */
package com.example.pubushow

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.click.SubtitleSheet
import app.crop.ConfirmDialogBuilder
import app.media.MediaInfoAdapter
import app.network.PreferenceStore
import app.player.ActionClickListener
import app.player.AddProductTask
import app.player.ClickDispatcher
import app.player.ClickDispatcher2
import app.player.ClickDispatcher3
import app.player.ClickListener
import app.player.DanmakuInfo
import app.player.DanmakuManager
import app.player.VideoShowManager
import app.player.MediaItem
import app.util.AnalyticsTracker
import app.util.DeviceInfo
import app.util.DeviceUtils
import app.util.NetworkChecker
import app.util.BugReportLogger
import com.caldenor.view.ProgressWheel

import com.google.android.exoplayer2.ui.TimeBar
import com.caldenor.base.BaseReaderActivity
import com.caldenor.prisaria.view.ControlBarTouchListener
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity

import kotlin.jvm.internal.Ref

import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.ui.widget.DanmakuView

abstract class BaseControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): FrameLayout(context, attrs, defStyle) {
    //顯示彈幕資訊
    var showDanmakuView = true
    /**
     * Adds danmaku entries in loadDanmakus, and tryPlayMedia releases them; loadState is set to 1
     * once a batch has been added.
     */
    val danmakuDrawer = DanmakuManager()


    /**
     * Holds the dialog shown by showMobileDataDialog so that its button listeners and
     * onDetachedFromWindow can dismiss it.
     */
    open var alert: AlertDialog? = null
    var mloadVideoFinishListener: ((Boolean) -> Unit)? = null
    /**
     * Gates refreshControllerMode: while false, a connected player still shows the loading mode.
     */
    var videoLoadSuccess = false
    var firstClickedPlayButton = false

    /**
     * Only stores the callback; a later call replaces the earlier one.
     */
    fun setLoadVideoFinishListener(loadVideoFinishListener: (Boolean) -> Unit) {
        mloadVideoFinishListener = loadVideoFinishListener
    }

    /**
     * Calls mListener with the new mode first, then hides every status view and shows only the one
     * that matches the mode. The next, play, loading, pause, unconnected and try-to-buy views are
     * dereferenced with !!, so a subclass must return non-null for all of them or this throws. The
     * next list is the only optional view. A mode outside 1 to 6, such as the initial 0, leaves
     * every status view hidden.
     */
    open fun setControllerMode(mode: Int) {
        mListener?.invoke(mode)
        val nextView = getNextView()!!
        val nextListView = getNextListView()
        val playButton = getPlayButton()!!
        val loadingView = getLoadingView()!!
        val pauseButton = getPauseButton()!!
        val unConnectView = getUnConnectView()!!
        val rlTryToBuy = getRlTryToBuy()!!
        nextView.visibility = View.GONE
        playButton.visibility = View.GONE
        pauseButton.visibility = View.GONE
        loadingView.visibility = View.GONE
        unConnectView.visibility = View.GONE
        rlTryToBuy.visibility = View.GONE
        nextListView?.visibility = View.GONE
        when (mode) {
            MODE_LOADING -> loadingView.visibility = View.VISIBLE
            MODE_SHOW_PLAY -> playButton.visibility = View.VISIBLE
            MODE_SHOW_PAUSE -> pauseButton.visibility = View.VISIBLE
            MODE_SHOW_NEXT -> {
                nextView.visibility = View.VISIBLE
                // The next-video list shows only in landscape, and only if the subclass has one,
                // so a portrait player shows just the next view.
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && nextListView != null) {
                    nextListView.visibility = View.VISIBLE
                }
            }
            // Disconnection keeps the loading view visible under the unconnected view.
            MODE_UN_CONNECTING -> {
                loadingView.visibility = View.VISIBLE
                unConnectView.visibility = View.VISIBLE
            }
            MODE_TRY_TO_BUY -> rlTryToBuy.visibility = View.VISIBLE
        }
        // Records the mode only after the views change, so mListener still sees the previous value
        // in currentControllerBarMode.
        currentControllerBarMode = mode
    }

    /**
     * Implemented by each player subclass.
     */
    abstract fun getCurrentVideoPosition(): Long
    /**
     * Supplies the mode that refreshControllerMode applies once the network is up and the video
     * has loaded.
     */
    abstract fun getCurrentMode(): Int

    //具體使用層需要提供
    abstract fun getBarragemessageSwitch(): ImageView?
    abstract fun getDanmakuView(): DanmakuView?
    abstract fun getClAllControlBar(): ConstraintLayout?
    abstract fun getNextView(): ConstraintLayout?
    abstract fun isPlaying(): Boolean
    /**
     * Like the other view getters, may return null; most callers here use ?. and skip missing
     * views, but setControllerMode does not.
     */
    abstract fun getExoMore(): View?
    abstract fun getPauseButton(): ImageView?
    abstract fun getPlayButton(): ImageView?
    abstract fun getLoadingView(): RelativeLayout?
    abstract fun getExoNextPlay(): View?
    abstract fun getExoPip(): View?
    abstract fun getExoPreviousPlay(): View?

    abstract fun getExoNextIcon(): ImageView?

    abstract fun getUnConnectView(): RelativeLayout?
    abstract fun getRlTryToBuy(): RelativeLayout?
    abstract fun getPwProgressbarNext(): ProgressWheel?
    abstract fun getNextListView(): RecyclerView?
    abstract fun getTvVideoTitle(): TextView?
    abstract fun getRlBtnGroup(): RelativeLayout?
    abstract fun getRlVideoCheckout(): RelativeLayout?
    abstract fun getTimeBar(): TimeBar?

    var currentControllerBarMode = 0
    /**
     * Item list for the next-video adapter; setupNextList needs both this and clickCallBack to be
     * set.
     */
    open var mediaShowInfos: ArrayList<MediaItem>? = null

    /**
     * Passed to MediaInfoAdapter with the item and its position when a list entry is tapped.
     */
    open var clickCallBack: ((MediaItem, Int) -> Unit)? = null // for rv item click

    /**
     * Bottom sheet for the more menu.
     */
    val moreManager = SubtitleSheet()
    /**
     * Kept from the first setMoreSettingList call; later calls do not replace it.
     */
    var subtitleInfoList: ArrayList<SubtitleSheet.BottomSheetInfo>? = null
    var subtitleCallBack: ((String, Int) -> Unit)? = null

    var qualityInfoList: ArrayList<SubtitleSheet.BottomSheetInfo>? = null
    var qualityCallBack: ((String, Int) -> Unit)? = null

    var cardBoardCallBack: (() -> Unit)? = null

    /**
     * Created by setHorizontalLayout outside portrait; scheduleNextVideo scrolls it, and while it
     * is null that scroll is skipped.
     */
    var horizontalLayoutManager: LinearLayoutManager? = null

    /**
     * Countdown step from 0 to 360 that videoCountRunnable advances and shows on the progress
     * wheel.
     */
    var videoProgressCount = 0
    /**
     * Receives the position to play when the countdown reaches 360.
     */
    var triggerPlayingVideo: PlayTriggerListener? = null
    /**
     * True while the next-video countdown view is up; it stops hideControlBarRunnable from hiding
     * the controls.
     */
    var nextPlayingVideo = false
    /**
     * Tracks the last setControlBarVisible call.
     */
    var showControllBar = false
    var danmakuInfos: ArrayList<DanmakuInfo>? = null
    /**
     * Position in the item list that the countdown will report to onPlayAt.
     */
    var currentMediaPosition = 0

    /**
     * Called by setControllerMode with each new mode before any view changes.
     */
    var mListener: ((Int) -> Unit)? = null

    /**
     * Checks in a fixed order: no network wins over everything, then a video that is not yet
     * loaded, and only then the subclass's mode. Returns true only in that last case, so a caller
     * can tell whether normal playback controls are showing.
     */
    fun refreshControllerMode(): Boolean {
        return if (!NetworkChecker.getInstance().isConnected(context)){
            setControllerMode(MODE_UN_CONNECTING)
            false
        } else if (!videoLoadSuccess) {
            setControllerMode(MODE_LOADING)
            false
        } else {
            setControllerMode(getCurrentMode())
            true
        }
    }

    /**
     * In landscape the result is portTime minus landTime, so portTime 5000 and landTime 2000 give
     * 3000; otherwise rotateTime is returned unchanged.
     */
    fun pickTimeOffset(isLandscape: Boolean, landTime: Long, portTime: Long, rotateTime: Long): Long {
        if (isLandscape) {
            return portTime - landTime
        }
        return rotateTime
    }

    interface PlayTriggerListener {
        fun onPlayAt(position: Int)
    }

    interface ConfigChangeListener {
        fun onConfigurationChanged(newConfig: Configuration?)
    }

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow. It reacts only to
     * the connectivity action when the network is now down; regaining the network changes nothing
     * here.
     */
    internal var broadcastCenter: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION && !NetworkChecker.getInstance().isConnected(context)) {
                setControllerMode(MODE_UN_CONNECTING)
                hideControlViews()
            }
        }
    }

    /**
     * Does nothing unless both the items and the click callback are set. Each call builds a new
     * adapter and attaches a touch listener that gets this control bar.
     */
    fun setupNextList() {
        if (mediaShowInfos != null && clickCallBack != null) {
            getNextListView()?.apply {
                val adapter = MediaInfoAdapter(mediaShowInfos!!, context, clickCallBack!!)
                this.adapter = adapter
                setOnTouchListener(ControlBarTouchListener(this@BaseControlBar))
            }
        }
    }

    /**
     * Stops the countdown before zeroing it so a queued run cannot bring the old count back onto
     * the wheel.
     */
    fun resetVideoProgress() {
        removeCallbacks(videoCountRunnable)
        videoProgressCount = 0
        getPwProgressbarNext()?.setProgress(videoProgressCount)
    }

    /**
     * Synchronized on this control bar so that two loads cannot interleave their entries. Calls
     * f(false) on the view's j through c and then the view's p() before adding anything, then adds
     * each info with its own show time, and marks loadState as 1 at the end.
     */
    @Synchronized
    fun loadDanmakus(danmakuInfos: ArrayList<DanmakuInfo>, danmakuView: DanmakuView, danmakuContext: DanmakuContext) {
        danmakuView.c?.j?.f(false)
        danmakuView.p()
        for (info in danmakuInfos) {
            danmakuDrawer.addDanmaku(this.context, info.content, false, info.showTime, danmakuContext, danmakuView)
        }
        danmakuDrawer.loadState = 1
    }

    fun hideDanmakuView(hide: Boolean) {
        if (hide) {
            getDanmakuView()?.visibility = View.GONE
            return
        }
        getDanmakuView()?.visibility = View.VISIBLE
    }

    /**
     * Starts the next-video countdown from videoProgress. A playlist of one video, or a position
     * past the last index, does nothing: with 3 videos, position 2 passes and position 3 is
     * skipped.
     */
    fun scheduleNextVideo(
        position: Int,
        videoProgress: Int,
        videoCount: Int,
        triggerListener: PlayTriggerListener?,
        exoNextIcon: ImageView?
    ) {
        if (videoCount > 1 && position <= videoCount - 1) {
            triggerPlayingVideo = triggerListener
            videoProgressCount = videoProgress
            // Sets nextPlayingVideo before the countdown starts, so a pending
            // hideControlBarRunnable leaves the controls alone.
            setNextPlayingVideoView()

            currentMediaPosition = position
            horizontalLayoutManager?.apply {
                scrollToPosition(position)
            }

            // Removing before posting keeps a single countdown chain running even if this is
            // called again mid-countdown.
            removeCallbacks(videoCountRunnable)
            post(videoCountRunnable)
            exoNextIcon?.alpha = 1f
        }
    }

    // Counts up to 360 steps of 14 ms, then plays the next video
    internal var videoCountRunnable: Runnable = object : Runnable {
        // Each run below 360 shows the count, adds one and reposts itself after 14 ms. From 0 the
        // run at 360 comes about 360 × 14 = 5040 ms after the first, immediate run; from 180 it
        // comes about 2520 ms later. At 360 the bar returns to play or pause mode, the controls
        // show and nextPlayingVideo clears. With a wheel present, the listener gets the position
        // and the wheel and count go back to 0.
        override fun run() {
            if (videoProgressCount == 360) {
                setControllerMode(if (isPlaying()) MODE_SHOW_PLAY else MODE_SHOW_PAUSE)
                setControlBarVisible(true)
                nextPlayingVideo = false
            }
            // Without a progress wheel the run stops here, before the listener is called and
            // before the count is stored again.
            if (getPwProgressbarNext() == null) {
                return
            }
            val pwProgressbarNext = getPwProgressbarNext()!!
            val position = currentMediaPosition
            val progress = videoProgressCount
            val triggerListener = triggerPlayingVideo
            var nextProgress = 0
            if (progress == 360) {
                triggerListener?.onPlayAt(position)
                removeCallbacks(this)
                pwProgressbarNext.setProgress(0)
            } else {
                pwProgressbarNext.setProgress(progress)
                nextProgress = progress + 1
                postDelayed(this, 14L)
            }
            videoProgressCount = nextProgress
        }
    }

    /**
     * Fires three seconds after scheduleHideControlBar, and skips hiding while the next-video
     * countdown view is showing.
     */
    internal var hideControlBarRunnable: Runnable = Runnable {
        if (!nextPlayingVideo) {
            hideControlViews()
        }
    }

    /**
     * Removing first restarts the three-second window, so every new interaction delays the hide.
     */
    fun scheduleHideControlBar() {
        removeCallbacks(hideControlBarRunnable)
        postDelayed(hideControlBarRunnable, 3000L)
    }

    /**
     * The limit is inclusive: with tryTo at 30000 a time of 30000 already returns true. Both
     * values must use the same unit.
     */
    fun shouldShowTryToBuy(mediaShowInfo: MediaItem, currentVideoTime: Long): Boolean {
        return mediaShowInfo.shouldShowPurchaseAfterPlayed && currentVideoTime >= mediaShowInfo.tryTo
    }

    /**
     * When the trial limit is reached, this switches to the try-to-buy mode, hides the controls,
     * turns the danmaku switch off, releases the danmaku, then hands the checkout layout to the
     * listener. Returns whether that happened. The switch icon from getBarragemessageSwitch must
     * not be null here.
     */
    fun tryPlayMedia(mediaShowInfo: MediaItem, currentVideoTime: Long, loadVideoChangeListener: ((RelativeLayout) -> Unit)?): Boolean {
        return if(shouldShowTryToBuy(mediaShowInfo, currentVideoTime)) {
            setControllerMode(MODE_TRY_TO_BUY)
            hideControlViews()
            setBarrageSwitchState(false, this.getDanmakuView(), this.getBarragemessageSwitch())
            danmakuDrawer.release(this.getDanmakuView())
            getRlVideoCheckout()?.also {
                loadVideoChangeListener?.invoke(it)
            }
            true
        } else {
            false
        }
    }

    /**
     * Mirror of hideControlViews; also re-enables the time bar.
     */
    fun showControlViews() {
        getExoNextPlay()?.visibility = View.VISIBLE
        getExoPreviousPlay()?.visibility = View.VISIBLE
        getExoPip()?.visibility = View.VISIBLE
        getExoMore()?.visibility = View.VISIBLE
        getRlBtnGroup()?.visibility = View.VISIBLE
        getTvVideoTitle()?.visibility = View.VISIBLE
        setTimeBarStatus(true, getTimeBar())
    }


    /**
     * Showing also starts the three-second auto-hide. Hiding uses INVISIBLE, so the bar keeps its
     * layout space.
     */
    fun setControlBarVisible(visible: Boolean) {
        if (visible) {
            getClAllControlBar()?.visibility = View.VISIBLE
            setTimeBarStatus(true, getTimeBar())
            showControlViews()
            scheduleHideControlBar()
            showControllBar = true
        } else {
            setTimeBarStatus(false, getTimeBar())
            getClAllControlBar()?.visibility = View.INVISIBLE
            showControllBar = false
        }
    }

    /**
     * Hides the buttons and title but leaves the root control bar layout as it is; the time bar is
     * disabled too.
     */
    fun hideControlViews() {
        getExoNextPlay()?.visibility = View.GONE
        getExoPreviousPlay()?.visibility = View.GONE
        getExoPip()?.visibility = View.GONE
        getExoMore()?.visibility = View.GONE
        getRlBtnGroup()?.visibility = View.GONE
        getTvVideoTitle()?.visibility = View.GONE
        setTimeBarStatus(false, getTimeBar())
    }

    /**
     * The danmaku view may be null and is then skipped, but the switch icon is dereferenced with
     * !! and must be present. Enabling sets j true and p false on the view and calls h(null) on
     * its c; disabling sets j false and calls d(false) on its c.
     */
    fun setBarrageSwitchState(enabled: Boolean, danmakuView: DanmakuView?, barragemessageSwitch: ImageView?) {
        danmakuView?.also {
            if (enabled) {
                it.j = true
                it.p = false
                it.c?.h(null)
            } else {
                it.j = false
                it.c?.d(false)
            }
        }
        barragemessageSwitch!!.setImageResource(if (enabled) R.drawable.ic_player_barragemessage_on_white else R.drawable.ic_player_barragemessage_off_white)
    }

    /**
     * Builds a three-button confirmation: OK plays now, the Wi-Fi button opens network settings
     * and does not play, and always stores the choice and plays. Each button sends a different
     * code to trackDataUsageChoice. The dialog is kept in alert so that whichever button is tapped
     * can close it.
     */
    fun showMobileDataDialog(context: Context, playVideoChangeListener: (Boolean) -> Unit) {
        val builder = ConfirmDialogBuilder(context)
        builder.setTitle(context.getString(R.string.MobileDataUsageConfirm_title))
        builder.setMessage(context.getString(R.string.MobileDataUsageConfirm_content))
        builder.setOkButton(context.getString(R.string.OK), ConfirmDataClickListener(playVideoChangeListener, this, context))
        builder.setCancelButton(context.getString(R.string.wifiConfig), WifiSettingsClickListener(context, playVideoChangeListener, this))
        builder.setOtherButton(context.getString(R.string.always)) { view: View? ->
            PreferenceStore(view!!.context)
            // PreferenceStore is constructed with the view's context just before its preferences
            // are read, and the write is skipped if they are still null.
            val preferences = PreferenceStore.preferences
            if (preferences != null) {
                // Uses commit, which writes synchronously before the dialog closes and playback
                // starts.
                preferences.edit().putBoolean("streaming_mobile_network", true).commit()
            }
            alert?.dismiss()
            playVideoChangeListener(true)
            AddProductTask.trackDataUsageChoice(context, 1)
        }
        alert = builder.show()
    }

    /**
     * Holds the control bar so it can dismiss whatever dialog is current in its alert field.
     */
    class ConfirmDataClickListener(private val playVideoChangeListener: (Boolean) -> Unit, private val baseControlBar: BaseControlBar, private val context: Context) : View.OnClickListener {
        override fun onClick(view: View) {
            //播放
            playVideoChangeListener(true)
            baseControlBar.alert?.dismiss()
            AddProductTask.trackDataUsageChoice(context, 3)
        }

    }

    /**
     * Launches the system Wi-Fi picker by action string and reports false so playback does not
     * start.
     */
    class WifiSettingsClickListener(private val context: Context, private val playVideoChangeListener: (Boolean) -> Unit, private val baseControlBar: BaseControlBar) : View.OnClickListener {
        override fun onClick(view: View) {
            //显示wifi设置
            val connectIntent = Intent()
            connectIntent.action = "android.net.wifi.PICK_WIFI_NETWORK"
            context.startActivity(connectIntent)
            playVideoChangeListener(false)
            baseControlBar.alert?.dismiss()
            AddProductTask.trackDataUsageChoice(context, 2)
        }

    }

    /**
     * Calls o() on the subclass's danmaku view; does nothing if there is none.
     */
    fun releaseDanmaku() {
        getDanmakuView()?.o()
    }

    /**
     * A null title view is ignored.
     */
    fun setVideoTitle(str: String, tvVideoTitle: TextView?) {
        if (tvVideoTitle != null) {
            tvVideoTitle.text = str
        }
    }

    /**
     * Wires the PiP, more and danmaku-switch icons, then applies the stored danmaku preference.
     * The preference defaults to true, so a missing value leaves the switch as it is and only a
     * stored false turns it off.
     */
    fun setBaseToolIconClick(
        danmakuView: DanmakuView?,
        exoPipIcon: ImageView?,
        exoMoreIcon: ImageView?,
        danmakuSwitchIcon: ImageView?
    ) {
        exoPipIcon?.setOnClickListener(ActionClickListener(this))

        exoMoreIcon?.setOnClickListener(ClickDispatcher3(exoMoreIcon, this))

        /**
         * 弹幕开关
         */
        danmakuSwitchIcon?.setOnClickListener(ClickListener(this, danmakuView, danmakuSwitchIcon))

        // Uses a different preference file from the one PreferenceStore writes in
        // showMobileDataDialog.
        val preferences = context.getSharedPreferences("SP_PUBU_SHOW", Context.MODE_PRIVATE)!!
        if (!preferences.getBoolean("IsOpenSwitchDanmaku", true)) {
            showDanmakuView = false
            setBarrageSwitchState(false, danmakuView, danmakuSwitchIcon)
        }
    }

    /**
     * Pairs with onDetachedFromWindow; registering here means connectivity loss is handled only
     * while the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(broadcastCenter, filter)
    }

    /**
     * Dismisses and clears the dialog so it does not outlive the view, then unregisters the
     * receiver registered on attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //release alert dialog
        if (alert != null) {
            alert!!.dismiss()
            alert = null
        }
        //取消注册广播接收者
        context.unregisterReceiver(broadcastCenter)
    }

    /**
     * The close icon gets a ClickDispatcher2 built with the unconnected layout.
     */
    fun setCloseUnConnectViewListener(ivCloseunconnectview: ImageView, rlUnconnectview: RelativeLayout) {
        ivCloseunconnectview.setOnClickListener(ClickDispatcher2(rlUnconnectview))
    }

    /**
     * The IntRef starts at 0 and is set to 2 when this bar is a CustomVRPlayerControlView. The
     * same ref is passed to the click listener, which can read or change it later.
     */
    fun setMoreClick(mid: String) {
        getExoMore()?.apply {
            val fullScreen = Ref.IntRef()
            if (this@BaseControlBar is CustomVRPlayerControlView) {
                fullScreen.element = 2
            }
            setOnClickListener(ClickListener(this@BaseControlBar, mid, fullScreen))
        }
    }

    /**
     * The two lists are set only if still null, while the callbacks are replaced on every call. A
     * second call with new lists keeps the first lists but switches to the new callbacks.
     */
    fun setMoreSettingList(subtitleInfoList: ArrayList<SubtitleSheet.BottomSheetInfo>,
                           qualityInfoList: ArrayList<SubtitleSheet.BottomSheetInfo>,
                           subtitleCallBack: (String, Int) -> Unit,
                           qualityCallBack: (String, Int) -> Unit,
                           cardBoardCallBack: (() -> Unit)?)
    {
        if (this.subtitleInfoList == null) this.subtitleInfoList = subtitleInfoList
        if (this.qualityInfoList == null) this.qualityInfoList = qualityInfoList

        this.subtitleCallBack = subtitleCallBack
        this.qualityCallBack = qualityCallBack
        this.cardBoardCallBack = cardBoardCallBack
    }

    /**
     * Both views are first made visible and opaque. Loading hides both. Play dims prevButton to 0.3 and
     * makes it unclickable, and pause does the reverse. Loading and unlisted modes leave
     * clickability as it was.
     */
    fun setNavButtonState(multiWindowMode: Int, nextButton: View, prevButton: View) {
        nextButton.visibility = View.VISIBLE
        prevButton.visibility = View.VISIBLE
        nextButton.alpha = 1.0f
        prevButton.alpha = 1.0f
        if (multiWindowMode == MODE_LOADING) {
            nextButton.visibility = View.GONE
            prevButton.visibility = View.GONE
            nextButton.alpha = 0.0f
            prevButton.alpha = 0.0f
        } else if (multiWindowMode == MODE_SHOW_PLAY) {
            nextButton.alpha = 1.0f
            prevButton.alpha = 0.3f
            prevButton.isClickable = false
            nextButton.isClickable = true
        } else if (multiWindowMode == MODE_SHOW_PAUSE) {
            nextButton.alpha = 0.3f
            prevButton.alpha = 1.0f
            nextButton.isClickable = false
            prevButton.isClickable = true
        } else if (multiWindowMode == MODE_SHOW_NEXT) {
            nextButton.isClickable = true
            prevButton.isClickable = true
        }
    }

    /**
     * Portrait shows the screen-on icon; any other orientation shows the screen-off icon.
     */
    fun setFullScreenIcon(ivFullscreenSwitch: ImageView) {
        ivFullscreenSwitch.setImageResource(if (DeviceUtils.isPortrait(context)) R.drawable.ic_player_screen_on_white else R.drawable.ic_player_screen_off_white)
    }

    /**
     * Only acts when the context is an Activity. It restores the window flags, removes the
     * full-page view from the content view and clears fullPageShowing. Orientation is reset unless
     * the activity is one of the two reader activities, and then the close and hidden listeners
     * run. An analytics event follows unless skipTracking is true or no video name is set, with
     * its category picked by the current orientation.
     */
    fun setBackIconClick(skipTracking: Boolean) {
        if (context is Activity) {
            val activity = context as Activity
            val decorView: ViewGroup = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            // layout stable | layout hide navigation | layout fullscreen | immersive sticky
            decorView.systemUiVisibility = 5888
            // FLAG_FULLSCREEN
            activity.window.clearFlags(1024)
            // FLAG_KEEP_SCREEN_ON
            activity.window.clearFlags(128)
            val fullPageView = VideoShowManager.fullPageView
            if (fullPageView != null) {
                decorView.removeView(fullPageView)
            }
            VideoShowManager.fullPageShowing = false
            if (activity !is BaseReaderActivity && activity !is EPubReaderActivity) {
                if (DeviceUtils.isTablet(activity)) {
                    // Tablets and phones get different requested orientations.
                    activity.requestedOrientation = 2
                } else {
                    activity.requestedOrientation = 1
                }
            }
            VideoShowManager.closeVideoViewListener?.invoke()
            VideoShowManager.fullPageHiddenListener?.invoke()
            if (!skipTracking) {
                if (AddProductTask.videoName.isNotEmpty()) {
                    if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                        AnalyticsTracker.getInstance().sendEvent(context, "\u76f4\u5c4f\u64ad\u653e\u5668", "\u9ede\u64ca\u8fd4\u56de",
                                AddProductTask.videoName + "/" + AddProductTask.videoId)
                    } else {
                        AnalyticsTracker.getInstance().sendEvent(context, "\u5168\u5c4f\u64ad\u653e\u5668", "\u9ede\u64ca\u8fd4\u56de",
                                AddProductTask.videoName + "/" + AddProductTask.videoId)
                    }
                }
            }
        }
    }

    /**
     * Sets nextPlayingVideo before switching mode so the auto-hide leaves this view alone.
     * hideControlViews runs first, and then only next, previous and the title come back. The
     * button group becomes INVISIBLE, keeping its space.
     */
    fun setNextPlayingVideoView() {
        nextPlayingVideo = true
        setControllerMode(MODE_SHOW_NEXT)
        setupNextList()
        hideControlViews()
        getExoNextPlay()?.visibility = View.VISIBLE
        getExoPreviousPlay()?.visibility = View.VISIBLE
        getRlBtnGroup()?.visibility = View.INVISIBLE
        getTvVideoTitle()?.visibility = View.VISIBLE
    }

    /**
     * Only does anything while a network is connected. Both orientation branches fetch the
     * analytics tracker and call BugReportLogger.onTrackEvent.
     */
    fun setGAFor4G() {
        if (DeviceInfo.isNetworkConnected(context)) {
            if (DeviceUtils.isPortrait(context)) {
                AnalyticsTracker.getInstance()
                val screenName = "\u76f4\u5c4f\u64ad\u653e\u5668" + " - \u884c\u52d5\u7db2\u8def\u63d0\u793a"
                BugReportLogger.onTrackEvent()
            } else {
                AnalyticsTracker.getInstance()
                val screenName = "\u5168\u5c4f\u64ad\u653e\u5668" + " - \u884c\u52d5\u7db2\u8def\u63d0\u793a"
                BugReportLogger.onTrackEvent()
            }
        }
    }

    /**
     * Implemented by the caller and passed into setPrevAndNextIconClickListener.
     */
    interface PrevNextListener {
        fun onPrevious()
        fun onNext()
    }

    /**
     * The next button gets a ClickDispatcher2 and the previous button a ClickDispatcher, each
     * built with the same listener.
     */
    open fun setPrevAndNextIconClickListener(onClickListener: PrevNextListener, exoNextPlay: View, exoPreviousPlay: View) {
        exoNextPlay.setOnClickListener(ClickDispatcher2(onClickListener))
        exoPreviousPlay.setOnClickListener(ClickDispatcher(onClickListener))
    }

    /**
     * Returns early when the subclass has no PiP view.
     */
    open fun setVideoPipListener(listener: () -> Unit) {
        if (getExoPip() == null) return
        getExoPip()!!.setOnClickListener(ClickDispatcher3(this, listener))
    }

    /**
     * Only outside portrait does the list get a horizontal layout manager. In portrait
     * horizontalLayoutManager keeps its earlier value, which may be null.
     */
    fun setHorizontalLayout(context: Context, nextListView: RecyclerView?) {
        if (DeviceUtils.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT) {
            if (nextListView != null) {
                horizontalLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                nextListView.layoutManager = horizontalLayoutManager
            }
        }
    }

    /**
     * Only a CustomDefaultTimeBar is changed; any other time bar, or null, is left as it is.
     * Enabling sets the scrubber to a fixed colour and allows seeking; disabling makes the
     * scrubber transparent and blocks seeking.
     */
    fun setTimeBarStatus(enable: Boolean, timeBar: TimeBar?) {
        if (enable) {
            if (timeBar != null && timeBar is CustomDefaultTimeBar) {
                timeBar.setScrubberPaintColor(Color.parseColor("#FF8800"))
                timeBar.isEnabled = true
            }
        } else {
            if (timeBar != null && timeBar is CustomDefaultTimeBar) {
                timeBar.setScrubberPaintColor(Color.TRANSPARENT)
                timeBar.isEnabled = false
            }
        }
    }

    companion object {
        // controller modes
        const val MODE_LOADING = 1
        /**
         * The mode values run from 1 to 6 and are matched by setControllerMode and
         * setNavButtonState.
         */
        const val MODE_SHOW_PLAY = 2
        const val MODE_SHOW_PAUSE = 3
        const val MODE_SHOW_NEXT = 4
        const val MODE_UN_CONNECTING = 5
        const val MODE_TRY_TO_BUY = 6
        /** The mode currentControllerBarMode starts in: none of the modes above. */
        const val DEFAULT_MODE = 0

        /** What hideControlBarRunnable runs: the controls are hidden unless the next-video countdown shows. */
        @JvmStatic
        fun hideControlBarIfIdle(controlBar: BaseControlBar) {
            if (!controlBar.nextPlayingVideo) controlBar.hideControlViews()
        }
    }
}
