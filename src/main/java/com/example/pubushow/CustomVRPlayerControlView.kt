/*
 * Builds and drives the on-screen controls for a VR video (a VrVideoView) on top of the shared
 * BaseControlBar behaviour. Player callbacks arrive through the inner VideoEventListener, and
 * button clicks arrive through the listeners wired in initViews; both update currentMode,
 * currentVRVideoStatus and the visible controls. When MediaItem.shouldShowPurchaseAfterPlayed is
 * set, every position shown or scrubbed is shifted by tryFrom. The danmaku overlay is prepared
 * only in landscape and only for media without that flag. A configuration change inflates the
 * layout again, rebinds listeners and restores mode, duration, danmaku and PiP state.
 */
package com.example.pubushow

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.player.ActionClickListener
import app.player.PositionActionRunnable
import app.player.ClickDispatcher
import app.player.ClickDispatcher4
import app.player.DanmakuInfo
import app.player.DanmakuManager
import app.player.MediaItem
import app.player.PlaceholderClickListener
import app.player.PlaybackTracker
import app.player.TaskRunnable
import app.util.BugReportLogger
import com.caldenor.view.ProgressWheel
import app.util.DeviceUtils
import app.util.NetworkChecker
import com.google.android.exoplayer2.ui.TimeBar
import com.google.vr.sdk.widgets.common.VrWidgetView
import com.google.vr.sdk.widgets.video.VrVideoEventListener
import com.google.vr.sdk.widgets.video.VrVideoView
import com.google.android.exoplayer2.util.Util
import master.flame.danmaku.ui.widget.DanmakuView
import com.example.pubushow.subtitle.SubtitleManager
import java.util.ArrayList
import java.util.Formatter
import java.util.Locale

class CustomVRPlayerControlView : BaseControlBar {

    /**
     * Same view id as exoPreviousPlay; initViews assigns both from it.
     */
    var exoPrevious: ImageView? = null
    private var pwProgressbarNext: ProgressWheel? = null

    /**
     * Reset to false every time initDanmakuView runs; it is not read in this class.
     */
    internal var inVoke = false

    @JvmField
    var danmakuView: DanmakuView? = null
    var handleCheckoutButton: ((RelativeLayout) -> Unit)? = null

    private var exoPlay: ImageView? = null
    private var exoPause: ImageView? = null
    private var soundSwitch: ImageView? = null
    private var backButton: ImageView? = null
    private var exoMore: ImageView? = null
    private var exoPip: ImageView? = null
    var exoNext: ImageView? = null
    private var fullScreenSwitch: ImageView? = null
    private var barragemessageSwitch: ImageView? = null
    private var positionView: TextView? = null
    private var durationView: TextView? = null
    private var loadingView: RelativeLayout? = null
    private var unConnectView: RelativeLayout? = null
    private var closeButton: ImageView? = null
    private var timeBar: View? = null
    private var rlBtnGroup: RelativeLayout? = null
    private var clAllControlBar: ConstraintLayout? = null
    private var nextView: ConstraintLayout? = null
    private var tvVideoTitle: TextView? = null
    private var checkoutView: RelativeLayout? = null
    private var nextRecyclerView: RecyclerView? = null

    /**
     * Plain mutable properties used as status codes. Only onLoadSuccess, onLoadError and
     * onCompletion assign them to currentVRVideoStatus, and setScrollTimeBarDuration acts only on
     * SUCCESS or END.
     */
    var VRVIDEO_STATUS_UNKNOWN = 0
    var VRVIDEO_STATUS_SUCCESS = 1
    var VRVIDEO_STATUS_FAIL = 2
    var VRVIDEO_STATUS_END = 3

