/*
 * Coordinates a single picture-in-picture window view and a single full-page player view, and
 * holds listener slots that other screens fill in. Each show method first detaches any PIP through
 * clearPipView and removes any full page through exitFullPage. It then sets the fullscreen and
 * keep-screen-on window flags, builds a VideoShowFullPageView, stores it, wires it through
 * bindFullPageListeners and adds it to the activity's content root. Listener fields must be set
 * before a show call to reach the new view. updateFabPosition raises a floating button and its
 * badge while the PIP is visible.
 */
package app.player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.access.EventHub
import app.cache3.ObjectHolder
import app.util.DeviceUtils
import app.util.AppUtilsKt.scaleByDensity
import com.example.pubushow.VideoShowApp
import com.example.pubushow.VideoShowFullPageView
import com.example.pubushow.VideoShowPIPView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.caldenor.base.BaseReaderActivity
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity

object VideoShowManager {

    /**
     * Playback state passed to the full-page and PIP views: the player state or control mode
     * (2, 3 or 4; PipPlayerStatusListener chooses the controls by it), the next-video countdown tick and
     * the playback position.
     */
    data class PipStatus(
        var state: Int,
        var countdown: Int,
        var position: Long
    )

    data class UserInfo(
        val userName: String?,
        val userIcon: String?,
        val userId: String?
    )

    /**
     * pipView is attached through windowHolder's window manager, so removing it needs both.
     */
    var windowHolder: WindowHolder? = null
    /** The name the screens that detach the PIP use for windowHolder. */
    var pipHost: WindowHolder?
        get() = windowHolder
        set(value) { windowHolder = value }
    /**
     * clearPipView and PipViewCallback set this to null after detaching it from windowHolder's
     * window manager.
     */
    var pipView: VideoShowPIPView? = null
    var videoFullPageListener: ((PipStatus, Int) -> Unit)? = null

    var fullPageView: VideoShowFullPageView? = null
    var fullPageShowing = false

    /**
     * These listener fields are read when bindFullPageListeners runs, so a show call passes on
     * only the values set before it; relateVideoListener is the exception and is read again on
     * each callback.
     */
    var slideMenuDisableListener: (() -> Unit)? = null
    var closeVideoViewListener: (() -> Unit)? = null
    var fullPageHiddenListener: (() -> Unit)? = null
    var categoryMetaLinkListener: ((String, String) -> Unit)? = null
    var relateVideoListener: ((String, String) -> Unit)? = null
    var metaLinkListener: ((TextView, String, TextView, String) -> Unit)? = null
    var checkoutButtonStatusListener: ((RelativeLayout) -> Unit)? = null

    /**
     * Calls every visibility listener with true after detaching the PIP window. If either
     * windowHolder or pipView is null, it returns at once and leaves pipView unchanged.
     */
    fun clearPipView() {
        val host = windowHolder ?: return
        val view = pipView ?: return
        // A view with no parent is not in the window, so removeView is called only for an attached
        // PIP; pipView is cleared either way.
        if (view.parent != null) {
            host.windowManager.removeView(view)
        }

        pipView = null

        val visibilityListeners = EventHub.getInstance().visibilityListeners
        for (listener in visibilityListeners) {
            listener?.onVisibilityChanged(true)
        }
    }

