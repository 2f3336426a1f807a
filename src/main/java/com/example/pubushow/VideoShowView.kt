/*
 * Plays a list of ShowInfo items in one FrameLayout. Items of type 0 and 1 use an ExoPlayer-backed
 * CustomPlayerView, and type 2 uses a VR video view with its own control bar. The type of the item
 * at currentMediaPosition decides which layout is inflated and which branch almost every method
 * takes, so that index is the shared state that next/previous buttons, countdown triggers and list
 * clicks all move. Switching items goes through loadMediaList or loadMediaAndPrepare, which
 * release both players, remove every child view and inflate again. Attaching starts playback,
 * registers the notification broadcast receiver and sets up state listeners; detaching restores
 * orientation, releases players, saves progress and unregisters what attach and the constructor
 * registered.
 */
package com.example.pubushow

import app.account.LoginManager
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.AttributeSet
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.RemoteViews
import com.example.pubushow.audio.AudioBackgroundController
import com.example.pubushow.subtitle.VRVideoSubtitleView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.Util
import com.google.vr.sdk.widgets.video.VrVideoEventListener
import app.cover.CoverImageDownloader
import app.subtitle.SubtitleLoader
import app.download2.ImageDownloader
import kotlin.jvm.internal.Ref
import app.player.DanmakuInfo
import app.player.DispatchTask
import app.player.FlagHolder
import app.player.HlsPlayerController
import app.player.MediaTrack
import app.player.MultiTaskRunnable
import app.player.NextVideoCountdown
import app.player.NoOpCallback
import app.player.VideoShowManager.PipStatus as PlaybackState
import app.player.PlayerTimeBarTask
import app.player.QualityInfo
import app.player.ShowInfo
import app.player.VideoDanmakuUpdater
import app.player.VideoOrientationHandler
import app.player.VideoShowObserver
import app.player.VrVideoManager
import app.player.VrVideoViewListener
import app.click.SubtitleSheet.BottomSheetInfo
import app.network.ShowPrefs
import app.util.BugReportLogger
import app.util.DeviceUtils
import app.util.PlaybackLogger
import app.util.ProgressListener
import java.util.concurrent.Executors

/**
 * vr 视频播放控制文件
 */
class VideoShowView : FrameLayout, ProgressListener, CustomPlayerControlView.VisibilityListener {
    /**
     * Loads a ShowInfo into vrVideoView, picks the default subtitle track and computes VR
     * durations. Only the VR path (type 2) uses it.
     */
    val vrVideoManager = VrVideoManager()
    /**
     * Starts, resumes, saves and releases the ExoPlayer behind playerView for types 0 and 1.
     * getDuration is also used to work out the time-bar total for those types.
     */
    var videoManager = HlsPlayerController()

    //1.VR播放器
    var controlVRView: CustomVRPlayerControlView? = null

    //2.清晰度播放器
    var playerView: CustomPlayerView? = null
        /**
         * Only setupPlayerView assigns this, from the video_show_view layout, so it stays null
         * while a VR item is shown and the layout was built by inflateVrView.
         */
        private set
    /**
     * Assigned by inflateVrView; null whenever the current layout is the normal player layout.
     */
    var vrVideoView: CustomVrVideoView? = null
    /**
     * Both layouts contain exo_protraint_progress, so whichever layout was inflated last owns this
     * reference. Landscape hides it and applyViewLayout shows it again.
     */
    private var timeBar: CustomDefaultTimeBar? = null
    /**
     * Container for the VR bottom bar; adjustViewHeight, setVideoViewHeight and hideSystemUi size
     * and style it for VR items.
     */
    var vrControlBarView: FrameLayout? = null
    /**
     * Holds the VR subtitle view and controlVRView; hideControlViews(2) empties it, which removes
     * both.
     */
    private var vrControlView: FrameLayout? = null
    private var videoViewContainer: FrameLayout? = null

    /**
     * Becomes true in hideControlViews and is not reset in this class; its value is copied into
     * setupMediaShowInfos and SubtitleRefreshHandler when a list item is clicked.
     */
    var controlsHidden: Boolean = false  //隐藏底部操作条
    //是不是画中画
    var isPip: Boolean = false
    /**
     * Exists only when the default subtitle track of a VR item has a non-empty srtUrl.
     */
    var vrSubView: VRVideoSubtitleView? = null
    /**
     * The control bar of whichever player is active, set at the end of setupPlayerView or
     * inflateVrView once the media position is valid.
     */
    var controlBar: BaseControlBar? = null
    private var orientationChangedListener: OrientationChangedListener? = null
    var orientationEventListener: OrientationListener? = null
    /**
     * The list being played; currentMediaPosition indexes it and hasValidMediaPosition checks that
     * index against its size before most reads.
     */
    @JvmField
    var mediaList: ArrayList<ShowInfo>? = null //媒体资源列表
    /**
     * Passed to videoManager for types 0 and 1, replaced by an empty list when null.
     */
    var sutitleInfoList: ArrayList<MediaTrack>? = null //字幕资源列表
    /**
     * Valid only in the range 0 to mediaList.size - 1; methods that read the current item return
     * early or give null outside it.
     */
    var currentMediaPosition: Int = 0
    @JvmField
    var nextController = NextVideoCountdown()
    /**
     * Makes onVisibilityChanged ignore its first call after construction; setFirst can rearm it.
     */
    private var isFirst: Boolean = true
    /**
     * With the value "0" or an empty string, onProgress skips playback logging.
     */
    var channelId: String = "0"
    var bookListType: Int = DEFAULT_TYPE
    /**
     * onProgress compares the current item's m3uURL with this to choose between the "6" and "7"
     * codes it logs.
     */
    var parentMid: String = ""
    /**
     * Owns the audio notification (builder, RemoteViews, channel and id), the broadcast receiver
     * and the play/pause/previous/next callbacks that setAudioBackgroundNotifyView installs.
     */
    val audioBackgroundController = AudioBackgroundController()
    /**
     * Activity orientation request saved by the constructor before it is unlocked, restored on
     * detach; -1 until saved.
     */
    var lastOrientation = -1

    /**
     * Inflates the normal player without a pip callback; mediaList is still null here, so media
     * infos, nav buttons and control-bar listeners are not set up.
     */
    constructor(context: Context) : super(context) {
        setupPlayerView(null)
    }

    /**
     * The XML constructors inflate no layout, so playerView and vrVideoView stay null until
     * setupPlayerView, initPlayerView or inflateVrView is called.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Main entry point: stores the list, subtitle tracks, callbacks and flags, inflates the player
     * that fits the current item's type, sets its previous/next buttons, starts a background
     * danmaku load and, inside an Activity, sets up orientation tracking.
     */
    constructor(
        context: Context,
        bookListType: Int,
        channelId: String,
        isPip: Boolean,
        parentMid: String,
        currentMediaPosition: Int,
        statusLastVideo: PlaybackState?,
        mediaList: ArrayList<ShowInfo>,
        sutitleInfoList: ArrayList<MediaTrack>?,
        pipClick: (() -> Unit)?
    ) : super(context) {
        // These assignments come before any inflation because setupPlayerView and inflateVrView
        // read mediaList, currentMediaPosition and isPip.
        this.mediaList = mediaList
        this.sutitleInfoList = sutitleInfoList
        this.currentMediaPosition = currentMediaPosition
        mPipClick = pipClick
        this.statusLastVideo = statusLastVideo
        this.isPip = isPip
        this.parentMid = parentMid
        this.bookListType = bookListType
        this.channelId = channelId
        // With an empty list nothing is inflated and no orientation listener or settings observer
        // is registered.
        if (mediaList.isEmpty()) return
        // Types 0 and 1 take the ExoPlayer layout; type 2 takes the VR layout.
        if (mediaList[currentMediaPosition].type != 2) {
            val position = this.currentMediaPosition
            initPlayerView(pipClick)
            // navState is 1 to 4 (see updateNavButtons) and goes to DanmakuListCallback together
            // with the danmaku list loaded in the background.
            val navState = updateNavButtons(this.mediaList!!, position, playerView!!.controller!!)
            postPlayerTask(DanmakuListCallback(this, navState))
        } else {
            val position = this.currentMediaPosition
            inflateVrView(position, sutitleInfoList, pipClick)
            val navState = updateNavButtons(this.mediaList!!, position, controlVRView!!)
            // The VR branch hands its navState to VideoDanmakuUpdater instead, after inflateVrView
            // has built controlVRView.
            postPlayerTask(VideoDanmakuUpdater(this, navState))
        }
        if (context is Activity) {
            //开启横竖屏切换
            if (context is Activity && !this.isPip) {
                // Saving the current request lets onDetachedFromWindow put it back; UNSPECIFIED
                // lets the system rotate while this view is shown. Pip skips both so it does not
                // change the host's orientation.
                lastOrientation = context.requestedOrientation
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            val windowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val currentConfig = context.resources.configuration
            // Works out whether the device's natural orientation is landscape. A display at
            // ROTATION_0 or ROTATION_180 that reports ORIENTATION_LANDSCAPE, or one at ROTATION_90
            // or ROTATION_270 that reports ORIENTATION_PORTRAIT, has a landscape natural
            // orientation. That result becomes OrientationListener's isHorizontal.
            val rotation = windowManager.defaultDisplay.rotation
            val isSameRotateLandscape =
                rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
            val isSameRotatePortrait =
                rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
            val constIsLandcape = isSameRotateLandscape && currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            val constIsPortrait = isSameRotatePortrait && currentConfig.orientation == Configuration.ORIENTATION_PORTRAIT
            orientationEventListener = OrientationListener(
                constIsLandcape || constIsPortrait,
                context,
                SensorManager.SENSOR_DELAY_NORMAL
            )
            // Watches the system auto-rotate setting so a change to it can be handled while the
            // view is alive; onDetachedFromWindow unregisters the same observer instance.
            context.contentResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true,
                rotationObserver
            )
            // Turns the sensor listener on only when auto-rotate is on and the view is not in pip.
            updateOrientationListener(this.isPip)
            // VideoOrientationHandler receives each orientation switch reported by
            // OrientationListener.
            setOrientationChangedListener(VideoOrientationHandler(this))
        }
    }
    /**
     * Kotlin runs all property initializers before a secondary constructor's body, so
     * rotationObserver, runnable and these callbacks already exist when the constructor above uses
     * them.
     */
    var mPipClick: (() -> Unit)? = null
    /**
     * Called with the new item's m3uURL at the end of loadMediaAndPrepare, which uses !! here, so
     * it must be set before that method runs.
     */
    var callBack: ((String) -> Unit)? = null
    var handleCheckoutButton: ((RelativeLayout) -> Unit)? = null
    /**
     * Receives the item's m3uURL and the saved position each time saveMediaProgress runs.
     */
    var updateMediaProgressListener: ((String, Long) -> Unit)? = null
    /**
     * Receives the finished flag that the active control bar reports through
     * setLoadVideoFinishListener.
     */
    var videoLoadFinishListenerCallBack: ((Boolean) -> Unit)? = null
    /**
     * Reposted by updateTimeBar to keep the time bar updating while ExoPlayer plays.
     */
    var playerTimeBarRunnable: Runnable = PlayerTimeBarTask(this)
    /**
     * 0 means the configuration orientation has not been read yet; OrientationListener fills it on
     * its first known reading.
     */
    private var screenOrientation = 0
    /**
     * Previous sensor angle in degrees, compared with each new reading to detect a turn.
     */
    private var lastRotation: Int = 0
    /**
     * Receives the playback states reported by playWithExoPlayer and playWithVrPlayer;
     * loadMediaList uses !! on it, so set it with setPlayerStatusListener first.
     */
    var mPlayModeListener: ((PlaybackState) -> Unit)? = null
    /**
     * Receives (position, total) in milliseconds, already shifted by playTime for horizontal
     * items.
     */
    var mPlayTimeBarListener: ((Long, Long) -> Unit)? = null
    var mPlayTitleAuthorListener: ((String, String) -> Unit)? = null
    /**
     * Handler() binds to the looper of the thread that builds the view, so observer callbacks are
     * delivered there.
     */
    val rotationObserver: ContentObserver =
        VideoShowObserver(this@VideoShowView, Handler())  //屏幕旋转观察者
    var statusLastVideo: PlaybackState? = null  //播放状态