    var useController: Boolean = true
    var vrVideoView: VrVideoView? = null
        private set
    /**
     * Starts at 3. pausePlayback, load success, completion and the first frame set 2;
     * resumePlayback and later frames set 3; a connection failure sets 5. isPlaying, onClick and
     * the hide timer all branch on this value.
     */
    private var currentMode: Int = 3
    var currentVRVideoStatus: Int = VRVIDEO_STATUS_UNKNOWN
    var isMuted = false
    @JvmField var exoPreviousPlay: ImageView? = null
    @JvmField var exoNextPlay: ImageView? = null
    /**
     * One buffer and formatter shared by every Util.getStringForTime call here, so all formatting
     * must happen on the UI thread.
     */
    var formatBuilder: StringBuilder = StringBuilder()
    var formatter: Formatter = Formatter(formatBuilder, Locale.getDefault())
    private var mediaInfo: MediaItem? = null
    private var controlBarListener: BaseControlBar.ConfigChangeListener? = null
    var mediaListSize: Int = 0
    var currentMediaType: Int = 0
    var mediaListPosition: Int = 0
    var triggerPlayingNextVideo: BaseControlBar.PlayTriggerListener? = null
    /**
     * Set to true by onCompletion only when a next-item callback exists; nothing in this class
     * reads it back.
     */
    var needToCatchFirstFrame: Boolean = false
    private val danmakuManager = DanmakuManager()
    var mClickPIP: (() -> Unit)? = null
    var mlistener: SubtitleManager.SubtitleUpdateListener? = null

    /**
     * Unlike the two-argument constructor below, this one does not call initViews, so nothing is
     * inflated until initViews is called.
     */
    constructor(context: Context) : super(context)

