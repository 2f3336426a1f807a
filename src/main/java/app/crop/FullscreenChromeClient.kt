/*
 * Shows HTML5 video from a WebView fullscreen by putting the page's custom view inside a container
 * inflated from R.layout.webview_video and adding that container to rootContainer.
 * onShowCustomView builds and attaches the container, forces landscape on screens that are not
 * large, and stores the callback last. Both methods use a stored callback as the sign that a view
 * is showing. onHideCustomView notifies and clears that callback, hides the video_view layout in
 * rootContainer's parent, detaches the view and the container, and then sets the orientation back.
 * A second show while one is active first hides the current view and then declines the new one.
 */
package app.crop

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.RelativeLayout
import app.util.DeviceUtils
import com.caldenor.library.R
import app.logging.ErrorLogger

/**
 * WebChromeClient for fullscreen video (HTML5)
 */
open class FullscreenChromeClient(
    private val activity: Activity?,
    private val rootContainer: ViewGroup?
) :
WebChromeClient(){
    /**
     * Non-null only between a completed onShowCustomView and the next onHideCustomView;
     * onShowCustomView treats it as the marker that a custom view is already on screen.
     */
    private var customViewCallback: CustomViewCallback? = null
    private var customViewContainer: ViewGroup? = null
    private var customView: View? = null

    override fun onHideCustomView() {
        // Without a stored view or root there is nothing to detach, so only the orientation reset
        // at the end runs.
        if (customView != null && rootContainer != null) {
            // The callback is told and cleared before any of the early returns below, so a later
            // show is not refused even when the views cannot be removed.
            if (customViewCallback != null) {
                customViewCallback!!.onCustomViewHidden()
                customViewCallback = null
            }
            // Each return from here leaves the method entirely, so customView stays set and the
            // orientation reset at the end is skipped.
            if (rootContainer.parent == null) {
                return
            }
            if (rootContainer.parent !is ViewGroup) {
                return
            }
            if (activity == null) {
                return
            }
            if (activity.isFinishing) {
                //activity already destroyed
                return
            }
            if (customViewContainer == null) {
                // customViewContainer no longer set
                return
            }

            //Remove Custom View
            val webViewContainer = rootContainer.parent as ViewGroup
            if (webViewContainer.findViewById<View>(R.id.video_view) == null || customViewContainer == null) {
                //video view no longer exists
                return
            }

            //reset visibility of views
            val videoView = webViewContainer.findViewById<View>(R.id.video_view) as RelativeLayout
            // The video_view layout is looked up in rootContainer's parent, not in rootContainer,
            // and is hidden rather than removed.
            videoView.visibility = View.GONE

            //detach the custom view from its container
            customViewContainer!!.removeView(customView)

            //Remove customViewContainer from the root container
            rootContainer.removeView(customViewContainer)

            //allow GC to collect view
            customView = null
        }
        //restore orientation
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
        // BEHIND is set first for every screen; on screens that are not large the line below
        // replaces it with sensor portrait, the counterpart of the sensor landscape set when
        // showing.
        if (!DeviceUtils.isLargeScreen(activity)) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }


    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        //error-resistance
        if (customViewCallback != null) {
            // A view is already showing, so it is hidden, and the new view is declined by
            // reporting its callback as hidden at once without attaching it.
            onHideCustomView()
            callback.onCustomViewHidden()
            return
        }
        // Without a root there is nowhere to attach the view; the method returns without storing
        // or calling the callback.
        if (rootContainer == null) {
            return
        }

        DeviceUtils.isPortrait(rootContainer.context)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        // customView and the new container are assigned before the activity check, so if the
        // activity is gone they stay assigned but unattached and no callback is stored.
        customView = view
        customViewContainer = LayoutInflater.from(activity).inflate(R.layout.webview_video, null) as ViewGroup

        if (activity != null && !activity.isFinishing && customViewContainer != null) {
            // Fills the container with the page's view, stretched to MATCH_PARENT and centred on
            // both axes by params.
            customViewContainer!!.addView(customView, params)
            ErrorLogger.e("WebChromeClientCustomView onShowCustomView")
            if (customViewContainer!!.parent != null) {
                (customViewContainer!!.parent as ViewGroup).removeAllViews()
            }
            //Add custom view container to the root container
            rootContainer.addView(customViewContainer)
            // Only screens that DeviceUtils does not count as large are turned to landscape.
            if (!DeviceUtils.isLargeScreen(activity)) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            // Stored last, only once the view is on screen, so onHideCustomView and the guard at
            // the top find a callback only for an attached view.
            customViewCallback = callback
        }
    }
}
