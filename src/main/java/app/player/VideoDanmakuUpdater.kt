/*
 * Callable that forwards each danmaku list it receives, with the stored media index and the view's
 * current media list, to setVRCurrentMediaTypeAndNextVideo; throws if mediaList is null.
 */
package app.player

import com.example.pubushow.VideoShowView

class VideoDanmakuUpdater(
    private val videoView: VideoShowView,
    private val mediaIndex: Int
) : (ArrayList<DanmakuInfo>) -> Unit {
    override fun invoke(danmakuList: ArrayList<DanmakuInfo>) {
        videoView.setVRCurrentMediaTypeAndNextVideo(
            false,
            mediaIndex,
            videoView.mediaList!!,
            danmakuList
        )
    }
}
