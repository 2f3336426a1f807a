/*
 * Reacts to orientation switches from a VideoShowView by locking its hosting Activity to the
 * matching sensor orientation, then resizing whichever view shows the current media item.
 */
package app.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import com.example.pubushow.VideoShowView

internal class VideoOrientationHandler(val videoView: VideoShowView) : VideoShowView.OrientationChangedListener {
    override fun onOrientationSwitched(orientation: Int) {
        if(videoView.context is Activity) {
            val activity = videoView.context as Activity
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else {
                // Any value other than portrait, including undefined, locks to landscape.
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            // The orientation lock above is applied even when there is no valid current item; only
            // the resize is skipped.
            if (!videoView.hasValidMediaPosition()) return
            val mediaItem = videoView.mediaList!![videoView.currentMediaPosition]
            // Type 2 items are shown in the VR control bar container
            if (mediaItem.type != 2) {
                videoView.playerView?.apply {
                    videoView.adjustViewHeight(videoView.context, this)
                }
            } else {
                videoView.vrControlBarView?.apply {
                    videoView.adjustViewHeight(videoView.context, this)
                }
            }
        }
    }
}