    /**
     * Undoes a full page: restores the system UI flags, clears the fullscreen and keep-screen-on
     * window flags, removes and forgets the view, resets the orientation request and fires the
     * close and hidden listeners.
     */
    fun exitFullPage(activity: Activity) {
        val rootView = activity.window.decorView
            .findViewById<ViewGroup>(android.R.id.content)

        // None of these flags hides a bar; the LAYOUT ones let content extend under the status and
        // navigation bars.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        rootView.systemUiVisibility = uiOptions

        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val fullPage = fullPageView
        if (fullPage != null) {
            rootView.removeView(fullPage)
            fullPageView = null
        }

        fullPageShowing = false

        // Reader activities keep their orientation, large screens return to the user's choice, and
        // other devices are locked to portrait.
        if (activity is BaseReaderActivity || activity is EPubReaderActivity) {
            // no orientation fix
        } else if (DeviceUtils.isLargeScreen(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }

        // Both listeners fire on every call, even when no full page was showing, and this happens
        // each time a show method calls exitFullPage first.
        closeVideoViewListener?.invoke()
        fullPageHiddenListener?.invoke()
    }

    /**
     * Builds the full page from a media list and a track list that the caller already has,
     * starting from the given status.
     */
    fun startFullPage(
        activity: Activity,
        type: Int,
        channelId: String,
        isRecommend: Boolean,
        parentMid: String,
        status: PipStatus,
        progressListener: Int,
        mediaList: ArrayList<MediaShowInfo>,
        urls: ArrayList<MediaTrack>,
        userInfo: UserInfo
    ) {
        // The PIP is detached before the new view is created, and exitFullPage removes any earlier
        // full page, so the content root holds at most one.
        clearPipView()
        exitFullPage(activity)

        val rootView = activity.window.decorView
            .findViewById<ViewGroup>(android.R.id.content)

        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val fullPageView = VideoShowFullPageView(
            activity,
            activity.application,
            type,
            channelId,
            status,
            parentMid,
            progressListener,
            mediaList,
            urls,
            userInfo
        )

        // Stored before binding so that the trigger-PIP callback finds this view through the
        // field.
        this.fullPageView = fullPageView
        bindFullPageListeners(
            activity,
            fullPageView,
            closeVideoViewListener,
            slideMenuDisableListener
        )

        rootView.addView(fullPageView)
        fullPageShowing = true
    }

    /**
     * Opens a full page with no earlier playback: status PipStatus(2, 0, 0), isRecommend false, an
     * empty parentMid and 0 for the progress argument.
     */
    fun showFullPage(
        activity: Activity,
        bookListType: Int,
        channelId: String,
        mediaList: ArrayList<MediaShowInfo>,
        bookList: ArrayList<MediaTrack>,
        userInfo: UserInfo
    ) {
        // State 2 is the mode that PipPlayerStatusListener draws with the play icon; countdown and
        // position start at 0.
        val status = PipStatus(2, 0, 0)

        startFullPage(
            activity,
            bookListType,
            channelId,
            false,
            "",
            status,
            0,
            mediaList,
            bookList,
            userInfo
        )
    }

    /**
     * Connects the full-page view's callbacks to this object's listener fields and gives the view
     * key focus.
     */
    fun bindFullPageListeners(
        activity: Activity,
        fullPageView: VideoShowFullPageView,
        closeListener: (() -> Unit)?,
        menuDisableListener: (() -> Unit)?
    ) {
        // Runs when the view asks to switch to PIP: it restores the window the same way
        // exitFullPage does and fires the close and hidden listeners that are set at that moment.
        fullPageView.setTriggerPIPViewListener {
            val rootView = activity.window.decorView
                .findViewById<ViewGroup>(android.R.id.content)

            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            rootView.systemUiVisibility = uiOptions

            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            val fullPage = VideoShowManager.fullPageView
            if (fullPage != null) {
                rootView.removeView(fullPage)
            }

            fullPageShowing = false

            if (activity is BaseReaderActivity || activity is EPubReaderActivity) {
                // no orientation fix
            } else if (DeviceUtils.isLargeScreen(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }

            closeVideoViewListener?.invoke()
            fullPageHiddenListener?.invoke()
        }

        if (closeListener != null) {
            fullPageView.setCloseVideoViewListener(closeListener)
        }

        if (menuDisableListener != null) {
            // The menu-disable listener runs once right away as the full page opens, and again
            // whenever the view calls it.
            menuDisableListener.invoke()
            fullPageView.setSlideMenuDisableListener(menuDisableListener)
        }

        // relateVideoListener is looked up when the view fires, so a listener set after showing
        // still receives mid and type.
        fullPageView.setRelateVideoListener { mid: String, type: String ->
            val listener = relateVideoListener
            listener?.invoke(mid, type)
        }

        // These three pass the field values at binding time, so a later change to the fields does
        // not reach this view.
        fullPageView.setMetaLinkListener(metaLinkListener)
        fullPageView.setHandleCheckoutButtonStatus(checkoutButtonStatusListener)
        fullPageView.setClickCategoryMetaLink(categoryMetaLinkListener)

        // The view must be focusable and focused for the key listener set below to receive key
        // events.
        fullPageView.setFocusable(true)
        fullPageView.setFocusableInTouchMode(true)
        fullPageView.requestFocus()
        fullPageView.setOnKeyListener(VolumeKeyListener(activity))
    }

    /**
     * Follows the same sequence as startFullPage, but the view loads by mid with no prepared lists
     * and no starting status. The application must be a VideoShowApp, or the cast throws.
     */
    fun showFullPageSimple(
        activity: Activity,
        type: Int,
        mid: String,
        isRecommend: Boolean,
        parentMid: String,
        userInfo: UserInfo
    ) {
        clearPipView()
        exitFullPage(activity)

        val rootView = activity.window.decorView
            .findViewById<ViewGroup>(android.R.id.content)

        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val fullPageView = VideoShowFullPageView(
            activity,
            activity.application as VideoShowApp,
            type,
            mid,
            parentMid,
            isRecommend,
            userInfo
        )

        this.fullPageView = fullPageView
        bindFullPageListeners(
            activity,
            fullPageView,
            closeVideoViewListener,
            slideMenuDisableListener
        )

        rootView.addView(fullPageView)
        fullPageShowing = true
    }

    /**
     * Same as showFullPageSimple, but also hands the view a PipStatus.
     */
    fun showFullPageWithStatus(
        activity: Activity,
        type: Int,
        mid: String,
        isRecommend: Boolean,
        parentMid: String,
        status: PipStatus,
        userInfo: UserInfo
    ) {
        clearPipView()
        exitFullPage(activity)

        val rootView = activity.window.decorView
            .findViewById<ViewGroup>(android.R.id.content)

        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val fullPageView = VideoShowFullPageView(
            activity,
            activity.application as VideoShowApp,
            type,
            mid,
            parentMid,
            isRecommend,
            status,
            userInfo
        )

        this.fullPageView = fullPageView
        bindFullPageListeners(
            activity,
            fullPageView,
            closeVideoViewListener,
            slideMenuDisableListener
        )

        rootView.addView(fullPageView)
        fullPageShowing = true
    }

    /**
     * Places the floating button at the bottom right of a CoordinatorLayout and the badge at the
     * bottom right of a RelativeLayout. Both get a 16 dp right margin and the given bottom margins
     * in dp, converted with scaleByDensity.
     */
    fun positionFabAndBadge(
        context: Context,
        fabBottomMarginDp: Int,
        badgeBottomMarginDp: Int,
        fab: FloatingActionButton,
        badge: TextView
    ) {
        // -2 is WRAP_CONTENT for both width and height.
        var params: CoordinatorLayout.LayoutParams =
            CoordinatorLayout.LayoutParams(-2, -2)
        params.gravity = Gravity.BOTTOM or Gravity.RIGHT
        params.setMargins(
            0,
            0,
            scaleByDensity(16, context),
            scaleByDensity(fabBottomMarginDp, context)
        )
        fab.setLayoutParams(params)

        var badgeParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(-2, -2)
        badgeParams.setMargins(
            0,
            0,
            scaleByDensity(16, context),
            scaleByDensity(badgeBottomMarginDp, context)
        )
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        badge.setLayoutParams(badgeParams)
        badge.requestLayout()
    }

    /**
     * Picks a low (16/56 dp) or raised (76/116 dp) position for the button and badge; in both, the
     * badge sits 40 dp above the button's margin.
     */
    fun updateFabPosition(
        context: Context,
        fab: FloatingActionButton,
        fabBadge: TextView,
        extraBottomSpace: Boolean,
        hasPlaylists: Boolean
    ) {
        val pip = pipView
        if (pip != null && pip.getVisibility() == View.VISIBLE) {
            val list = ObjectHolder.getSecondListHolder()
            val primaryList = list.primary as ArrayList<*>
            // With a visible PIP, an empty primary list and no playlists, the button stays low; a
            // primary list of size 3 raises it to 76 dp. Without a visible PIP, only
            // extraBottomSpace decides.
            if (primaryList.size == 0 && !hasPlaylists) {
                positionFabAndBadge(context, 16, 56, fab, fabBadge)
                return
            }
            positionFabAndBadge(context, 76, 116, fab, fabBadge)
        } else if (extraBottomSpace) {
            positionFabAndBadge(context, 76, 116, fab, fabBadge)
        } else {
            positionFabAndBadge(context, 16, 56, fab, fabBadge)
        }
    }
}
