package app.player

import android.content.res.Configuration
import com.example.pubushow.BaseControlBar
import com.example.pubushow.VideoShowView

internal class VrConfigurationHandler(val videoView: VideoShowView, val mediaPosition: Int) :
    BaseControlBar.ConfigChangeListener {
    class VrMediaSwitch(val videoView: VideoShowView, val mediaListPosition: Int) :
        (ArrayList<String>) -> Unit {
        override fun invoke(danmakuList: ArrayList<String>) {
            videoView.setVRCurrentMediaTypeAndNextVideo(
                true,
                mediaListPosition,
                videoView.mediaList!!,
                danmakuList
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        with(videoView) {
            // Requires mediaList and controlVRView to be non-null. The position returned by
            // updateNavButtons is the one the fetched list switches to.
            updateNavButtons(mediaList!!, mediaPosition, controlVRView!!).let { mediaListPosition ->
                fetchMediaList(VrMediaSwitch(videoView, mediaListPosition))
            }
        }
    }
}
