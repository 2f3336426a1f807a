/*
 * Undoes full-page video mode when EventHub reports a change. It resets the content view's system
 * UI flags, clears the full-screen and keep-screen-on window flags, detaches the shared full-page
 * view and clears VideoShowManager's showing flag, then notifies its listeners.
 */
package account

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.access.EventHub
import app.player.VideoShowManager
import app.util.DeviceUtils
import com.caldenor.base.BaseReaderActivity
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity

class FullScreenController(val activity:Activity): EventHub.ChangeListener {
    /**
     * The didFullScreen argument is not read, so every call performs the same exit.
     */
    override fun onChanged(didFullScreen: Boolean) {
        // leave the full page video: restore system UI, window flags and orientation
        val host = activity
        if (host is Activity) {
            val decorView = host.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            host.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            host.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            VideoShowManager.fullPageView?.let { decorView.removeView(it)}
            VideoShowManager.fullPageShowing=false

            // Reader activities keep their current orientation. Elsewhere, large screens follow
            // the user's choice and all other screens are locked to portrait.
            if (!(host is BaseReaderActivity) && !(host is EPubReaderActivity)) {
                if (DeviceUtils.isLargeScreen(host)) {
                    host.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                } else {
                    host.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            // Both listeners run after the view is removed and the flag cleared, the close
            // listener first and then the hidden one; either may be null.
            VideoShowManager.closeVideoViewListener?.invoke()
            VideoShowManager.fullPageHiddenListener?.invoke()
        }
    }
}
