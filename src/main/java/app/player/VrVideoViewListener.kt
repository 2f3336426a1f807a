/*
 * A control-bar configuration change refreshes the VR navigation buttons for the fixed
 * mediaPosition. The position that comes back goes to a VrMediaSwitch posted through
 * postPlayerTask. Once that task gets a danmaku list, it switches the view to that entry, passing
 * true as the first argument.
 */
package app.player

import android.content.res.Configuration
import com.example.pubushow.BaseControlBar
import com.example.pubushow.VideoShowView

class VrVideoViewListener(val videoView: VideoShowView, val mediaPosition: Int) :
    BaseControlBar.ConfigChangeListener {
    class VrMediaSwitch(val videoView: VideoShowView, val mediaListPosition: Int) :
        (ArrayList<DanmakuInfo>) -> Unit {
        override fun invoke(danmakuList: ArrayList<DanmakuInfo>) {
            // mediaList is read when the danmaku list arrives, not when the task is made, so it
            // must still be non-null then.
            videoView.setVRCurrentMediaTypeAndNextVideo(
                true,
                mediaListPosition,
                videoView.mediaList!!,
                danmakuList
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        with(videoView) {
            // Requires mediaList and controlVRView to be non-null. The position returned by
            // updateNavButtons is the one the fetched list switches to.
            updateNavButtons(mediaList!!, mediaPosition, controlVRView!!).let { mediaListPosition ->
                postPlayerTask(VrMediaSwitch(videoView, mediaListPosition))
            }
        }
    }
}