    val eventListner: VideoEventListener = VideoEventListener()
    /**
     * Hides the bar only if playback is still in mode 3 when the delay ends and media and the VR
     * view are present. If the user paused in the meantime, the bar stays visible.
     */
    val hideControlBarAfter3sRunnable = Runnable {
        if (currentMode == 3 && mediaInfo != null && vrVideoView != null) {
            setControlBarVisible(false)
        }
    }
    /**
     * Maps VR player callbacks onto the controller. Its firstFrame flag lets onNewFrame treat the
     * first frame after each load differently from later frames.
     */
    inner class VideoEventListener : VrVideoEventListener() {
        private var firstFrame = true
        /**
         * Resets firstFrame so the next onNewFrame enters mode 2. It also refreshes the duration,
         * then starts the 3-second hide timer, unless a next-video transition is in progress.
         */
        override fun onLoadSuccess() {
            firstFrame = true
            mloadVideoFinishListener?.invoke(true)
            videoLoadSuccess = true
            currentVRVideoStatus = VRVIDEO_STATUS_SUCCESS
            if (vrVideoView != null && durationView != null && timeBar != null ) {
                setScrollTimeBarDuration(currentVRVideoStatus,mediaInfo,vrVideoView!!.currentPosition,vrVideoView!!.duration,timeBar as TimeBar,durationView!!);
            }
            if (nextPlayingVideo) return
            setControllerMode(2)
            currentMode = 2
            scheduleHideControlBar2()
        }

        /**
         * A connection-type failure is recognised by the error text or by no network. It goes to
         * mode 5 and leaves currentVRVideoStatus unchanged. Any other error marks FAIL and, unless
         * a next-video transition is pending, sets the controller to mode 1 while currentMode
         * becomes 2.
         */
        override fun onLoadError(errorMessage: String?) {
            videoLoadSuccess = false
            mloadVideoFinishListener?.invoke(false)
            if (errorMessage !=null ) {
                BugReportLogger.logToFileAsync(context, "user", " errorString " + errorMessage)
            }
            if ((errorMessage != null && errorMessage.contains("Unable to connect to")) || !NetworkChecker.getInstance().isNetworkAvailable(context)) {
                setControllerMode(5)
                currentMode = 5
            } else {
                currentVRVideoStatus = VRVIDEO_STATUS_FAIL
                if (nextPlayingVideo) return
                currentMode = 2
                setControllerMode(1)
            }
        }

        /**
         * Taps are handled only in FULLSCREEN_STEREO, where the on-screen buttons cannot be
         * reached. The tap is forwarded as a click on the play button in mode 2 and on the pause
         * button otherwise.
         */
        override fun onClick() {
            if (vrVideoView != null && vrVideoView!!.displayMode == VrWidgetView.DisplayMode.FULLSCREEN_STEREO) {
                if (currentMode == 2) {
                    exoPlay?.performClick()
                } else {
                    exoPause?.performClick()
                }
            }
        }

        /**
         * Runs for every rendered frame. It sets the mode, moves the time bar and position text,
         * updates the shared subtitle time, checks the trial limit and notifies the subtitle
         * listener. Frames during a next-video transition are ignored.
         */
        override fun onNewFrame() {
            if (vrVideoView == null) return
            if (nextPlayingVideo) return
            if (firstFrame) {
                currentMode = 2
                setControllerMode(2)
                firstFrame = false
            } else {
                currentMode = 3
                setControllerMode(currentMode)
            }
            if (mediaInfo == null) return

            // Trial clips start at tryFrom, so positions are shown relative to it
            if (timeBar != null && timeBar is TimeBar) {
                (timeBar!! as TimeBar).setPosition(if (mediaInfo!!.shouldShowPurchaseAfterPlayed) vrVideoView!!.currentPosition - mediaInfo!!.tryFrom else vrVideoView!!.currentPosition)
            }
            // Uses the same offset as the time bar. For example, with tryFrom 60000 and a player
            // position of 75000 ms, the text shows 15000 ms, i.e. "0:15".
            val videoTime = Util.getStringForTime(formatBuilder, formatter, if (mediaInfo!!.shouldShowPurchaseAfterPlayed) vrVideoView!!.currentPosition - mediaInfo!!.tryFrom else vrVideoView!!.currentPosition)
            positionView!!.text = videoTime
            PlaybackTracker.currentSubtitle = videoTime
            // Called on each frame so the trial limit is checked continuously while video renders.
            checkAndPauseForCheckout(handleCheckoutButton)
            mlistener?.let { sl ->
                sl.onSubtitleUpdate()
            }
        }

        /**
         * Trial media stops here, leaving status and list position untouched. Otherwise the status
         * becomes END, which makes resumePlayback seek before playing again.
         */
        override fun onCompletion() {
            if (mediaInfo!=null && mediaInfo!!.shouldShowPurchaseAfterPlayed) return
            currentVRVideoStatus = VRVIDEO_STATUS_END
            setControllerMode(2)
            val isPlayList = currentMediaType == 1
            // For example, with 5 items: position 3 gives 5 > 4, so it advances to 4; position 4
            // gives 5 > 5, so there is no next item.
            val hasNext = mediaListSize > mediaListPosition + 1
            if (!isPlayList && hasNext) {
                mediaListPosition = mediaListPosition + 1;
                triggerPlayingNextVideo?.let { callback ->
                    callback.onPlayAt(mediaListPosition)
                    needToCatchFirstFrame = true
                }
            }
            currentMode = 2
            clAllControlBar?.setVisibility(View.VISIBLE)
            danmakuView?.clear()
        }
    }

    /**
     * Empty; the argument is ignored.
     */
    fun setWifiPlayVideo(wifi:Boolean){
    }

