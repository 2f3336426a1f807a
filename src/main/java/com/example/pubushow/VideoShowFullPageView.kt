/*
 * Builds a full-page video screen: a VideoShowView in the top container and, below it, one of
 * three tab panels (info, related videos, danmaku replies) shown in a second container. Two
 * constructors start a background MediaLoadTask, and a third shows a white LoadingView and posts a
 * ShowStatusTask after 200 ms; populateViews then inflates the layout, builds the player, wires
 * its listeners and opens tab 1. Tab panels are cached in fields and dropped whenever the player
 * reports a new inflate, so the next showTab rebuilds them for the new media. The player's
 * callback can move playback into a floating overlay window that is kept in VideoShowManager and
 * VideoShowApp. The listener setters should be called before populateViews, because several values
 * are copied into the player or panels only when those are created.
 */
package com.example.pubushow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.access.ContentFilter
import app.access.EventHub
import app.account.ProxyConfig
import app.cover.KeyboardResizeHelper
import app.network.DomainProvider
import app.player.DanmakuInfo
import app.player.ExitFullscreenAction
import app.player.FlagHolder
import app.player.MediaItem
import app.player.MediaLoadTask
import app.player.MediaTrack
import app.player.OverlayPermission
import app.player.PipClickListener
import app.player.PipFullPageListener
import app.player.PipImageClickListener
import app.player.PipPlayerCompletionListener
import app.player.PipPlayerProgressListener
import app.player.PipPlayerStatusListener
import app.player.PipViewCallback
import app.player.PlaybackTracker
import app.player.ShowStatusTask
import app.player.VideoShowManager
import app.player.WindowHolder
import app.subtitle.SubtitleLoader
import app.util.AnalyticsTracker
import app.util.BugReportLogger
import app.util.DeviceUtils
import com.example.pubushow.bottomview.RelateVideoListView
import com.example.pubushow.bottomview.VideoDanmakuReplyView
import com.example.pubushow.bottomview.VideoInfoView
import com.caldenor.view.LoadingView
import dialog.ConfirmDialogFragment
import dialog.OkAction
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The two XML constructors never assign mUserInfo or mApplication, so the danmaku tab and the
 * picture-in-picture path need one of the three app constructors to have run first.
 */
class VideoShowFullPageView : ConstraintLayout {

    /**
     * Set in populateViews from fl_video_all_info; showTab empties it first, so it holds at most
     * one tab panel at a time.
     */
    private var videoInfoContainer: FrameLayout? = null
    /**
     * Dereferenced with !! in showTab, so showTab before populateViews throws;
     * refreshFrameVisibility just skips it while it is null.
     */
    private var tabButtons: SwitchTapButtonsView? = null
    /**
     * Cached panel for tab 1, created on the first showTab(1) and reused when the user switches
     * back; set to null by the player's inflate listener.
     */
    var videoInfoView: VideoInfoView? = null
    /**
     * Cached panel for tab 2, built only once the player has current media info.
     */
    var relateVideoListView: RelateVideoListView? = null
    /**
     * Cached panel for tab 3; it shares danmakuModelArrayList with this view.
     */
    var videoDanmakuView: VideoDanmakuReplyView? = null

    /**
     * The last tab passed to showTab (0 before any call); the inflate listener reopens this tab
     * after dropping the cached panels.
     */
    var currentInfoType = 0
    /**
     * Passed to VideoInfoView at construction and to loadVideoInfo, so a later change does not
     * reach an info panel that already exists.
     */
    var clickCategory: ((String, String) -> Unit)? = null
    /**
     * Called only after the picture-in-picture branch of the player callback has set isPipShown to
     * true.
     */
    private var triggerPIPViewListener: (() -> Unit)? = null
    /**
     * Only checked for null in the player callback: while it is unset, that callback returns
     * before doing anything.
     */
    private var closeVideoViewListener: (() -> Unit)? = null
    private var slideMenuDisableListener: (() -> Unit)? = null
    /**
     * Handed to RelateVideoListView when tab 2 is first built.
     */
    private var relateVideoListener: ((String, String) -> Unit)? = null

