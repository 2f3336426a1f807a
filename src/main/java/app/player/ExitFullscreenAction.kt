/*
 * Takes the activity out of full-page video: it resets system UI flags on the content view, clears
 * the fullscreen and keep-screen-on window flags, removes VideoShowManager's full-page view and
 * marks it hidden, resets orientation outside reader activities, then invokes the close and hidden
 * listeners when they are set.
 */
package app.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.util.DeviceUtils
import com.caldenor.base.BaseReaderActivity
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity

class ExitFullscreenAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {

        activity.window.decorView.findViewById<ViewGroup>(android.R.id.content).apply {
            systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            VideoShowManager.fullPageView?.let { view -> this.removeView(view) }
            VideoShowManager.fullPageShowing = false
        }

        // Reader activities keep their orientation; elsewhere large screens follow the user's
        // setting and others lock to portrait.
        if (activity !is BaseReaderActivity && activity !is EPubReaderActivity) {
            if (DeviceUtils.isLargeScreen(activity)) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        // Listeners run after the view is removed and fullPageShowing cleared, so they observe the
        // non-fullscreen state.
        if (VideoShowManager.closeVideoViewListener != null) {
            VideoShowManager.closeVideoViewListener!!.invoke()
        }

        if (VideoShowManager.fullPageHiddenListener != null) {
            VideoShowManager.fullPageHiddenListener!!.invoke()
        }
    }
}