    /**
     * The only constructor that inflates the layout. It stores the VR view first, because
     * initViews registers the event listener on it and sets the initial mode only when it is
     * non-null.
     */
    constructor(context: Context, vrVideoView: VrVideoView?) : super(context) {
        this.vrVideoView = vrVideoView
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Looks up the danmaku view again because the layout may have been re-inflated. The prepare
     * callback returns early without danmaku data, without a view, or in portrait. Otherwise it
     * passes the current video position to r, calls s beforehand when isPlaying is false and l
     * afterwards when it is true, and then posts TaskRunnable after 1000 ms.
     */
    fun initDanmakuView() {
        danmakuView = findViewById(R.id.danmaku_view)
        inVoke = false
        danmakuManager.prepare(danmakuView) { danmakuContext ->
            if (danmakuInfos == null || danmakuView == null || DeviceUtils.isPortrait(danmakuView!!.context)) {
                return@prepare
            }

            if (vrVideoView != null) {
                if (!isPlaying()) {
                    danmakuView!!.s()
                }
                danmakuView!!.r(vrVideoView!!.getCurrentPosition())
                if (isPlaying()) {
                    danmakuView!!.l()
                }

                postDelayed(TaskRunnable(this, danmakuContext), 1000)
            }
        }
        if (mediaInfo == null) return
        // The danmaku view's visibility follows the trial flag, even when the prepare step above
        // was skipped.
        hideDanmakuView(mediaInfo!!.shouldShowPurchaseAfterPlayed)
    }

    /**
     * Inflates exo_custom_bar into this view and caches every child view. The !! uses below
     * require the layout to contain the close button, the unconnected view, the full-screen switch
     * and the danmaku view. onConfigurationChanged calls this again after removeAllViews, so each
     * call replaces all cached references.
     */
    fun initViews() {
        View.inflate(context, R.layout.exo_custom_bar, this)
        danmakuView = findViewById(R.id.danmaku_view)
        exoPrevious = findViewById(R.id.exo_previous_play)
        pwProgressbarNext = findViewById(R.id.pw_progressbar_next)
        exoNext = findViewById(R.id.exo_next)
        exoPlay = findViewById(R.id.exo_play)
        exoPause = findViewById(R.id.exo_pause)
        exoMore = findViewById(R.id.exo_more)
        exoPip = findViewById(R.id.exo_pip)
        backButton = findViewById(R.id.iv_back)
        soundSwitch = findViewById(R.id.iv_sound_switch)
        positionView = findViewById(R.id.exo_position)
        durationView = findViewById(R.id.exo_duration)
        barragemessageSwitch = findViewById(R.id.iv_barragemessage_switch)
        fullScreenSwitch = findViewById(R.id.iv_full_screen_switch)
        loadingView = findViewById(R.id.loadingProgressBar)
        nextRecyclerView = findViewById(R.id.rv_next_videos)
        unConnectView = findViewById(R.id.rl_unconnect)
        clAllControlBar = findViewById(R.id.cl_all_control_bar)
        tvVideoTitle = findViewById(R.id.tv_video_title)
        checkoutView = findViewById(R.id.rl_video_checkout)
        val tvVideoBuyText = findViewById<TextView>(R.id.tv_video_buy_text)
        val tvVideoPrice = findViewById<TextView>(R.id.tv_video_price)
        val tvVideoCheckout = findViewById<TextView>(R.id.tv_video_checkout)
        rlBtnGroup = findViewById(R.id.rl_btn_group)
        // The progress bar is looked up only in landscape. In portrait this leaves timeBar as it
        // was, so time-bar updates depend on setTimeBar or an earlier value.
        if (!DeviceUtils.isPortrait(context)) {
            timeBar = findViewById(R.id.exo_progress)
        }
        exoPreviousPlay = findViewById(R.id.exo_previous_play)
        exoNextPlay = findViewById(R.id.exo_next_play)
        nextView = findViewById(R.id.cl_next)

        closeButton = findViewById(R.id.iv_close)
        setCloseUnConnectViewListener(closeButton!!, unConnectView!!)
        setFullScreenIcon(fullScreenSwitch!!)
        nextRecyclerView = findViewById(R.id.rv_next_videos)
        setHorizontalLayout(context, nextRecyclerView)

        setBaseToolIconClick(danmakuView!!, backButton, fullScreenSwitch, barragemessageSwitch)
        // The controller mode is applied only when a VR view exists, because mode handling acts on
        // the player.
        if (vrVideoView != null) {
            setControllerMode(currentMode)
            soundSwitch?.let {
                it.setImageResource(
                    if (isMuted) R.drawable.ic_player_sound_off_white else R.drawable.ic_player_sound_on_white
                )
            }
        }
        exoPlay?.setOnClickListener(ClickDispatcher(this))

        exoPause?.setOnClickListener(ActionClickListener(this))
        soundSwitch?.setOnClickListener(ClickDispatcher4(this))
        exoNext?.setOnClickListener(PlaceholderClickListener.PLAYER_OPEN)
        // Sets the progress wheel's bar width to 4 dp (converted to pixels) and its progress to
        // 30.
        pwProgressbarNext?.let {
            it.setBarWidth(
                DeviceUtils.dpToPixelsFloat(context, 4f).toInt()
            )
            it.setProgress(30)
        }


        // Registered last, after all views are cached, so callbacks never see unset references
        // from this inflation.
        vrVideoView?.setEventListener(eventListner)
        bindTimeBarListener()
    }

    /**
     * Toggles mute, then reports the new state as sound on (true) or off (false).
     */
    fun onMuteClick(view: View?) {
        isMuted = !isMuted
        setIsMuted(isMuted)
        PlaybackTracker.trackAudioToggle(context, !isMuted)
    }

    /**
     * Keeps the flag, the icon and the player volume (0.0 or 1.0) in step.
     */
    private fun setIsMuted(b: Boolean) {
        isMuted = b
        soundSwitch?.let {
            it.setImageResource(
                if (b) R.drawable.ic_player_sound_off_white else R.drawable.ic_player_sound_on_white
            )
        }
        vrVideoView?.let {
            it.setVolume(if (b) 0.0f else 1.0f)
        }
    }

    override fun getDanmakuView(): DanmakuView? {
        return danmakuView
    }

    override fun getPlayButton(): ImageView? {
        return exoPlay
    }

    override fun getPauseButton(): ImageView? {
        return exoPause
    }

    override fun getBarragemessageSwitch(): ImageView? {
        return barragemessageSwitch
    }

    override fun getPwProgressbarNext(): ProgressWheel? {
        return pwProgressbarNext
    }

    override fun getExoNextIcon(): ImageView? {
        return exoNext
    }

    override fun getExoNextPlay(): View? {
        return exoNextPlay
    }

    override fun getExoPreviousPlay(): View? {
        return exoPreviousPlay
    }

    override fun getLoadingView(): RelativeLayout? {
        return loadingView
    }

    /**
     * Null when timeBar is unset or when it is a view that does not implement TimeBar.
     */
    override fun getTimeBar(): TimeBar? {
        return if (timeBar != null && timeBar is TimeBar) {
            timeBar as TimeBar
        } else {
            null
        }
    }

    override fun getUnConnectView(): RelativeLayout? {
        return unConnectView
    }

    override fun getClAllControlBar(): ConstraintLayout? {
        return clAllControlBar
    }

    override fun getNextView(): ConstraintLayout? {
        return nextView
    }

    override fun getExoMore(): View? {
        return exoMore
    }

    override fun getExoPip(): View? {
        return exoPip
    }

    override fun getNextListView(): RecyclerView? {
        return nextRecyclerView
    }

    override fun getRlBtnGroup(): RelativeLayout? {
        return rlBtnGroup
    }

    override fun getTvVideoTitle(): TextView? {
        return tvVideoTitle
    }

    /**
     * Returns the same view as getRlVideoCheckout; both are backed by checkoutView.
     */
    override fun getRlTryToBuy(): RelativeLayout? {
        return checkoutView
    }

    override fun getRlVideoCheckout(): RelativeLayout? {
        return checkoutView
    }

    /**
     * Raw player position in ms, without the tryFrom offset, or 0 without a VR view.
     */
    override fun getCurrentVideoPosition(): Long {
        return if (vrVideoView != null) {
            vrVideoView!!.currentPosition
        } else 0
    }

    override fun getCurrentMode(): Int {
        return currentMode
    }

    fun setCurrentMode(currentMode: Int) {
        this.currentMode = currentMode
    }

    /**
     * True exactly when currentMode is 2, whichever method set it.
     */
    override fun isPlaying(): Boolean {
        return currentMode == 2
    }

    /**
     * Cancels any pending hide before posting, so repeated calls restart the 3-second window
     * rather than stacking hides.
     */
    fun scheduleHideControlBar2() {
        removeCallbacks(hideControlBarAfter3sRunnable)
        postDelayed(hideControlBarAfter3sRunnable, 3000L)
    }

    /**
     * Calls l on the danmaku view, pauses the player, enters mode 2 and shows the bar.
     * showControlViews runs 100 ms later, after the bar is visible.
     */
    fun pausePlayback() {
        danmakuView?.l()
        vrVideoView?.pauseVideo()
        setControllerMode(2)
        currentMode = 2
        setControlBarVisible(true)
        postDelayed({ showControlViews() }, 100)
    }

    /**
     * After completion (status END), it seeks before playing. For trial media the target is the
     * current position plus tryFrom; this path needs mediaInfo to be set. It then enters mode 3
     * and shows the bar, which hides again after 3 seconds.
     */
    fun resumePlayback() {
        danmakuManager.togglePause(danmakuView)
        if (currentVRVideoStatus == VRVIDEO_STATUS_END) {
            vrVideoView?.let { vr ->
                vr.seekTo(if (mediaInfo!!.shouldShowPurchaseAfterPlayed) vrVideoView!!.currentPosition + mediaInfo!!.tryFrom else vrVideoView!!.currentPosition)
            }
        }
        vrVideoView?.playVideo()
        setControllerMode(3)
        currentMode = 3
        setControlBarVisible(true)
        scheduleHideControlBar2()
    }

    /**
     * The view tree is rebuilt for the new orientation, so every piece of state that lived on old
     * views is reapplied here. The order matters: duration and mode first, then the trial check,
     * which may return early before the next list, danmaku, PiP and the listener are touched.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        removeAllViews()
        initViews()
        setFullScreenIcon(fullScreenSwitch!!)
        if (vrVideoView != null && durationView != null) {
            setScrollTimeBarDuration(currentVRVideoStatus,mediaInfo,vrVideoView!!.currentPosition,vrVideoView!!.duration,timeBar as TimeBar?,durationView!!);
        }
        // Any mode other than 2 becomes 3. For example, a connection-failure mode 5 is shown as
        // mode 3 after rotation.
        setControllerMode(if (currentMode != 2) 3 else 2)

        // When the try-to-buy state applies, only the checkout pause runs. Danmaku, the PiP
        // listener and the config listener are not reapplied on this path.
        if (vrVideoView != null && mediaInfo != null && shouldShowTryToBuy(mediaInfo!!,vrVideoView!!.currentPosition)) {
            checkAndPauseForCheckout(handleCheckoutButton)
            return
        }

        if (currentMediaType != 1 && nextPlayingVideo) {
            setNextPlayingVideoView()
            setupNextList()
        }

        // The old danmaku view is released first. A new one is created only in landscape for
        // non-trial media, and the barrage switch is then synced to showDanmakuView.
        danmakuView = danmakuManager.release(danmakuView)
        if (danmakuView == null && !DeviceUtils.isPortrait(context) && (mediaInfo != null && !mediaInfo!!.shouldShowPurchaseAfterPlayed)) {
            initDanmakuView()
            setBarrageSwitchState(showDanmakuView, danmakuView, barragemessageSwitch)
        }

        // The PiP click stored by setVideoPipListener is rebound, because the new PiP button has
        // no listener yet.
        if (mClickPIP != null) {
            setVideoPipListener(mClickPIP!!)
        }

        val flag = refreshControllerMode()


        controlBarListener?.let { listener ->
            listener.onConfigurationChanged(newConfig)
        }

        // Visibility is restored only when refreshControllerMode returns true. showControllBar
        // decides whether the bar reappears with a 3-second hide timer or stays hidden.
        if (flag) {
            if (showControllBar) {
                setControlBarVisible(true)
                scheduleHideControlBar2()
            } else {
                setControlBarVisible(false)
            }
        }
    }

    /**
     * Stores the click so onConfigurationChanged can bind it again to the next inflated button.
     */
    override fun setVideoPipListener(click: () -> Unit) {
        mClickPIP = click
        super.setVideoPipListener(click)
    }

    fun setVideoTitle(title: String) {
        setVideoTitle(title,tvVideoTitle)
    }

    fun setHandleCheckoutButtonStatus(handelredirectButton: ((RelativeLayout) -> Unit)?) {
        handleCheckoutButton = handelredirectButton
    }

    /**
     * Adds a new TimeBarListener on every call; a view that is not a TimeBar gets no listener.
     */
    fun bindTimeBarListener() {
        if (timeBar != null && timeBar is TimeBar) {
            (timeBar!! as TimeBar).addListener(TimeBarListener())
        }
    }

    /**
     * Needs mediaInfo to be set whenever the VR view exists. When tryPlayMedia returns true, the
     * pending hide is cancelled so the bar stays visible, and the player is paused without
     * changing currentMode.
     */
    fun checkAndPauseForCheckout(handleCheckoutButton: ((RelativeLayout) -> Unit)?) {
        if (vrVideoView == null) return
        if (!tryPlayMedia(mediaInfo!!, vrVideoView!!.currentPosition, handleCheckoutButton)) return
        removeCallbacks(hideControlBarAfter3sRunnable)
        vrVideoView!!.pauseVideo()
    }

    fun setControlBarListener(listener: BaseControlBar.ConfigChangeListener) {
        controlBarListener = listener
    }

    /**
     * Applies a new media item: list position, next-item callback, title, danmaku data,
     * more-button id and checkout handler. Danmaku is prepared only in landscape for non-trial
     * media.
     */
    fun setCurrentMediaConfig(
        isFirst: Boolean,
        mediaInfo: MediaItem,
        danmakuInfos: ArrayList<DanmakuInfo>?,
        currentMediaType: Int,
        mediaListPosition: Int,
        mediaListSize: Int,
        triggerPlayingNextVideo: BaseControlBar.PlayTriggerListener,
        handleCheckoutButton: ((RelativeLayout) -> Unit)?,
    ) {
        this.currentMediaType = currentMediaType
        this.mediaInfo = mediaInfo
        this.mediaListSize = mediaListSize
        this.mediaListPosition = mediaListPosition
        setTriggerPlayingNextVideoListner(triggerPlayingNextVideo)
        setVideoTitle(mediaInfo.title.orEmpty())
        this.danmakuInfos = danmakuInfos
        setMoreClick(this.mediaInfo!!.mediaId)
        setHandleCheckoutButtonStatus(handleCheckoutButton)
        if (!DeviceUtils.isPortrait(context) && this.mediaInfo != null && !this.mediaInfo!!.shouldShowPurchaseAfterPlayed) {
            initDanmakuView()
        }
        hideDanmakuView(mediaInfo.shouldShowPurchaseAfterPlayed)
        if (isFirst) return
        // Skipped for the first item. Otherwise, for trial media, the player jumps forward by
        // tryFrom; for example, position 0 with tryFrom 30000 seeks to 30000.
        vrVideoView?.seekTo(if (mediaInfo.shouldShowPurchaseAfterPlayed) vrVideoView!!.currentPosition + mediaInfo.tryFrom else vrVideoView!!.currentPosition)
    }

    fun setTriggerPlayingNextVideoListner(triggerPlayingNextVideoListner: BaseControlBar.PlayTriggerListener) {
        triggerPlayingNextVideo = triggerPlayingNextVideoListner
    }

    /**
     * Releases the danmaku view when the control bar leaves the window; the released result
     * replaces the field.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        danmakuView = danmakuManager.release(danmakuView)
    }

    /**
     * Does nothing without media, or while the status is UNKNOWN or FAIL. The duration is computed
     * once by pickTimeOffset and used for both the bar and the text; the position gets the same
     * tryFrom shift as onNewFrame.
     */
    fun setScrollTimeBarDuration(
        videoStatus: Int,
        mediaInfo: MediaItem?,
        value: Long,
        progressMax: Long,
        timeBar: TimeBar?,
        exoDuration: TextView
    ) {
        if (mediaInfo == null) return
        if ((videoStatus == VRVIDEO_STATUS_SUCCESS) || (videoStatus == VRVIDEO_STATUS_END)) {
            timeBar?.setDuration(
                pickTimeOffset(
                    mediaInfo.shouldShowPurchaseAfterPlayed,
                    mediaInfo.tryFrom,
                    mediaInfo.tryTo,
                    progressMax
                )
            )
            timeBar?.setPosition(if (mediaInfo.shouldShowPurchaseAfterPlayed) value - mediaInfo.tryFrom else value)
            exoDuration.text =
                Util.getStringForTime(
                    formatBuilder,
                    formatter,
                    pickTimeOffset(
                        mediaInfo.shouldShowPurchaseAfterPlayed,
                        mediaInfo.tryFrom,
                        mediaInfo.tryTo,
                        progressMax
                    )
                )
        }
    }

    /**
     * While the try-to-buy state applies, touches go straight to the default handling. Otherwise
     * the controller mode from the base class decides: in mode 3 the bar is shown with the
     * 3-second hide timer, in mode 2 the base-class show-and-hide is used.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if ((mediaInfo != null) && (vrVideoView != null) && (shouldShowTryToBuy(mediaInfo!!,vrVideoView!!.currentPosition))) return super.onTouchEvent(event)
        if (currentControllerBarMode == 3) {
            setControlBarVisible(true)
            scheduleHideControlBar2()
        }
        if (currentControllerBarMode == 2) {
            showControlViews()
            scheduleHideControlBar()
        }

        return super.onTouchEvent(event)
    }

    fun setSubtitleUpdateListener(listener: SubtitleManager.SubtitleUpdateListener) {
        mlistener = listener
    }

    /**
     * Binds a TimeBarListener to the supplied view, which lets portrait layouts provide a progress
     * bar that initViews skipped.
     */
    fun setTimeBar(timeBar: View?) {
        this.timeBar = timeBar
        bindTimeBarListener()
    }

    /**
     * Converts scrub positions, which are relative to the trial start for trial media, back to
     * player positions. For example, tryFrom 60000 and a scrub to 5000 seeks to 65000.
     */
    inner class TimeBarListener : TimeBar.OnScrubListener {
        override fun onScrubStart(timeBar: TimeBar, position: Long) {
        }

        /**
         * Seeks the player, then calls pausePlayback when currentMode is 2.
         */
        fun seekToPosition(position: Long) {
            vrVideoView?.seekTo(position)
            if (currentMode == 2) {
                pausePlayback()
            }
        }

        /**
         * Seeks on every move, so the video follows the thumb while dragging.
         */
        override fun onScrubMove(timeBar: TimeBar, position: Long) {
            if (mediaInfo == null) return
            seekToPosition(if (mediaInfo!!.shouldShowPurchaseAfterPlayed) mediaInfo!!.tryFrom + position else position)
        }

        /**
         * After the final seek, in landscape, PositionActionRunnable is posted on the danmaku view
         * after 500 ms. It receives the bar position, without the tryFrom offset.
         */
        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            if (mediaInfo == null) return
            seekToPosition(if (mediaInfo!!.shouldShowPurchaseAfterPlayed) mediaInfo!!.tryFrom + position else position)
            if (!DeviceUtils.isPortrait(context)) {
                danmakuView?.let { dmkView ->
                    dmkView.postDelayed(PositionActionRunnable(dmkView, position, this@CustomVRPlayerControlView),500)
                }
            }
        }
    }

    companion object {
        /** Initial state read by PlaceholderClickListener. */
        const val DEFAULT_STATE = 0
    }
}