    private var videoContainer: FrameLayout? = null
    var videoView: VideoShowView? = null
    /**
     * Supplies the user name and icon to the danmaku panel and is passed to PipFullPageListener;
     * reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mUserInfo: VideoShowManager.UserInfo
    /**
     * Given to the player once in populateViews; setting it afterwards does not reach the existing
     * player.
     */
    var updateMediaProgressListener: ((String, Long) -> Unit)? = null
    var metaCallBack: ((TextView, String, TextView, String) -> Unit)? = null
    /**
     * Same timing as updateMediaProgressListener: the player receives the value held when
     * populateViews runs.
     */
    var handleCheckoutButton: ((RelativeLayout) -> Unit)? = null

    /**
     * Overwritten by every app constructor and forwarded to VideoShowView, RelateVideoListView and
     * PipFullPageListener.
     */
    var bookListType = 2
    var channelId = "0"
    /**
     * Passed to MediaLoadTask by the two constructors that load in the background.
     */
    val model: SubtitleLoader = SubtitleLoader()

    /**
     * One list instance shared by the danmaku panel and, in landscape, by the player's
     * addDanmakuInfos; it is cleared each time the player inflates.
     */
    val danmakuModelArrayList: ArrayList<DanmakuInfo> = ArrayList()
    /**
     * The player callback continues only when this is a VideoShowApp; otherwise it returns without
     * opening picture-in-picture.
     */
    var mApplication: Application? = null


    /**
     * Leaves the view empty; nothing is shown until populateViews is called on it.
     */
    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * The fields are assigned before loadInBackground so they are already in place when the task,
     * which receives this view, starts on its own thread.
     */
    constructor(
        context: Context,
        application: Application,
        listType: Int,
        channelId: String,
        mediaId: String,
        isAutoPlay: Boolean,
        userInfo: VideoShowManager.UserInfo
    ) : super(context) {
        mApplication = application
        mUserInfo = userInfo
        bookListType = listType
        this.channelId = channelId
        loadInBackground(context, model, mediaId, isAutoPlay, null)
    }

    /**
     * Same as the previous constructor, except a PipStatus is handed to the load task instead of
     * null.
     */
    constructor(
        context: Context,
        application: Application,
        listType: Int,
        channelId: String,
        mediaId: String,
        isAutoPlay: Boolean,
        nextStatus: VideoShowManager.PipStatus,
        userInfo: VideoShowManager.UserInfo
    ) : super(context) {
        mApplication = application
        mUserInfo = userInfo
        bookListType = listType
        this.channelId = channelId
        loadInBackground(context, model, mediaId, isAutoPlay, nextStatus)
    }

