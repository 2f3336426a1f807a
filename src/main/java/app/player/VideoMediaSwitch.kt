/*
 * Callback that passes a received danmaku list, with the captured mediaListPosition and the view's
 * mediaList, to setCurrentMediaTypeAndNextVideo; mediaList must be non-null.
 */
package app.player

import com.example.pubushow.VideoShowView

internal class VideoMediaSwitch(val videoView: VideoShowView, val mediaListPosition: Int) : (ArrayList<DanmakuInfo>) -> Unit {
    override fun invoke(danmakuList: ArrayList<DanmakuInfo>) {
        videoView.setCurrentMediaTypeAndNextVideo(
            mediaListPosition,
            videoView.mediaList!!,
            danmakuList
        )
    }

}