    companion object {
        /**
         * Default bookListType when none is passed.
         */
        const val DEFAULT_TYPE = 0
    }


    /**
     * 初始化--普通播放器
     */
    fun setupPlayerView(pipClick: (() -> Unit)?) {
        //清晰度播放器
        val root = View.inflate(context, R.layout.video_show_view, this)
        // Looks these up in the freshly inflated video_show_view layout; View.inflate attaches it
        // to this FrameLayout.
        playerView = root.findViewById(R.id.player_view)
        timeBar = root.findViewById(R.id.exo_protraint_progress)
        videoViewContainer = root.findViewById(R.id.fl_video_view)

        playerView?.apply {
            setControllerVisibilityListener(this@VideoShowView)
            // The error text is read from the current item now, at setup time, or is empty when
            // the position is invalid; a later item switch only changes it by inflating again.
            setErrorMessageProvider(
                HlsPlayerController.PlaybackErrorProvider(
                    this,
                    if (getCurrentMediaInfo() == null) "" else getCurrentMediaInfo()!!.errorMessage
                )
            )
            requestFocus()
            // The controller hides after 3000 ms without interaction and also on touch.
            setControllerShowTimeoutMs(3000)
            setControllerHideOnTouch(true)
            // Subtitles are drawn only outside pip.
            setCustomSubtitleVisiable(!isPip)
            // Makes this view the ProgressListener that receives onProgress logging calls.
            setSaveMediaPlayTimeListener(this@VideoShowView)
            // This requires the controller to be non-null and is skipped while there is no media list.
            mediaList?.let {
                setupMediaShowInfos(
                    controller!!,
                    it,
                    isPip,
                    controlsHidden
                )
            }
        }
        // Listeners and controlBar are wired only for a valid position, because the rotation
        // callback indexes mediaList and the controller must exist.
        if (playerView != null && hasValidMediaPosition()) {
            // On a configuration change the control bar recomputes previous/next button states for
            // the current index and reloads danmaku with the new navState.
            playerView!!.setControlBarRotationListener(object : BaseControlBar.ConfigChangeListener {
                override fun onConfigurationChanged(newConfig: Configuration?) { //配置改变
                    updateNavButtons(
                        mediaList!!,
                        currentMediaPosition,
                        playerView!!.controller!!
                    )
                    val navState = updateNavButtons(
                        mediaList!!,
                        currentMediaPosition,
                        playerView!!.controller!!
                    )
                    postPlayerTask(DanmakuListCallback(this@VideoShowView, navState))
                }
            })
            // Forwards pip clicks; NullableActionWrapper receives the callback even when it is
            // null.
            setVideoPipListener(playerView!!.controller!!, pipClick)
            setVideoLoadFinishListener(playerView?.controller)
            // Records the normal player's controller as the active bar for other methods.
            controlBar = playerView?.controller  //播放控制器
        }
    }

    /**
     * 初始化普通播放器并调整布局
     */
    fun initPlayerView(pipClick: (() -> Unit)?) {
        // Inflation has to come first, because adjustViewHeight needs playerView and the timeBar
        // from the layout.
        setupPlayerView(pipClick)
        if (playerView != null) {
            adjustViewHeight(context, playerView!!)
        }
    }

    fun setVideoPipListener(controlBar: BaseControlBar, callback: (() -> Unit)?) {
        // The control bar receives a wrapper instead of the raw nullable lambda.
        controlBar.setVideoPipListener(NullableActionWrapper(callback))
    }

    fun setVideoLoadFinishListener(controlBar: BaseControlBar?) {
        // Each finished flag from the control bar is passed on to videoLoadFinishListenerCallBack,
        // which is read at event time, so setting it later still takes effect.
        controlBar?.setLoadVideoFinishListener { finished ->
            videoLoadFinishListenerCallBack?.invoke(finished)
        }
    }

    /**
     * 初始化--全景视频播放器
     */
    fun inflateVrView(
        position: Int,
        subtitleList: ArrayList<MediaTrack>?,
        callback: (() -> Unit)?
    ) {
        //1.设置播放器UI显示
        val view = if (isPip) View.inflate(this.context, R.layout.vr_video_show_pip_view, this)
        else
            View.inflate(context, R.layout.vr_video_show_view, this)
        // Looked up in the pip or full VR layout, whichever was just inflated into this view.
        vrVideoView = view.findViewById(R.id.vr_video_view)
        timeBar = view.findViewById(R.id.exo_protraint_progress)
        vrControlBarView = view.findViewById(R.id.fl_vr_control_bar_view)  //底部操作条
        vrControlView = view.findViewById(R.id.fl_vr_control_view)
        //2.配置VR播放器
        vrVideoView?.takeIf { hasValidMediaPosition() }?.apply {
            // Turns off the widget's own info, stereo and fullscreen buttons;
            // CustomVRPlayerControlView supplies the controls instead.
            setInfoButtonEnabled(false)
            setStereoModeButtonEnabled(false)
            setFullscreenButtonEnabled(false)
            setSaveMediaPlayTimeListener(this@VideoShowView)
            //加载url
            vrVideoManager.loadVideo(vrVideoView!!, mediaList!![position], NoOpCallback)
            //3.设置字幕
            controlVRView = CustomVRPlayerControlView(this@VideoShowView.context, vrVideoView!!)
            if (subtitleList != null && subtitleList.isNotEmpty()) {
                // getDefaultSubtitle picks one track from the list; a subtitle view is created
                // only when that track has an srtUrl.
                val srtUrl = vrVideoManager.getDefaultSubtitle(subtitleList).srtUrl
                if (!srtUrl.isNullOrEmpty()) {
                    val subtitleView =
                        VRVideoSubtitleView(this@VideoShowView.context, srtUrl, vrVideoView)
                    vrSubView = subtitleView
                    // In pip the subtitle view is still created and connected to controlVRView but
                    // is not added to the screen.
                    if (!isPip) {
                        vrControlView?.addView(subtitleView)
                    }
                    controlVRView!!.setSubtitleUpdateListener(vrSubView!!)
                }
            }
            // Gives the VR bar the media list and its item-click handler, as setupPlayerView does
            // for the normal bar.
            setupMediaShowInfos(controlVRView!!, mediaList!!, isPip, controlsHidden)
            vrControlView?.addView(controlVRView)
            // VrVideoViewListener is bound to the position given here.
            controlVRView!!.setControlBarListener(VrVideoViewListener(this@VideoShowView, position))
            // Only the button states matter here; the returned navState is not used.
            updateNavButtons(mediaList!!, position, controlVRView!!)
            setVideoPipListener(controlVRView!!, callback)
            //设置视频加载完毕
            setVideoLoadFinishListener(controlVRView)
            // From here on getCurrentControlBar and the pip and load-finish callbacks use the VR
            // bar.
            controlBar = controlVRView
        }
        //4.设置底部操作条UI
        vrControlBarView?.apply { adjustViewHeight(context, this) }
    }