    /**
     * Used when the media and subtitle lists are already at hand, so no background load is
     * started.
     */
    constructor(
        context: Context, application: Application, listType: Int, channelId: String,
        nextStatus: VideoShowManager.PipStatus, parentMid: String, currentMediaPosition: Int,
        mediaList: ArrayList<MediaItem>, subtitleList: ArrayList<MediaTrack>,
        userInfo: VideoShowManager.UserInfo
    ) : super(context) {
        mApplication = application
        mUserInfo = userInfo
        bookListType = listType
        this.channelId = channelId
        val loadView = LoadingView(context)
        loadView.setBackgroundColor(Color.WHITE)
        addView(loadView)
        // The posted task gets the loading view plus the same five values that populateViews
        // takes, and runs 200 ms later on the UI thread.
        postDelayed(
            ShowStatusTask(
                this, loadView, nextStatus,
                parentMid, currentMediaPosition, mediaList, subtitleList
            ),
            200
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val vc = ViewConfiguration.get(context)
        vc.scaledTouchSlop
    }

    /**
     * In landscape the shared danmaku list is pushed into the player again, and the tab bar is
     * then shown or hidden to match the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (!DeviceUtils.isPortrait(context)) {
            if (videoView != null && danmakuModelArrayList != null) {
                videoView!!.addDanmakuInfos(danmakuModelArrayList)
            }
        }
        refreshFrameVisibility()
    }

    /**
     * Undoes the state populateViews and the window set up: it turns off keyboard resizing and
     * clears FLAG_SECURE from the host activity's window, whatever set that flag.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KeyboardResizeHelper.resizeEnabled = false
        // The four flags are OR-ed into one mask that replaces this view's previous system UI
        // visibility value.
        systemUiVisibility =
            SYSTEM_UI_FLAG_LAYOUT_STABLE or
            SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        val context = getContext()
        if (context is Activity) {
            (context as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Any touch that passes through this layout while some view in the activity has focus hides
     * the soft keyboard; the super call's result is returned, so children still receive the event
     * as usual.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val context = getContext()
        if (context is Activity) {
            if (context.currentFocus != null) {
                val inputMethodService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                (inputMethodService as InputMethodManager).hideSoftInputFromWindow(
                    context.currentFocus!!.windowToken, 0
                )
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Example: nextPlay true and startSecondAlligned false with lastPlayTime 95 gives (0, 95); any
     * other combination, such as nextPlay false with 10 and 40, returns (startSecond, endSecond) =
     * (10, 40).
     */
    fun computeTimeRange(
        nextPlay: Boolean, startSecondAlligned: Boolean,
        lastPlayTime: Long, startSecond: Long, endSecond: Long
    ): Pair<Long, Long> {
        return if (nextPlay && !startSecondAlligned) {
            Pair<Long, Long>(0L, lastPlayTime)
        } else {
            Pair<Long, Long>(startSecond, endSecond)
        }
    }


    /**
     * Returns true only when every check passes: an Activity context, a non-empty list,
     * ContentFilter.isHidden, a FragmentActivity, ProxyConfig.hasBlockEmulator, no purchase prompt
     * and close set. currentMediaPosition must be a valid index into mediaList.
     */
    fun showX86BlockNotice(context: Context, close: Boolean, mediaList: ArrayList<MediaItem>, currentMediaPosition: Int): Boolean {
        var res = false
        if (context is Activity && !mediaList.isEmpty()) {
            val activity = context as Activity
            val shouldBePurchased = mediaList.get(currentMediaPosition).shouldShowPurchaseAfterPlayed
            val categoryId = mediaList.get(currentMediaPosition).categoryId
            val publisher = mediaList.get(currentMediaPosition).publisher
            // Runs for every Activity with a non-empty list, before and independent of the checks
            // that decide the return value.
            ContentFilter.applyWindowFlags(activity, "", publisher, categoryId)
            if (ContentFilter.isHidden("", publisher, categoryId)) {

                if (context is FragmentActivity) {
                    val fragmentManager = (context as FragmentActivity).supportFragmentManager
                    // Built before the remaining checks but used only as the OK listener of the
                    // dialog below.
                    val exitFullscreenAction = ExitFullscreenAction(
                        context as Activity
                    )
                    if (ProxyConfig.hasBlockEmulator(
                            DomainProvider.resolve(
                                activity
                            )
                        ) &&
                        !shouldBePurchased &&
                        close
                    ) {
                        // The notice dialog is shown first and its OK listener attached right
                        // after; OK runs the ExitFullscreenAction.
                        var confirmDialog = ConfirmDialogFragment()
                        var appString = activity.getString(com.caldenor.library.R.string.dialogTitle_Notice)
                        var appString2 = activity.getString(com.caldenor.library.R.string.x86blockNotice)
                        var appString3 = activity.getString(com.caldenor.library.R.string.OK)
                        confirmDialog.showDialog(appString, appString2, appString3, "", "", fragmentManager, false)
                        confirmDialog.listener = OkAction(exitFullscreenAction)
                        res = true;
                    } else {
                        res = false;
                    }
                } else {
                    res = false;
                }
            } else {
                res = false;
            }
        } else {
            res = false;
        }
        return res
    }

    /**
     * Portrait shows the tab bar; landscape uses GONE rather than INVISIBLE, so the bar takes no
     * space.
     */
    fun refreshFrameVisibility() {


        val isPortrait = DeviceUtils.isPortrait(context)
        if (isPortrait) {
            if (tabButtons != null) {
                tabButtons!!.visibility = VISIBLE
            }
        } else {
            if (tabButtons != null) {
                tabButtons!!.visibility = GONE
            }
        }
    }

    fun setClickCategoryMetaLink(callBack: ((String, String) -> Unit)?) {
        clickCategory = callBack
    }

    fun setCloseVideoViewListener(listener: (() -> Unit)?) {
        closeVideoViewListener = listener
    }

    fun setMetaLinkListener(callBack: ((TextView, String, TextView, String) -> Unit)?) {
        metaCallBack = callBack
    }

    fun setHandleCheckoutButtonStatus(callBack: ((RelativeLayout) -> Unit)?) {
        handleCheckoutButton = callBack
    }

    fun setRelateVideoListener(listener: ((String, String) -> Unit)?) {
        relateVideoListener = listener
    }

    fun setSlideMenuDisableListener(listener: (() -> Unit)?) {
        slideMenuDisableListener = listener
    }

    fun setTriggerPIPViewListener(listener: (() -> Unit)?) {
        triggerPIPViewListener = listener
    }

    /**
     * Like the other setters here, this only stores the value; the player and the tab panels read
     * it when populateViews or showTab creates them.
     */
    fun setUpdateProgressListener(listener: ((String, Long) -> Unit)?) {
        updateMediaProgressListener = listener
    }

    /**
     * Needs an Activity context (the cast throws otherwise) and a valid currentMediaPosition. Each
     * call inflates the layout into this view again, so it is meant to run once per instance.
     */
    fun populateViews(
        nextStatus: VideoShowManager.PipStatus,
        parentMid: String,
        currentMediaPosition: Int,
        mediaList: ArrayList<MediaItem>,
        subtitleList: ArrayList<MediaTrack>
    ){

        val activity = context as Activity
        // Turned back off in onDetachedFromWindow.
        KeyboardResizeHelper.resizeEnabled = true
        KeyboardResizeHelper(activity)

        // With this view as root the layout is attached here and this view is returned, so setting
        // isClickable keeps clicks from falling through to views behind the page.
        val inflate = View.inflate(context, R.layout.video_show_full_page_view, this)
        inflate.isClickable = true

        if (!mediaList.isEmpty()) {

            if (currentMediaPosition >= mediaList.size) {
            } else if (DeviceUtils.isPortrait(context)) {
                Objects.requireNonNull(AnalyticsTracker.getInstance())
                BugReportLogger.initSettings()
            } else {
                Objects.requireNonNull(AnalyticsTracker.getInstance())
                BugReportLogger.initSettings()
            }
        }
        // A null title is stored as an empty string.
        val title = mediaList[currentMediaPosition].title
        PlaybackTracker.currentTitle = title.orEmpty()

        videoContainer = inflate.findViewById<FrameLayout>(R.id.fl_video_view)
        videoInfoContainer = inflate.findViewById<FrameLayout>(R.id.fl_video_all_info)
        tabButtons = inflate.findViewById<SwitchTapButtonsView>(R.id.linearTabs)


        // false marks this player as the full-page one; the picture-in-picture copy below passes
        // true and no callback.
        videoView = VideoShowView(context, bookListType, channelId, false, parentMid, currentMediaPosition, nextStatus, mediaList, subtitleList,
            {
                // Packs the player's state into a PipStatus: a null progress becomes 0L and a
                // missing control bar becomes MODE_SHOW_PLAY, otherwise the bar's current mode;
                // the initial 2 is always overwritten before use.
                if (videoView != null && videoView!!.getCurrentControlBar() != null) {
                    var currentPosition: Long? = ZERO_VALUE.toLong()
                    var playerStatus = 2
                    if (context is Activity) {
                        if ((mApplication != null) && mApplication is VideoShowApp) {
                            // Without a close listener set, picture-in-picture is never attempted.
                            if (videoContainer == null || closeVideoViewListener == null ) {
                                return@VideoShowView
                            }
                            currentPosition = if (videoView!!.getCurrentVideoProgress() == null) {
                                0L
                            } else {
                                videoView!!.getCurrentVideoProgress()
                            }
                            playerStatus = if (videoView!!.getCurrentControlBar() == null) {
                                BaseControlBar.MODE_SHOW_PLAY
                            } else {
                                videoView!!.getCurrentControlBar()!!
                                    .getCurrentMode()
                            }
                            val videoNextCount = videoView!!.nextController.countdown
                            val lastVideoStatus = VideoShowManager.PipStatus(
                                playerStatus,
                                videoNextCount,
                                currentPosition!!
                            )
                            val app = mApplication as VideoShowApp
                            // Read at callback time, so if playback has moved on from the starting
                            // item the floating player resumes at the current one.
                            val nextMediaPosition = videoView!!.currentMediaPosition

                            // Moves playback into a floating picture-in-picture window when overlays are allowed
                            val currentActivity = app.resumedActivity
                            // Stored even when there is no resumed activity; the branch below then
                            // does nothing and isPipShown stays false.
                            app.pendingActivity = currentActivity
                            var isPipShown = false
                            if (currentActivity != null && !currentActivity.isFinishing) {
                                if (OverlayPermission.canDraw(app)) {
                                    // A second player rebuilt from lastVideoStatus and stored in
                                    // the app; the full-page videoView is not removed here.
                                    val newVideoView = VideoShowView(
                                        app.pendingActivity!!, bookListType, channelId, true, parentMid,
                                        nextMediaPosition, lastVideoStatus, mediaList, subtitleList, null
                                    )
                                    app.videoView = newVideoView
                                    newVideoView.setVideoViewHeight(true, mediaList[nextMediaPosition].mediaType)
                                    val hostActivity = app.pendingActivity!!
                                    val pipVideoView = app.videoView!!
                                    // An existing pipView and its window are kept as they are.
                                    // Only app.videoView and the full-page listener are
                                    // replaced, and isPipShown is still set.
                                    if (VideoShowManager.pipView == null) {
                                        val controlMode = lastVideoStatus.state
                                        val newPipView = VideoShowPIPView(hostActivity, controlMode, PipViewCallback(pipVideoView))
                                        VideoShowManager.pipView = newPipView
                                        // The whole floating view is given PipClickListener with
                                        // 0, and nextLayout below gets it with 1.
                                        newPipView.setOnClickListener(PipClickListener(pipVideoView, 0))
                                        if (pipVideoView.getCurrentMediaInfo() != null) {
                                            pipVideoView.hideControlViews(pipVideoView.getCurrentMediaInfo()!!.mediaType)
                                        }
                                        val pipView = VideoShowManager.pipView!!
                                        pipView.mVideoView = pipVideoView
                                        pipVideoView.setPlayerStatusListener(
                                            PipPlayerStatusListener(pipView),
                                            PipPlayerProgressListener(pipView),
                                            PipPlayerCompletionListener(pipView)
                                        )
                                        val pipImageView = pipView.playPauseButton
                                        if (pipImageView != null) {
                                            pipImageView.setOnClickListener(PipImageClickListener(pipView, pipVideoView))
                                        }
                                        val pipClickLayout = pipView.nextLayout
                                        if (pipClickLayout != null) {
                                            pipClickLayout.setOnClickListener(PipClickListener(pipVideoView, 1))
                                        }
                                        val pipVideoContainer = pipView.videoContainer
                                        if (pipVideoContainer != null) {
                                            pipVideoContainer.addView(pipVideoView)
                                        }
                                        // The WindowManager holder and the floating view are both
                                        // kept in VideoShowManager, so later code can update or
                                        // remove the window through them.
                                        val windowManager = hostActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                        VideoShowManager.windowHolder = WindowHolder(windowManager)
                                        if (!hostActivity.isFinishing) {
                                            val windowHolder = VideoShowManager.windowHolder!!
                                            val floatingView: View = VideoShowManager.pipView!!
                                            // From API 26 overlay windows must use
                                            // TYPE_APPLICATION_OVERLAY; older versions use
                                            // TYPE_TOAST.
                                            val windowType = if (Build.VERSION.SDK_INT >= 26) {
                                                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                            } else {
                                                WindowManager.LayoutParams.TYPE_TOAST
                                            }
                                            // FLAG_NOT_FOCUSABLE keeps key input with the app
                                            // underneath and lets touches outside the window reach
                                            // it; FLAG_LAYOUT_NO_LIMITS lets the window extend
                                            // past the screen edges.
                                            val params = WindowManager.LayoutParams(
                                                WindowManager.LayoutParams.WRAP_CONTENT,
                                                WindowManager.LayoutParams.WRAP_CONTENT,
                                                windowType,
                                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                                                PixelFormat.TRANSLUCENT
                                            )
                                            windowHolder.layoutParams = params
                                            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                            // Tablets get a fixed 450 dp width (900 px at density
                                            // 2.0); phones span the full width with 8 dp side
                                            // padding (16 px each at density 2.0).
                                            if (DeviceUtils.isTablet(floatingView.context)) {
                                                params.width = DeviceUtils.dpToPixelsFloat(floatingView.context, 450.0f).toInt()
                                            } else {
                                                params.width = WindowManager.LayoutParams.MATCH_PARENT
                                                floatingView.setPadding(
                                                    DeviceUtils.dpToPixelsFloat(floatingView.context, 8.0f).toInt(), 0,
                                                    DeviceUtils.dpToPixelsFloat(floatingView.context, 8.0f).toInt(), 0
                                                )
                                            }
                                            // Gravity and width are set on params before this
                                            // call, so the window is added bottom-centred at its
                                            // final size.
                                            windowHolder.windowManager.addView(floatingView, params)
                                            // After addView the view's layoutParams are the
                                            // WindowManager params; x and y of 0 are offsets from
                                            // the bottom-centre gravity, pinning the window to the
                                            // bottom edge.
                                            val attachedHolder = VideoShowManager.windowHolder!!
                                            val attachedView: View = VideoShowManager.pipView!!
                                            val attachedParams = attachedView.layoutParams as WindowManager.LayoutParams
                                            attachedParams.x = 0
                                            attachedParams.y = 0
                                            attachedHolder.windowManager.updateViewLayout(attachedView, attachedParams)
                                            // Each registered visibility listener is told the
                                            // floating player is now shown; null entries are
                                            // skipped.
                                            for (listener in EventHub.getInstance().visibilityListeners) {
                                                if (listener != null) {
                                                    listener.onVisibilityChanged(true)
                                                }
                                            }
                                        }
                                    }
                                    // Replaced on every successful run and holds what is needed to
                                    // rebuild a full page from the floating player.
                                    VideoShowManager.videoFullPageListener = PipFullPageListener(
                                        app, bookListType, channelId, mediaList,
                                        nextMediaPosition, parentMid, subtitleList, mUserInfo
                                    )
                                    isPipShown = true
                                } else {
                                    // Without overlay permission, API 23 and later open the
                                    // overlay settings screen (if any activity handles it) with
                                    // the app's request code; older versions do nothing.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        val intent = OverlayPermission.settingsIntent(app.applicationContext)
                                        val pipActivity = app.pendingActivity
                                        if (pipActivity != null) {
                                            if (intent.resolveActivity(pipActivity.packageManager) != null) {
                                                app.pendingActivity!!.startActivityForResult(intent, app.requestCode)
                                            }
                                        }
                                    }
                                    isPipShown = false
                                }
                            }
                            if (isPipShown) triggerPIPViewListener?.invoke()
                        } else {
                            return@VideoShowView
                        }
                    }
                }
            }
        )

        // Runs when the player inflates new media: the danmaku list is cleared, sending is
        // disabled on the old panel, all cached panels are dropped and the current tab is rebuilt
        // for the new item.
        videoView!!.setVideoInflateListener {
            danmakuModelArrayList.clear()
            if (videoDanmakuView != null) {
                videoDanmakuView!!.setSendClickable(false)
            }
            videoInfoView = null
            relateVideoListView = null
            videoDanmakuView = null
            showTab(currentInfoType, videoInfoContainer!!)
        }

        videoView!!.setUpdateProgressListener(updateMediaProgressListener)
        videoView!!.setHandleCheckoutButtonStatus(handleCheckoutButton)
        // Sending danmaku is enabled only after the player reports that loading has finished.
        videoView!!.setVideoLoadFinishListener { isFinished ->
            if (videoDanmakuView != null) {
                videoDanmakuView!!.setSendClickable(isFinished)
            }
        }

        videoContainer!!.addView(videoView)


        // Opens on the info tab and sets currentInfoType to 1 before the buttons are wired.
        showTab(1, videoInfoContainer!!)
        // The three lambdas map the buttons, in order, to tabs 1, 2 and 3.
        tabButtons!!.setClickListener(
            { showTab(1, videoInfoContainer!!) },
            { showTab(2, videoInfoContainer!!) },
            { showTab(3, videoInfoContainer!!) }
        )

        if(!DeviceUtils.isPortrait(context)){
            videoView?.addDanmakuInfos(danmakuModelArrayList)
        }
        refreshFrameVisibility()
    }

    /**
     * Each call creates its own single-thread executor; shutdown right after submit still lets the
     * queued task run but accepts no further work, so the thread ends once the task finishes. The
     * loading view is not added here and is handed to the task.
     */
    fun loadInBackground(
        context: Context,
        model: SubtitleLoader,
        pubuMediaId: String,
        isAutoPlay: Boolean,
        nextStatus: VideoShowManager.PipStatus?
    ) {
        val loadingView = LoadingView(getContext())
        loadingView.setBackgroundColor(Color.WHITE)
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
        executor.submit(
            MediaLoadTask(
                this, pubuMediaId, model,
                context, nextStatus, isAutoPlay, loadingView
            )
        )
        executor.shutdown()
    }

    /**
     * Empties the container, updates the buttons and records the tab before adding anything, so an
     * unknown tabType leaves the container empty.
     */
    fun showTab(tabType: Int, containerView: FrameLayout) {
        containerView.removeAllViews()
        tabButtons!!.setThreeButtons(tabType)
        currentInfoType = tabType

        when (tabType) {

            1 -> {
                // The info panel is created once a player exists, even without media info; in that
                // case loadVideoInfo is skipped.
                if (videoInfoView == null && videoView != null) {
                    videoInfoView = VideoInfoView(context, clickCategory)
                    videoInfoView!!.setMetaLinkListener(metaCallBack)
                    if (videoView!!.getCurrentMediaInfo() != null) {
                        videoInfoView!!.loadVideoInfo(
                            context,
                            videoView!!.getCurrentMediaInfo()!!.mediaId,
                            FlagHolder.enabled,
                            clickCategory
                        )

                        Objects.requireNonNull(AnalyticsTracker.getInstance())
                        BugReportLogger.initSettings()
                    }
                }
                containerView.addView(videoInfoView)
            }

            2 -> {
                // The related list is built only after media info is available; until then tab 2
                // stays empty.
                if (relateVideoListView == null && videoView != null && videoView!!.getCurrentMediaInfo() != null) {
                    relateVideoListView = RelateVideoListView(
                        context, bookListType, channelId,
                        videoView!!.parentMid, relateVideoListener
                    )
                    Objects.requireNonNull(AnalyticsTracker.getInstance())
                    BugReportLogger.initSettings()
                }
                if (relateVideoListView != null) containerView.addView(relateVideoListView)
            }

            3 -> {
                if (videoDanmakuView == null) {
                    // The danmaku panel needs a player with both a control bar and media info;
                    // otherwise tab 3 stays empty and is retried on the next showTab(3).
                    if (videoView != null && videoView!!.controlBar != null && videoView!!.getCurrentMediaInfo() != null) {
                        var shouldBePurchased = false
                        if (videoView!!.getCurrentMediaInfo() != null) {
                            shouldBePurchased =
                                videoView!!.getCurrentMediaInfo()!!.shouldShowPurchaseAfterPlayed
                            Objects.requireNonNull(AnalyticsTracker.getInstance())
                            BugReportLogger.initSettings()
                        }

                        // The shared danmakuModelArrayList is passed in, so clearing it on inflate
                        // also affects this panel's list.
                        videoDanmakuView = VideoDanmakuReplyView(
                            context, FlagHolder.enabled,
                            videoView!!.getCurrentMediaInfo()!!.mediaId,
                            shouldBePurchased, videoView!!.controlBar!!,
                            mUserInfo.userName.orEmpty(),
                            mUserInfo.userIcon.orEmpty(),
                            danmakuModelArrayList
                        )
                    }
                }

                if (videoDanmakuView != null) containerView.addView(videoDanmakuView)
            }

            else -> {}
        }
    }

    companion object {
        /**
         * The starting progress value in the player callback before the real position is read.
         */
        const val ZERO_VALUE = 0
        /** A state with nothing set; the page's Java tasks read it into a local they never use. */
        const val DEFAULT_STATE = 0
    }
}