    /**
     * 根据横竖屏调整播放器布局
     */
    fun adjustViewHeight(context: Context, view: View) {
        // Landscape first applies the portrait layout rules, then overrides them: width becomes
        // the screen width when there are no hardware keys, height fills the parent and the time
        // bar is hidden.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyViewLayout(view)
            if (DeviceUtils.lacksHardwareKeys()) {
                view.layoutParams.width = DeviceUtils.getScreenWidth(this.context)
            }
            view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            timeBar?.visibility = View.GONE
        } else {
            applyViewLayout(view)
        }
    }

    /**
     * Shared layout step for both orientations: system UI flags, height, time-bar visibility and
     * binding the time bar to the active player.
     */
    fun applyViewLayout(view: View) {
        view.let { layout ->
            hideSystemUi(layout)
            // isPip is passed as fullScreen, so pip fills the parent while a normal portrait view
            // gets a 16:9 height.
            setVideoViewHeight(layout, isPip)
            timeBar?.visibility = View.VISIBLE
            // Without hardware keys the view is stretched to the full screen width.
            if (DeviceUtils.lacksHardwareKeys()) {
                view.layoutParams.width = DeviceUtils.getScreenWidth(context)
            }
            if (hasValidMediaPosition()) {
                // The time bar is bound to playerView together with the item for types 0 and 1, or
                // to controlVRView for VR.
                if (mediaList!![currentMediaPosition].type != 2) {
                    //清晰度视频播放器
                    playerView?.setTimeBar(timeBar, mediaList!![currentMediaPosition])
                } else {
                    //vr视频播放器
                    controlVRView?.setTimeBar(timeBar!!)
                }
            }
        }
    }

    /**
     * Encodes the current position in the list as a state code, applies it to the bar's
     * previous/next buttons and returns it. Size 0 or 1 gives 1; then position 0 gives 2, the last
     * index gives 3 and anything else gives 4. Example with 5 items: position 0 → 2, position 4 →
     * 3, position 2 → 4.
     */
    fun updateNavButtons(
        media: ArrayList<ShowInfo>, position: Int, controlbar: BaseControlBar
    ): Int {
        // The buttons are found by id inside the given bar, so both bar types must contain these
        // ids for setNavButtonState to receive them.
        val exoPrevDisable = controlbar.findViewById<View>(R.id.exo_previous_play)
        val exoNextDisable = controlbar.findViewById<View>(R.id.exo_next_play)

        return when {
            media.size <= 1 -> {
                controlbar.setNavButtonState(1, exoNextDisable, exoPrevDisable)
                1
            }

            media.size > 1 && position == 0 -> {
                controlbar.setNavButtonState(2, exoNextDisable, exoPrevDisable)
                2
            }

            media.size > 1 && position == (media.size - 1) -> {
                controlbar.setNavButtonState(3, exoNextDisable, exoPrevDisable)
                3
            }

            else -> {
                controlbar.setNavButtonState(4, exoNextDisable, exoPrevDisable)
                4
            }
        }
    }

    /**
     * Restores a saved playback state: seeks the current item, picked by currentMediaPosition, to
     * status.position, then resumes, pauses or replays depending on status.state. Other states
     * only seek.
     */
    fun playNextStep(
        status: PlaybackState,
        position: Int,
        showList: ArrayList<ShowInfo>
    ) {
        val seekPosition = status.position
        if (hasValidMediaPosition()) {
            when (mediaList!![currentMediaPosition].type) {
                // The VR view and ExoPlayer are sought separately; unknown types are not sought.
                2 -> vrVideoView?.seekTo(seekPosition)
                0 -> playerView?.player?.seekTo(seekPosition)
                1 -> playerView?.player?.seekTo(seekPosition)
                else -> {

                }
            }
        }
        when (status.state) {
            Player.STATE_READY -> resumePlayback()
            Player.STATE_BUFFERING -> pausePlayback()
            // An ended state replays through applyPlayback with replay true, which starts the
            // next-video countdown from status.countdown for the item at position.
            Player.STATE_ENDED -> applyPlayback(
                position,
                status.countdown,
                true,
                showList[position].type,
                showList
            )
        }
    }

    /**
     * Sets up previous/next clicks only when the bar has both buttons. A click first loads
     * subtitles for the new index and hands them to SubtitleSwitchHandler, then refreshes the
     * button states through updateNextVideo.
     */
    fun setupPrevAndNextIcons(
        controlBar: BaseControlBar, videoView: View, medias: ArrayList<ShowInfo>, danmakuInfos: ArrayList<DanmakuInfo>?
    ) {
        //视频播放器上一期/下一期按钮
        if (controlBar.getExoNextPlay() != null && controlBar.getExoPreviousPlay() != null) {
            val exoNextPlay: View = controlBar.getExoNextPlay()!!
            val exoPreviousPlay: View = controlBar.getExoPreviousPlay()!!
            setPrevAndNextIconClickListener(
                medias,
                controlBar,
                videoView,
                exoNextPlay,
                exoPreviousPlay,
                { _, playIndex ->
                    //根据播放地址获取字幕信息
                    loadSubtitleList(
                        medias[playIndex].m3uURL,
                        SubtitleSwitchHandler(this, playIndex, medias, danmakuInfos, controlBar)
                    )
                }
            ) { _, index, _ ->
                //修改底部操作条上一个/下一个按钮状态
                updateNextVideo(medias[index].type, index, medias, danmakuInfos)
            }
        }
    }

    /**
     * Types 0 and 1 turn off the ExoPlayer controller; type 2 removes everything in vrControlView,
     * including controlVRView and the subtitle view. The flag is set for any type.
     */
    fun hideControlViews(type: Int) {
        when (type) {
            1 -> {
                //audio media
                playerView?.setUseController(false)
            }
            0 -> {
                //video media
                playerView?.setUseController(false)
            }
            2 -> {
                //vr media
                vrControlView?.removeAllViews()
            }
        }
        controlsHidden = true
    }


    /**
     * Starts ExoPlayer for audio and video items, then resumes the active player and restores
     * system UI; VR loading happens in inflateVrView.
     */
    public override fun onAttachedToWindow() { //生命周期---开始
        super.onAttachedToWindow()
        // Writes an attach marker to the bug-report log file off the calling thread.
        BugReportLogger.logToFileAsync(
            context,
            "user",
            "Defect #77530 onAttachedToWindow "
        )
        playCurrentMedia() //开始播放
        resumeCurrentPlayer() //继续播放
        //开启旋转
        postDelayed(runnable, 800)
        //注册音频后台播放广播
        val filter = IntentFilter()
        // These actions match the intents that setAudioBackgroundNotifyView attaches to the
        // notification buttons.
        filter.addAction("audio_play")
        filter.addAction("audio_pause")
        filter.addAction("audio_exit")
        filter.addAction("audio_player")
        filter.addAction("audio_pre")
        filter.addAction("audio_next")
        // Registered on every attach and unregistered in onDetachedFromWindow; the two must stay
        // paired, since unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        context.registerReceiver(audioBackgroundController.receiver, filter)
        // The state listener is attached to the player only when a mode listener was set before
        // attach and a list exists.
        val playModeListener = mPlayModeListener
        if (playModeListener != null && mediaList != null) {
            playMediaAt(currentMediaPosition, playModeListener)
            // Reports the current item's title and author, using empty strings for null.
            mPlayTitleAuthorListener?.let {
                it(
                    mediaList!![currentMediaPosition].title.orEmpty(),
                    mediaList!![currentMediaPosition].author.orEmpty()
                )
            }
        }
    }

    /**
     * Posted 800 ms after attach and removed on detach, so the layout is applied once the view is
     * on screen.
     */
    val runnable: Runnable = Runnable {
        setRotationUI() //横竖屏设置
    }

    /**
     * Applies the layout for the current orientation to the active player; does nothing without a
     * valid current item.
     */
    fun setRotationUI() {
        if (mediaList == null || mediaList!!.size <= currentMediaPosition || currentMediaPosition < 0) {
            return
        }
        if (mediaList!![currentMediaPosition].type != 2) {
            playerView?.let { adjustViewHeight(context, it) }
        } else {
            vrControlBarView?.apply { adjustViewHeight(this@VideoShowView.context, this) }
        }
    }

    /**
     * Assigning the field replaces every system UI flag with only LIGHT_NAVIGATION_BAR, so any
     * fullscreen or hide flags set earlier are cleared.
     */
    fun hideSystemUi(view: View) {
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }


    /**
     * Each configuration change, rotation included, applies the layout again for the new
     * orientation.
     */
    public override fun onConfigurationChanged(newConfig: Configuration?) { //配置改变
        super.onConfigurationChanged(newConfig)
        setRotationUI()
    }

    /**
     * Teardown order: restore orientation, stop pending callbacks and sensors, pause and release
     * players, save progress, then remove the notification, receiver and settings observer.
     */
    public override fun onDetachedFromWindow() { //生命周期--结束
        super.onDetachedFromWindow()
        // Puts back the orientation saved by the constructor; pip never changed it.
        if (context is Activity && !isPip) {
            (context as Activity).requestedOrientation = lastOrientation
        }
        removeCallbacks(runnable)
        orientationEventListener?.disable()
        val countdown = nextController
        // Cancels a pending auto-advance countdown so it cannot run after detach.
        countdown.view?.removeCallbacks(countdown.countdownTask)
        pauseAndReleaseCurrentPlayer()
        // With pauseAndReleaseCurrentPlayer this saves and releases ExoPlayer state once per
        // detach: at or below API 23 inside that method for types 0 and 1, above 23 here for any
        // type.
        if (Util.SDK_INT > 23) {
            videoManager.savePlaybackState()
            videoManager.releasePlayer()
        }
        // Shuts down the VR view or frees the ExoPlayer bar's danmaku, depending on the current
        // item's type.
        releaseCurrentPlayer()
        saveMediaProgress()

        //关闭音频播放器
        context.unregisterReceiver(audioBackgroundController.receiver)
        // Removes the background audio notification together with its receiver.
        audioBackgroundController.cancelNotification(context)

        // Unregisters the same observer instance the constructor registered.
        context.contentResolver.unregisterContentObserver(rotationObserver)
        BugReportLogger.logToFileAsync(
            context,
            "user",
            "Defect #77530 onDetachedFromWindow "
        )
    }


    /**
     * Becoming visible removes the audio notification. Each later change pauses VR and video items
     * but not audio, so audio keeps playing while hidden, and hiding then posts the audio
     * notification.
     */
    public override fun onVisibilityChanged(
        changedView: View,
        visibility: Int
    ) { //生命周期--可见性改变
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            audioBackgroundController.cancelNotification(context)
        }

        // Becoming visible without a valid item stops here, after the notification is cleared.
        if (!hasValidMediaPosition() && visibility == View.VISIBLE) {
            return
        }
        // The first call after construction only clears the flag and pauses nothing.
        if (isFirst) {
            isFirst = false
            return
        }
        if (hasValidMediaPosition()) {
            when (mediaList!![currentMediaPosition].type) {
                2 -> {
                    //vr media
                    pausePlayback()
                }
                0 -> {
                    //video media
                    playerView?.player?.playWhenReady = false
                    playerView?.player?.playbackState
                }
            }
        }
        // setAudioBackgroundNotifyView builds a notification only for an audio item (type 1) with
        // a live player.
        if (visibility != View.VISIBLE && mediaList != null) {
            setAudioBackgroundNotifyView(getCurrentMediaInfo(), currentMediaPosition, mediaList!!)
        }
    }

    /**
     * Builds and posts the background-audio notification with previous/play/pause/next/close
     * buttons, downloads its cover image and routes the receiver's callbacks back into this view.
     * It does nothing unless the item is type 1 and playerView has a player.
     */
    fun setAudioBackgroundNotifyView(
        mediaInfo: ShowInfo?, currentMediaPosition: Int, mediaList: ArrayList<ShowInfo>
    ) {
        if (playerView != null && playerView?.player != null && mediaInfo != null && mediaInfo.type == 1) {
            val isplay = playerView!!.player!!.playWhenReady
            // The same state code as the on-screen buttons (1 to 4) decides which notification
            // arrows are active.
            val config = updateNavButtons(mediaList, currentMediaPosition, playerView!!.controller!!)
            val audioController = audioBackgroundController
            val title = mediaInfo.title
            val imageUrl = mediaInfo.imageUrl.orEmpty()
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val sdkInt = Build.VERSION.SDK_INT
            // From Android O a notification needs a channel; the channel id is used as both id and
            // name, with high importance.
            if (sdkInt >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    audioController.channelId,
                    audioController.channelId,
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationManager!!.createNotificationChannel(channel)
                audioController.builder = Notification.Builder(context, audioController.channelId)
            } else {
                audioController.builder = Notification.Builder(context)
            }
            // Tapping the notification reopens VideoShowActivity with from_notify set; SINGLE_TOP
            // reuses the instance already on top instead of stacking another.
            val intent = Intent(context, VideoShowActivity::class.java)
            intent.putExtra("from_notify", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Request code 0 with FLAG_UPDATE_CURRENT means each rebuild updates the extras of the
            // one matching pending intent.
            val contentIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            // O and later also set the channel id; N to N_MR1 use setCustomContentView; older
            // versions use setContent. All three use the same audio_show_bg_view layout.
            if (sdkInt >= Build.VERSION_CODES.O) {
                audioController.remoteViews = RemoteViews(context.packageName, R.layout.audio_show_bg_view)
                audioController.builder!!.setSmallIcon(audioController.notificationId)
                    .setCustomContentView(audioController.remoteViews)
                    .setChannelId(audioController.channelId)
            } else if (sdkInt >= Build.VERSION_CODES.N) {
                audioController.remoteViews = RemoteViews(context.packageName, R.layout.audio_show_bg_view)
                audioController.builder!!.setSmallIcon(audioController.notificationId)
                    .setCustomContentView(audioController.remoteViews)
            } else {
                audioController.remoteViews = RemoteViews(context.packageName, R.layout.audio_show_bg_view)
                audioController.builder!!.setSmallIcon(audioController.notificationId)
                    .setContent(audioController.remoteViews)
            }
            //根据上一个/下一个按钮状态切换通知栏按钮
            when (config) {
                // Code 2 (first of several) greys out previous only; 3 (last) greys out next only;
                // 4 (middle) enables both; 1 (single item) greys out both. Each arrow is swapped
                // with its grey twin by visibility.
                2 -> {
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_pre_play, View.INVISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_pre_play_gray, View.VISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_next_play, View.VISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_next_play_gray, View.INVISIBLE)
                }
                3 -> {
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_pre_play, View.VISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_pre_play_gray, View.INVISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_next_play, View.INVISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_next_play_gray, View.VISIBLE)
                }
                4 -> {
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_pre_play, View.VISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_pre_play_gray, View.INVISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_next_play, View.VISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_next_play_gray, View.INVISIBLE)
                }
                1 -> {
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_pre_play, View.INVISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_pre_play_gray, View.VISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_next_play, View.INVISIBLE)
                    audioController.remoteViews!!.setViewVisibility(R.id.iv_pip_next_play_gray, View.VISIBLE)
                }
            }
            //自定义广播 接收播放器事件
            val playIntent = PendingIntent.getBroadcast(context, 0, Intent("audio_play"), 0)
            // The five broadcasts share request code 0 but differ by action, so each button gets
            // its own PendingIntent; the receiver registered in onAttachedToWindow maps them to
            // onPlay, onPause, onPrevious and onNext.
            audioController.remoteViews!!.setOnClickPendingIntent(R.id.iv_pip_play, playIntent)
            val pauseIntent = PendingIntent.getBroadcast(context, 0, Intent("audio_pause"), 0)
            audioController.remoteViews!!.setOnClickPendingIntent(R.id.iv_pip_pause, pauseIntent)
            val exitIntent = PendingIntent.getBroadcast(context, 0, Intent("audio_exit"), 0)
            audioController.remoteViews!!.setOnClickPendingIntent(R.id.iv_close, exitIntent)
            val previousIntent = PendingIntent.getBroadcast(context, 0, Intent("audio_pre"), 0)
            audioController.remoteViews!!.setOnClickPendingIntent(R.id.iv_pip_pre_play, previousIntent)
            val nextIntent = PendingIntent.getBroadcast(context, 0, Intent("audio_next"), 0)
            audioController.remoteViews!!.setOnClickPendingIntent(R.id.iv_pip_next_play, nextIntent)
            // Shows play or pause in the notification according to the player's playWhenReady.
            audioController.updatePlayState(context, isplay)
            audioController.remoteViews?.setTextViewText(R.id.tv_pip_title, title)
            // Rebuilding with the same id updates the notification quietly, and a tap removes it.
            audioController.builder!!.setOnlyAlertOnce(true)
            audioController.builder!!.setAutoCancel(true)
            audioController.builder!!.setContentIntent(contentIntent)
            // Reusing notificationId makes each call replace the earlier notification instead of
            // adding another.
            notificationManager!!.notify(audioController.notificationId, audioController.builder!!.build())
            //下载通知栏封面
            val downloader = Ref.ObjectRef<ImageDownloader>()
            downloader.element = ImageDownloader()
            val preferenceStore = Ref.ObjectRef<ShowPrefs>()
            val store = ShowPrefs(context)
            preferenceStore.element = store
            // The stored last-modified value is kept per image URL and passed to downloadAsync for
            // that URL.
            val key = "startDownloadAudioImageTask$imageUrl"
            val lastModified = store.prefs.getString("ImageCoverLastModified$key", "")!!
            downloader.element.downloadAsync(
                imageUrl,
                context,
                lastModified,
                CoverImageDownloader(imageUrl, context, preferenceStore, downloader, audioController)
            )
            // Marks background audio as active; applyPlayback then refreshes this notification on
            // later audio switches.
            audioController.isPlaying = true
            audioBackgroundController.onPlay = {
                resumePlayback()
            }
            audioBackgroundController.onPause = {
                pausePlayback()
            }
            // Previous and next act by clicking the on-screen buttons, so the same navigation
            // listeners run as for a touch.
            audioBackgroundController.onPrevious = {
                playerView?.controller?.getExoPreviousPlay()?.performClick()
            }
            audioBackgroundController.onNext = {
                playerView?.controller?.getExoNextPlay()?.performClick()
            }
        }
    }


    /**
     * 暂停资源
     */
    fun pausePlayback() {
        // Pauses the current item. VR in pip pauses the video view; VR outside pip only calls
        // setControlBarVisible(false) on controlVRView; audio and video clear playWhenReady.
        if (!hasValidMediaPosition()) return
        when (mediaList!![currentMediaPosition].type) {
            2 -> {
                //vr media
                if (isPip) vrVideoView?.pauseVideo() else controlVRView?.setControlBarVisible(false)
            }
            1 -> {
                //audio media
                playerView?.player?.playWhenReady = false
                playerView?.player?.playbackState
            }
            0 -> {
                //video media
                playerView?.player?.playWhenReady = false
                playerView?.player?.playbackState
            }
        }

    }

    /**
     * 继续播放
     */
    fun resumePlayback() {
        // VR calls playVideo; audio and video set playWhenReady when a player exists. Invalid
        // positions do nothing.
        if (!hasValidMediaPosition()) return
        when (mediaList!![currentMediaPosition].type) {
            2 -> {
                //vr media
                playVrVideo()
            }
            1, 0 -> {
                //audio / video media
                if (playerView != null && playerView!!.player != null) {
                    playerView!!.player!!.playWhenReady = true
                    playerView!!.player!!.playbackState
                }
            }
        }
    }

    /**
     * 播放
     */
    fun playCurrentMedia() {
        // Only types 0 and 1 start here, through videoManager with the current item and subtitle
        // list; VR items are loaded by inflateVrView or loadVrVideo.
        if (!hasValidMediaPosition()) return
        when (mediaList!![currentMediaPosition].type) {
            1 -> {
                //audio media
                playerView?.let {
                    videoManager.startPlayback(
                        mediaList!![currentMediaPosition],
                        sutitleInfoList ?: ArrayList(),
                        context,
                        playerView!!
                    )
                }
            }
            0 -> {
                //video media
                playerView?.let {
                    videoManager.startPlayback(
                        mediaList!![currentMediaPosition],
                        sutitleInfoList ?: ArrayList(),
                        context,
                        playerView!!
                    )
                }
            }
        }
    }

    /**
     * Index 播放
     */
    fun playMediaAt(i: Int, listener: (PlaybackState) -> Unit) {
        // The guard checks currentMediaPosition, but the item is read at i, so i must itself be a
        // valid index. VR items get a VR event listener, audio and video an ExoPlayer listener.
        if (!hasValidMediaPosition()) return
        when (mediaList!![i].type) {
            2 -> {
                //vr media
                playWithVrPlayer(i, mediaList!!, listener)
            }
            1 -> {
                //audio media
                playWithExoPlayer(i, mediaList!!, listener)
            }
            0 -> {
                //video media
                playWithExoPlayer(i, mediaList!!, listener)
            }
        }
    }

    /**
     * 更新清晰度切换选择列表
     */
    fun toQualityItems(
        qualityList: ArrayList<QualityInfo>
    ): ArrayList<BottomSheetInfo> {
        // Turns each QualityInfo into a sheet row: label qualityString, the isDefault flag and
        // quality.toString() as its value.
        val items = ArrayList<BottomSheetInfo>()
        for (quality in qualityList) {
            items.add(BottomSheetInfo(quality.qualityString, quality.isDefault, quality.quality.toString()))
        }
        return items
    }

    /**
     * 更新字幕切换选择列表
     */
    fun toSubtitleItems(showList: ArrayList<MediaTrack>): ArrayList<BottomSheetInfo> {
        // Subtitle rows use the track language as both label and value.
        val items = ArrayList<BottomSheetInfo>()
        for (track in showList) {
            items.add(BottomSheetInfo(track.language, track.isDefault, track.language))
        }
        return items
    }

    /**
     * Frees danmaku, stops rendering and shuts the VR view down; null views are skipped.
     * loadMediaList and loadMediaAndPrepare call it before every switch.
     */
    fun releaseVrPlayer() {
        //释放vr占用的资源
        controlVRView?.releaseDanmaku()
        vrVideoView?.pauseRendering()
        vrVideoView?.shutdown()
    }

    /**
     * Saves the ExoPlayer state before releasing it, then frees the controller's danmaku.
     */
    fun releaseExoPlayer() {
        videoManager.savePlaybackState()  //保存清晰度播放器状态
        videoManager.releasePlayer()
        playerView?.controller?.releaseDanmaku()
    }

    fun loadVrVideo(medias: ArrayList<ShowInfo>, position: Int) {
        // Loads the VR item only when position lies inside medias and a VR view exists.
        if (medias.size > position && position >= 0) {
            vrVideoView?.let {
                vrVideoManager.loadVideo(it, medias[position], NoOpCallback)
            }
        }
    }

    /**
     * 加载弹幕信息
     */
    fun postPlayerTask(callback: (ArrayList<DanmakuInfo>) -> Unit) {
        // Each call creates a single-thread executor; shutdown right after submit lets that thread
        // finish the one task and then end.
        val request = SubtitleLoader()
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(MultiTaskRunnable(request, this, callback))
        executor.shutdown()
    }

    /**
     * 加载字幕与清晰度信息
     */
    fun loadSubtitleListAsync(
        context: Context,
        mid: String,
        callback: (ArrayList<MediaTrack>, ArrayList<QualityInfo>) -> Unit
    ) {
        // With the flag off, the callback runs at once on the calling thread with two empty lists
        // and nothing is loaded.
        if (!FlagHolder.enabled) {
            sutitleInfoList = sutitleInfoList
            callback(ArrayList(), ArrayList())
            return
        }
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(DispatchTask(this, context, mid, callback))
        executor.shutdown()
    }

    /**
     * 加载字幕信息
     */
    fun loadSubtitleList(mid: String, callback: (ArrayList<MediaTrack>) -> Unit) {
        // Loads subtitle tracks for the given mid on a one-off background thread and passes them
        // to the callback through MultiTaskRunnable.
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(MultiTaskRunnable(this, mid, callback))
        executor.shutdown()
    }

    fun playVrVideo() {
        vrVideoView?.playVideo()
    }

    /**
     * 从默认位置重新播放
     */
    fun restartPlayer() {
        // Seeking the current window to C.TIME_UNSET moves it to its default start position, then
        // playback starts; nothing happens without a player.
        if (playerView != null) {
            playerView!!.setControllerHideOnTouch(true)
            val controller = playerView!!.controller!!
            val player = controller.player
            if (player != null) {
                player.seekTo(player.currentWindowIndex, C.TIME_UNSET)
                controller.player!!.playWhenReady = true
            }
        }
    }

    /**
     * 保存当前播放进度
     */
    fun saveMediaProgress() {
        // Chooses a position and hands it to a background save task and to
        // updateMediaProgressListener. VR uses the view position capped at the item duration
        // (61000 with duration 60000 saves 60000). Audio and video use the player position, or the
        // full duration once ended or without a player. Other types save 0.
        if (getCurrentMediaInfo() == null) return
        val mid = getCurrentMediaInfo()!!.m3uURL
        val position = Ref.LongRef()
        val type = getCurrentMediaInfo()!!.type
        if (type != 0 && type != 1) {
            if (type == 2 && vrVideoView != null) {
                position.element = if (vrVideoView!!.currentPosition <= getCurrentMediaInfo()!!.duration)
                    vrVideoView!!.currentPosition
                else
                    getCurrentMediaInfo()!!.duration
            }
        } else if (playerView != null) {
            val player = playerView!!.player
            position.element = if (player != null && player.playbackState != Player.STATE_ENDED)
                playerView!!.player!!.currentPosition
            else
                getCurrentMediaInfo()!!.duration
        }
        // The save runs on its own thread, while the listener below is called at once on the
        // calling thread with the same value.
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(MultiTaskRunnable(mid, position, this))
        executor.shutdown()
        updateMediaProgressListener?.invoke(mid, position.element)
    }

    /**
     * 更新底部进度条
     */
    fun updateTimeBar() {
        // Runs only while visible and attached. Removing the pending runnable first keeps a single
        // update chain. It expects playerView and its player to be non-null.
        if (visibility == View.VISIBLE && isAttachedToWindow) {
            removeCallbacks(playerTimeBarRunnable)
            if (!hasValidMediaPosition()) return
            var currentPosition = playerView!!.player!!.currentPosition
            // Horizontal items start at playTime, so the shown position is shifted: a player at
            // 45000 with playTime 30000 reports 15000.
            if (mediaList!![currentMediaPosition].isHorizontal) {
                currentPosition -= mediaList!![currentMediaPosition].playTime
            }
            val totalTime = videoManager.getDuration(
                mediaList!![currentMediaPosition].isHorizontal,
                mediaList!![currentMediaPosition].playTime,
                mediaList!![currentMediaPosition].endTime,
                playerView!!.player!!.duration
            )
            mPlayTimeBarListener?.invoke(currentPosition, totalTime)
            // Past a horizontal item's endTime playback pauses and the chain stops.
            if (isMediaFinished(mediaList!![currentMediaPosition], currentPosition)) {
                pausePlayback()
                return
            }
            // A delay of -1 ends the update chain; any other value schedules the next update.
            if (CustomPlayerControlView.getUpdateDelayMs(currentPosition, playerView!!.player!!) == -1L) {
                return
            }
            postDelayed(
                playerTimeBarRunnable,
                CustomPlayerControlView.getUpdateDelayMs(currentPosition, playerView!!.player!!)
            )
        }
    }

    /**
     * For VR, new danmaku are appended to the existing list. For audio and video, the existing
     * list is cleared and refilled so the controller keeps its list instance. Either way the given
     * list is assigned when none exists.
     */
    fun addDanmakuInfos(danmakuInfos: ArrayList<DanmakuInfo>) {
        if (!hasValidMediaPosition()) return
        val type = mediaList!![currentMediaPosition].type
        if (type != 0 && type != 1) {
            if (type == 2) {
                if (controlVRView?.danmakuInfos != null) {
                    controlVRView?.danmakuInfos!!.addAll(danmakuInfos)
                } else {
                    controlVRView?.danmakuInfos = danmakuInfos
                }
            }
        } else {
            if (playerView?.controller?.danmakuInfos != null) {
                playerView?.controller?.danmakuInfos!!.clear()
                playerView?.controller?.danmakuInfos!!.addAll(danmakuInfos)
                BugReportLogger.debug(
                    "testDanmaku",
                    "addDanmakuContents${playerView!!.controller!!.danmakuInfos!!.size}"
                )
            } else {
                playerView?.controller?.danmakuInfos = danmakuInfos
            }
        }
    }

    /**
     * ExoPlayer 播放器
     */
    fun playWithExoPlayer(
        currentPosition: Int,
        mediaList: ArrayList<ShowInfo>,
        listener: (PlaybackState) -> Unit
    ) {
        // Registers an ExoPlayer listener bound to currentPosition. Ready but paused pushes one
        // time-bar value; playing reports READY and starts the time-bar loop; buffering or idle
        // reports BUFFERING. At the end the last item reports BUFFERING, a horizontal item stops,
        // and otherwise ENDED is reported and the next item is prepared with a countdown.
        val eventListener = object : Player.EventListener {
            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                //水平视频要减去开始时间
                if (!playWhenReady && playbackState == Player.STATE_READY) {
                    // Horizontal items report time relative to playTime, matching updateTimeBar.
                    val currentTime = playerView!!.player!!.currentPosition -
                        if (mediaList[currentPosition].isHorizontal)
                            mediaList[currentPosition].playTime
                        else
                            0L
                    val timeEnd = videoManager.getDuration(
                        mediaList[currentPosition].isHorizontal,
                        mediaList[currentPosition].playTime,
                        mediaList[currentPosition].endTime,
                        playerView!!.player!!.duration
                    )
                    mPlayTimeBarListener?.let { it(currentTime, timeEnd) }
                }

                if (playWhenReady && playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                    //正在播放
                    listener(PlaybackState(Player.STATE_READY, 0, 0L))
                    updateTimeBar()
                } else if (playbackState == Player.STATE_ENDED) {
                    //当播放到最后一集
                    if (currentPosition >= mediaList.size - 1) {
                        listener(PlaybackState(Player.STATE_BUFFERING, 0, 0L))
                        return
                    }
                    if (mediaList[currentPosition].isHorizontal) return
                    listener(PlaybackState(Player.STATE_ENDED, 0, 0L))
                    val nextPosition = currentPosition + 1
                    mPlayTitleAuthorListener?.let {
                        it(
                            mediaList[nextPosition].title.orEmpty(),
                            mediaList[nextPosition].author.orEmpty()
                        )
                    }
                    // Subtitles for the next item are loaded before the countdown;
                    // ReloadMediaListCallback receives them along with nextPosition.
                    loadSubtitleList(
                        mediaList[nextPosition].m3uURL,
                        ReloadMediaListCallback(this@VideoShowView, nextPosition, mediaList)
                    )
                    // Starts the shared countdown to nextPosition with countdown 0; its trigger
                    // moves currentMediaPosition and resumes playback.
                    schedulePlayMode(nextPosition, 0, listener)
                } else {
                    //缓冲状态
                    listener(PlaybackState(Player.STATE_BUFFERING, 0, 0L))
                }
            }
        }
        // A new listener is added on each call; this method does not remove listeners.
        playerView?.player?.addListener(eventListener)
    }

    /**
     * VR 播放器
     */
    fun playWithVrPlayer(
        currentPosition: Int,
        mediaList: ArrayList<ShowInfo>,
        listener: (PlaybackState) -> Unit
    ) {
        // isLoaded starts true, so the first frame after a load reports BUFFERING once and later
        // frames report READY.
        val videoEventListener: VrVideoEventListener = object : VrVideoEventListener() {
            private var isLoaded = true

            // On a successful load the time bar gets one value, shifted by playTime for horizontal
            // items.
            override fun onLoadSuccess() {
                super.onLoadSuccess()
                isLoaded = true
                if (vrVideoView != null) {
                    //1.设置底部播放器时机回调
                    mPlayTimeBarListener?.let { playTimeBarListener ->
                        val playPosition =
                            (if (mediaList[currentPosition].isHorizontal)
                                vrVideoView!!.currentPosition - mediaList[currentPosition].playTime
                            else
                                vrVideoView!!.currentPosition)
                        val toatalTime = vrVideoManager.getDuration(
                            mediaList[currentPosition].isHorizontal,
                            mediaList[currentPosition].playTime,
                            mediaList[currentPosition].endTime,
                            vrVideoView!!.duration
                        )
                        playTimeBarListener(playPosition, toatalTime)
                    }
                }
            }

            // At the last item only BUFFERING is reported. Otherwise, unless the item is
            // horizontal, the listener is rebound to the next index before ENDED is reported and
            // the countdown starts.
            override fun onCompletion() {
                super.onCompletion()
                if (currentPosition >= mediaList.size - 1) {
                    listener(PlaybackState(Player.STATE_BUFFERING, 0, 0L))
                    return
                }
                isLoaded = true
                if (mediaList[currentPosition].isHorizontal) return
                val nextPosition = currentPosition + 1
                mPlayTitleAuthorListener?.let {
                    it(
                        mediaList[nextPosition].title.orEmpty(),
                        mediaList[nextPosition].author.orEmpty()
                    )
                }
                loadSubtitleList(
                    mediaList[nextPosition].m3uURL,
                    RefreshMediaListCallback(this@VideoShowView, nextPosition, mediaList)
                )
                // Calling setEventListener again replaces this listener with one bound to
                // nextPosition.
                playWithVrPlayer(nextPosition, mediaList, listener)
                listener(PlaybackState(Player.STATE_ENDED, 0, 0L))
                schedulePlayMode(nextPosition, 0, listener)
            }

            // A load error marks the video as not loaded and reports BUFFERING.
            override fun onLoadError(errorMessage: String) {
                super.onLoadError(errorMessage)
                isLoaded = false
                listener(PlaybackState(Player.STATE_BUFFERING, 0, 0L))
            }

            // Runs for each rendered frame: updates the time bar, reports BUFFERING for the first
            // frame after load, pauses once a horizontal item passes endTime, and otherwise
            // reports READY.
            override fun onNewFrame() {
                super.onNewFrame()
                //1.播放器时间观察者
                mPlayTimeBarListener?.let { playTimeBarListener ->
                    val playPosition =
                        (if (mediaList[currentPosition].isHorizontal)
                            vrVideoView!!.currentPosition - mediaList[currentPosition].playTime
                        else
                            vrVideoView!!.currentPosition)
                    val toatalTime = vrVideoManager.getDuration(
                        mediaList[currentPosition].isHorizontal,
                        mediaList[currentPosition].playTime,
                        mediaList[currentPosition].endTime,
                        vrVideoView!!.duration
                    )
                    playTimeBarListener(playPosition, toatalTime)
                }

                //2.视频播放状态观察者
                if (isLoaded) {
                    listener(PlaybackState(Player.STATE_BUFFERING, 0, 0L))
                    isLoaded = false
                    return
                }
                if (vrVideoView != null) {
                    //判断水平视频播放是否结束
                    val isMediaIsFinished = isMediaFinished(
                        mediaList[currentPosition],
                        vrVideoView!!.currentPosition
                    )
                    if (isMediaIsFinished) {
                        pausePlayback()
                        return
                    }
                }
                listener(PlaybackState(Player.STATE_READY, 0, 0L))
            }
        }
        vrVideoView?.setEventListener(videoEventListener)
    }

    /**
     * playVideoTask always runs. currentMediaTask runs only when position is inside medias and
     * receives the button state code from updateNavButtons.
     */
    fun runMediaTasks(
        position: Int,
        controlBar: BaseControlBar,
        view: View,
        medias: ArrayList<ShowInfo>,
        playVideoTask: (ArrayList<ShowInfo>, Int) -> Unit,
        currentMediaTask: (Int, Int, ArrayList<ShowInfo>) -> Unit
    ) {
        playVideoTask(medias, position)
        if (medias.size > position) {
            currentMediaTask(updateNavButtons(medias, position, controlBar), position, medias)
        }
    }

    /**
     * 切换播放资源并更新弹幕
     */
    fun loadMediaAndPrepare(
        replay: Boolean,
        position: Int,
        fullScreen: Boolean,
        hideControls: Boolean,
        type: Int,
        mediaList: ArrayList<ShowInfo>,
        subtitleList: ArrayList<MediaTrack>?,
        danmakuInfos: ArrayList<DanmakuInfo>?
    ): Boolean {
        releaseExoPlayer()
        releaseVrPlayer()
        if (type == 2) {
            // Removing all children clears the previous layout before the VR layout is inflated
            // into this view.
            removeAllViews()
            inflateVrView(position, subtitleList, mPipClick)
            loadVrVideo(mediaList, position)
            // With replay true the VR bar shows the next-video countdown instead of playing at
            // once.
            applyPlayback(position, 0, replay, mediaList[position].type, mediaList)
            updateNextVideo(mediaList[position].type, position, mediaList, danmakuInfos)
            val mediaType = mediaList[position].type
            if (hideControls) {
                hideControlViews(mediaType)
            }
            setVideoViewHeight(fullScreen, type)
            callBack!!(mediaList[position].m3uURL)
            return true
        }
        if (type != 0 && type != 1) {
            return false
        }
        removeAllViews()
        // initPlayerView, playCurrentMedia and resumeCurrentPlayer read currentMediaPosition, not
        // position, so the caller must set it to the new index first.
        initPlayerView(mPipClick)
        playCurrentMedia()
        resumeCurrentPlayer()
        applyPlayback(position, 0, replay, mediaList[position].type, mediaList)
        updateNextVideo(mediaList[position].type, position, mediaList, danmakuInfos)
        val mediaType = mediaList[position].type
        if (hideControls) {
            hideControlViews(mediaType)
        }
        setVideoViewHeight(fullScreen, type)
        callBack!!(mediaList[position].m3uURL)
        return true
    }

    /**
     * 切换播放资源
     */
    fun loadMediaList(
        position: Int,
        fullScreen: Boolean,
        hideControls: Boolean,
        type: Int,
        mediaList: ArrayList<ShowInfo>,
        subtitleList: ArrayList<MediaTrack>?
    ): Boolean {
        // Switches directly to the item at position: releases both players, sets
        // currentMediaPosition first so the calls below read the new item, rebuilds the matching
        // layout, hides the controls and attaches a state listener. It returns false for unknown
        // types.
        releaseExoPlayer()
        releaseVrPlayer()
        currentMediaPosition = position
        if (type == 2) {
            removeAllViews()
            inflateVrView(position, subtitleList, mPipClick)
            loadVrVideo(mediaList, position)
            // The VR bar is hidden right after the switch.
            controlVRView?.setControlBarVisible(false)
            val mediaType = mediaList[position].type
            if (hideControls) {
                hideControlViews(mediaType)
            }
            setVideoViewHeight(fullScreen, type)
            // Attaching the state listener needs mPlayModeListener, which must be set by then.
            playMediaAt(position, mPlayModeListener!!)
            return true
        }
        if (type != 0 && type != 1) {
            return false
        }
        removeAllViews()
        initPlayerView(mPipClick)
        playCurrentMedia()
        resumeCurrentPlayer()
        playerView?.controller?.hide()
        val mediaType = mediaList[position].type
        if (hideControls) {
            hideControlViews(mediaType)
        }
        setVideoViewHeight(fullScreen, type)
        playMediaAt(position, mPlayModeListener!!)
        return true
    }

    /**
     * True only when mediaList exists and 0 ≤ currentMediaPosition < size; an empty list always
     * gives false.
     */
    fun hasValidMediaPosition(): Boolean {
        if (mediaList != null) {
            val size = mediaList!!.size
            val position = currentMediaPosition
            if (size > position && position >= 0) {
                return true
            }
        }
        return false
    }

    /**
     * 播放或开始下一个视频倒计时
     */
    fun applyPlayback(
        position: Int,
        countdown: Int,
        replay: Boolean,
        type: Int,
        mediaList: ArrayList<ShowInfo>
    ) {
        if (type == 2) {
            if (replay) {
                controlVRView?.setControlBarVisible(false)
                controlVRView?.setCurrentMode(4)
                controlVRView?.scheduleNextVideo(
                    position,
                    countdown,
                    mediaList.size,
                    object : BaseControlBar.PlayTriggerListener {
                        override fun onPlayAt(index: Int) {
                            playVrVideo()
                        }
                    },
                    controlVRView!!.exoNext
                )
            } else {
                playVrVideo()
            }
            return
        }
        if (type == 1 && audioBackgroundController.isPlaying) {
            setAudioBackgroundNotifyView(getCurrentMediaInfo(), position, mediaList)
        }
        if (replay) {
            // The controller is hidden before the countdown is scheduled.
            playerView?.controller?.hide()
            playerView?.controller?.scheduleNextVideo(
                position,
                countdown,
                mediaList.size,
                object : BaseControlBar.PlayTriggerListener {
                    override fun onPlayAt(index: Int) {
                        restartPlayer()
                    }
                },
                playerView?.controller!!.exoNextIcon
            )
        } else {
            restartPlayer()
        }
    }

    /**
     * 判断视频是否播放完毕
     */
    fun isMediaFinished(mediaInfo: ShowInfo, currentTime: Long): Boolean {
        return (mediaInfo.isHorizontal
            && (currentTime >= mediaInfo.endTime))
    }

    /**
     * 设置播放器高度
     */
    fun setVideoViewHeight(videoView: View, fullScreen: Boolean) {
        if (fullScreen) {
            videoView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            return
        }
        if (DeviceUtils.isPortrait(context)) {
            videoView.layoutParams.height = DeviceUtils.getScreenWidth(context) * 9 / 16
        }
    }

    /**
     * Sizes vrControlBarView for type 2 and playerView for type 0; other types keep their current
     * height. Both use !!, so the matching view must exist.
     */
    fun setVideoViewHeight(fullScreen: Boolean, type: Int) {
        if (type == 2) {
            setVideoViewHeight(vrControlBarView!!, fullScreen)
        }
        if (type == 0) {
            setVideoViewHeight(playerView!!, fullScreen)
        }
    }

    /**
     * 播放下一个视频
     */
    fun schedulePlayMode(
        position: Int,
        countdown: Int,
        playModeListener: (PlaybackState) -> Unit
    ) {
        val controller = nextController
        val trigger = object : BaseControlBar.PlayTriggerListener {
            override fun onPlayAt(index: Int) {
                currentMediaPosition = index
                resumePlayback()
            }
        }
        controller.position = position
        controller.playModeListener = playModeListener
        controller.view = this
        controller.triggerPlayingVideo = trigger
        controller.countdown = countdown
        removeCallbacks(controller.countdownTask)
        post(controller.countdownTask)
    }

    /**
     * setVideoShowInfo
     */
    fun setupMediaShowInfos(controlBar: BaseControlBar, medias: ArrayList<ShowInfo>, isPip: Boolean, controlsHidden: Boolean) {
        controlBar.mediaShowInfos = medias
        controlBar.clickCallBack = { _, index ->
            currentMediaPosition = index!!
            loadSubtitleList(
                medias[currentMediaPosition].m3uURL,
                SubtitleRefreshHandler(this, index, isPip, controlsHidden, medias)
            )
        }
    }

    /**
     * Refreshes the active bar for index i. VR passes the state code to
     * setVRCurrentMediaTypeAndNextVideo as a non-refresh; audio and video pass it to
     * setCurrentMediaTypeAndNextVideo. Out-of-range indexes or missing views do nothing.
     */
    fun updateNextVideo(
        type: Int,
        i: Int,
        medias: ArrayList<ShowInfo>,
        danmakuInfoList: ArrayList<DanmakuInfo>?
    ) {
        if (type == 2) {
            // vr section
            if (medias.size > i) {
                controlVRView?.let {
                    setVRCurrentMediaTypeAndNextVideo(
                        false,
                        updateNavButtons(medias, i, it),
                        medias,
                        danmakuInfoList
                    )
                }
            }
            return
        }
        //media section
        if (medias.size > i && playerView != null) {
            setCurrentMediaTypeAndNextVideo(
                updateNavButtons(medias, i, playerView!!.controller!!),
                medias,
                danmakuInfoList
            )
        }
    }

    /**
     * Configures the ExoPlayer bar for the item at currentMediaPosition, not for navState's index.
     * Choosing another item loads its subtitles and then switches through
     * PlayMediaAndPrepareCallback. The subtitle/quality menu and the previous/next icons are set
     * up afterwards.
     */
    fun setCurrentMediaTypeAndNextVideo(
        navState: Int,
        medias: ArrayList<ShowInfo>,
        danmakuInfos: ArrayList<DanmakuInfo>?
    ) {
        playerView?.setCurrentMediaConfig(
            medias[currentMediaPosition],
            danmakuInfos,
            navState,
            currentMediaPosition,
            medias.size,
            object : BaseControlBar.PlayTriggerListener {
                override fun onPlayAt(position: Int) {
                    loadSubtitleList(
                        medias[position].m3uURL,
                        PlayMediaAndPrepareCallback(this@VideoShowView, position, medias, danmakuInfos)
                    )
                }
            },
            handleCheckoutButton
        )
        if (playerView != null && playerView!!.controller != null) {
            // The settings menu is built when subtitle and quality lists arrive; with
            // FlagHolder.enabled off it is built at once with empty lists.
            loadSubtitleListAsync(
                context,
                medias[currentMediaPosition].m3uURL
            ) { subtitleList, qualityList ->
                playerView!!.controller!!.setMoreSettingList(
                    toSubtitleItems(subtitleList),
                    toQualityItems(qualityList),
                    SubtitleEventHandler(this, subtitleList),
                    QualityChangeHandler(qualityList, this, medias, subtitleList),
                    null
                )
            }
            setupPrevAndNextIcons(playerView!!.controller!!, playerView!!, medias, danmakuInfos)
        }
    }

    /**
     * VR counterpart of setCurrentMediaTypeAndNextVideo. Choosing another item saves progress
     * before moving currentMediaPosition, because saveMediaProgress reads the item that is being
     * left. The subtitle list is then loaded for PrepareMediaCallback.
     */
    fun setVRCurrentMediaTypeAndNextVideo(
        isRefresh: Boolean,
        navState: Int,
        medias: ArrayList<ShowInfo>,
        danmakuInfos: ArrayList<DanmakuInfo>?
    ) {
        controlVRView?.setCurrentMediaConfig(
            isRefresh,
            medias[currentMediaPosition],
            danmakuInfos,
            navState,
            currentMediaPosition,
            medias.size,
            object : BaseControlBar.PlayTriggerListener {
                override fun onPlayAt(position: Int) {
                    saveMediaProgress()
                    currentMediaPosition = position
                    loadSubtitleList(
                        medias[position].m3uURL,
                        PrepareMediaCallback(this@VideoShowView, position, medias, danmakuInfos)
                    )
                }
            },
            handleCheckoutButton
        )
        // The VR settings menu also gets a display-mode action, unlike the ExoPlayer menu.
        loadSubtitleListAsync(
            context,
            medias[currentMediaPosition].m3uURL
        ) { subtitleList, qualityList ->
            controlVRView?.setMoreSettingList(
                toSubtitleItems(subtitleList),
                toQualityItems(qualityList),
                VrSubtitleUpdateHandler(subtitleList, this),
                VrPlaybackHandler(this, medias),
                VrDisplayModeAction(this)
            )
        }
        // Needs both VR views to exist; the previous/next icons bind to the VR bar and view.
        setupPrevAndNextIcons(controlVRView!!, vrVideoView!!, medias, danmakuInfos)
    }

    /**
     * Moves currentMediaPosition one step and runs the two tasks for the new index. Previous at
     * index 0 and next at the last index do nothing. After the tasks, currentMediaPosition is read
     * again so any change they made is kept.
     */
    fun setPrevAndNextIconClickListener(
        mediaList: ArrayList<ShowInfo>,
        controlBar: BaseControlBar,
        playerView: View,
        exoNextPlay: View,
        exoPreviousPlay: View,
        playVideoTask: (ArrayList<ShowInfo>, Int) -> Unit,
        currentMediaTask: (Int, Int, ArrayList<ShowInfo>) -> Unit
    ) {
        controlBar.setPrevAndNextIconClickListener(object : BaseControlBar.PrevNextListener {
            override fun onPrevious() {
                var position = currentMediaPosition
                if (position > 0) {
                    currentMediaPosition = position - 1
                    runMediaTasks(currentMediaPosition, controlBar, playerView, mediaList, playVideoTask, currentMediaTask)
                    position = currentMediaPosition
                }
                currentMediaPosition = position
            }

            override fun onNext() {
                var position = currentMediaPosition
                // With 3 items, next from index 1 runs the tasks for index 2; from index 2 nothing
                // happens.
                if (mediaList.size - 1 > position) {
                    position++
                    currentMediaPosition = position
                    runMediaTasks(position, controlBar, playerView, mediaList, playVideoTask, currentMediaTask)
                    position = currentMediaPosition
                }
                currentMediaPosition = position
            }
        }, exoNextPlay, exoPreviousPlay)
    }

    /**
     * Stops VR rendering and shuts the view down, or frees the ExoPlayer bar's danmaku, depending
     * on the current type.
     */
    fun releaseCurrentPlayer() {
        if (!hasValidMediaPosition()) return
        when (mediaList!![currentMediaPosition].type) {
            2 -> {
                vrVideoView?.pauseRendering()
                vrVideoView?.shutdown()
            }
            1, 0 -> playerView?.controller?.releaseDanmaku()
        }
    }

    /**
     * Pauses the current player. At or below API 23 audio and video also save and release
     * ExoPlayer here; above 23 onDetachedFromWindow does that.
     */
    fun pauseAndReleaseCurrentPlayer() {
        if (!hasValidMediaPosition()) return
        when (mediaList!![currentMediaPosition].type) {
            2 -> vrVideoView?.pauseVideo()
            1, 0 -> {
                playerView?.pausePlayer()
                if (Util.SDK_INT <= 23) {
                    videoManager.savePlaybackState()
                    videoManager.releasePlayer()
                }
            }
        }
    }

    /**
     * Restores system UI for the active layout in portrait, then resumes the current type: VR
     * resumes rendering and plays only when the bar's mode is 3, otherwise stays paused; audio and
     * video go through videoManager.resumePlayer with the current item.
     */
    fun resumeCurrentPlayer() {
        if (!hasValidMediaPosition()) return
        if (mediaList!![currentMediaPosition].type != 2) {
            if (playerView != null && DeviceUtils.isPortrait(context)) {
                hideSystemUi(playerView!!)
            }
        } else if (vrControlBarView != null && DeviceUtils.isPortrait(context)) {
            hideSystemUi(vrControlBarView!!)
        }
        when (mediaList!![currentMediaPosition].type) {
            2 -> {
                // Without a VR control bar there is no mode to read, so VR is not resumed.
                val vrControl = controlVRView ?: return
                val videoView = vrVideoView
                val isPlaying = vrControl.getCurrentMode() == 3
                videoView?.resumeRendering()
                if (isPlaying) {
                    videoView?.playVideo()
                } else {
                    videoView?.pauseVideo()
                }
            }
            1, 0 -> {
                if (playerView != null) {
                    videoManager.resumePlayer(
                        playerView!!.controller!!,
                        mediaList!![currentMediaPosition],
                        sutitleInfoList ?: ArrayList(),
                        context,
                        playerView!!
                    )
                }
            }
        }
    }

    /**
     * Returns the ExoPlayer controller for types 0 and 1 (playerView must exist), the VR bar for
     * type 2, and null for other types or an invalid position.
     */
    fun getCurrentControlBar(): BaseControlBar? {
        if (getCurrentMediaInfo() == null) return null
        return when (getCurrentMediaInfo()!!.type) {
            0, 1 -> playerView!!.controller
            2 -> controlVRView
            else -> null
        }
    }

    fun getCurrentMediaInfo(): ShowInfo? {
        if (!hasValidMediaPosition()) return null
        return mediaList!![currentMediaPosition]
    }

    /**
     * Null for an invalid position, an unknown type or a missing player.
     */
    fun getCurrentVideoProgress(): Long? {
        if (!hasValidMediaPosition()) return null
        return when (mediaList!![currentMediaPosition].type) {
            0, 1 -> playerView?.player?.currentPosition
            2 -> vrVideoView?.currentPosition
            else -> null
        }
    }

    /**
     * Reads videoProgressCount from the active bar, or 0 when there is no bar or the position is
     * invalid.
     */
    fun getVideoNextCount(): Int {
        if (!hasValidMediaPosition()) return 0
        return when (mediaList!![currentMediaPosition].type) {
            0, 1 -> if (playerView != null && playerView!!.controller != null) {
                playerView!!.controller!!.videoProgressCount
            } else {
                0
            }
            2 -> controlVRView?.videoProgressCount ?: 0
            else -> 0
        }
    }

    /**
     * Setting true makes the next onVisibilityChanged call skip its pause and notification work
     * again.
     */
    fun setFirst(first: Boolean) {
        isFirst = first
    }

    /**
     * Stores the URL callback that loadMediaAndPrepare calls after each switch.
     */
    fun setVideoInflateListener(listener: ((String) -> Unit)?) {
        callBack = listener
    }

    /**
     * Passed to both bars' setCurrentMediaConfig on each refresh, so it should be set before items
     * are switched.
     */
    fun setHandleCheckoutButtonStatus(listener: ((RelativeLayout) -> Unit)?) {
        handleCheckoutButton = listener
    }

    fun setUpdateProgressListener(listener: ((String, Long) -> Unit)?) {
        updateMediaProgressListener = listener
    }

    fun setVideoLoadFinishListener(listener: ((Boolean) -> Unit)?) {
        videoLoadFinishListenerCallBack = listener
    }

    fun setOrientationChangedListener(listener: OrientationChangedListener) {
        orientationChangedListener = listener
    }

    /**
     * Set these before onAttachedToWindow; attach attaches the mode listener only if it is already
     * present.
     */
    fun setPlayerStatusListener(
        playModeListener: (PlaybackState) -> Unit,
        playTimeBarListener: ((Long, Long) -> Unit)?,
        playTitleAuthorListener: ((String, String) -> Unit)?
    ) {
        mPlayModeListener = playModeListener
        mPlayTimeBarListener = playTimeBarListener
        mPlayTitleAuthorListener = playTitleAuthorListener
    }

    /**
     * The visibility callback from CustomPlayerControlView is accepted and ignored.
     */
    override fun onVisibilityChanged2(visibility: Int) {
    }

    /**
     * Logs playback progress only for a real channel and a valid item. It reads the app version
     * name on each call and logs "6" when the current URL equals parentMid, otherwise "7",
     * together with the user id and audio or video.
     */
    override fun onProgress(position: Long, totalTime: Long) {
        if (channelId.length > 0 && (channelId != "0") && getCurrentMediaInfo() != null) {
            val versionName =
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            PlaybackLogger.logPlayback(
                versionName,
                LoginManager.getInstance().userData.userId,
                channelId, if (getCurrentMediaInfo()!!.m3uURL == parentMid) "6" else "7",
                parentMid, getCurrentMediaInfo()!!.m3uURL,
                if (getCurrentMediaInfo()!!.type == 1) "audio" else "video",
                null, position, totalTime
            )
        }
    }


    /**
     * Turns raw sensor angles into portrait/landscape switches for orientationChangedListener.
     * isHorizontal comes from the constructor and swaps which turn counts as landscape.
     */
    inner class OrientationListener(
        private var isHorizontal: Boolean,
        private var context1: Context,
        rate: Int
    ) : OrientationEventListener(
        context1,
        rate
    ) {

        override fun onOrientationChanged(orientation: Int) {
            // The sensor reports ORIENTATION_UNKNOWN when the device lies close to flat; such
            // readings are ignored and lastRotation keeps its value.
            if (orientation == ORIENTATION_UNKNOWN) {
                return
            }
            // The configuration's orientation is read and reported once, on the first known
            // reading.
            if (screenOrientation == 0) {
                screenOrientation = context1.resources.configuration.orientation
                orientationChangedListener?.onOrientationSwitched(screenOrientation)
            }
            //转到接近 0 度
            val isNearUpright = lastRotation > 10 && orientation <= 10 ||
                lastRotation < 350 && lastRotation > 270 && orientation >= 350
            //转到接近侧向
            val isNearSideways = lastRotation < 90 && orientation >= 90 && orientation < 270 ||
                lastRotation > 280 && orientation <= 280 && orientation > 180
            // Upright means crossing into 0–10 from above 10, or into 350+ from 270–350 (20 → 5,
            // 340 → 355). Sideways means crossing 90 from below, or dropping to 180–280 from above
            // 280 (60 → 95, 300 → 275). For a portrait-natural device sideways means landscape;
            // isHorizontal reverses this.
            val constIsLandcape: Boolean
            val constIsPortrait: Boolean
            if (isHorizontal) {
                constIsLandcape = isNearUpright
                constIsPortrait = isNearSideways
            } else {
                constIsLandcape = isNearSideways
                constIsPortrait = isNearUpright
            }
            var currentOrientation = screenOrientation
            // A switch is reported only on a turn that changes the orientation, so repeated
            // readings in the same pose stay quiet.
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT && constIsLandcape) {
                orientationChangedListener?.onOrientationSwitched(Configuration.ORIENTATION_LANDSCAPE)
                currentOrientation = Configuration.ORIENTATION_LANDSCAPE
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && constIsPortrait) {
                orientationChangedListener?.onOrientationSwitched(Configuration.ORIENTATION_PORTRAIT)
                currentOrientation = Configuration.ORIENTATION_PORTRAIT
            }
            screenOrientation = currentOrientation
            // The last angle is stored for every known reading, switch or not.
            lastRotation = orientation
        }
    }

    /**
     * Enables the sensor listener only when the hardware can report orientation, auto-rotate is on
     * and the view is not in pip; every other case disables it. A missing setting counts as 0,
     * which is off.
     */
    fun updateOrientationListener(isPip: Boolean) {
        if (orientationEventListener!!.canDetectOrientation()) {
            val autoRotate = try {
                Settings.System.getInt(
                    context.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION
                )
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                0
            }
            if (autoRotate == 1 && !isPip) {
                orientationEventListener!!.enable()
                return
            }
        }
        orientationEventListener!!.disable()
    }

    /**
     * Receives Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE from
     * OrientationListener, first the initial orientation and then each switch.
     */
    interface OrientationChangedListener {
        fun onOrientationSwitched(orientation: Int)
    }

}
