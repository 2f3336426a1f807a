/*
 * Two-argument callback that, when the app has a resumed activity, runs the app's playback calls
 * for mediaList[idx] and then opens VideoShowManager's full page with the captured values, the
 * status and the int argument.
 */
package app.player

import com.example.pubushow.VideoShowApp
import kotlin.jvm.internal.Lambda

class PipFullPageListener(
    val app: VideoShowApp,
    val index: Int,
    val title: String,
    val mediaList: ArrayList<MediaItem>,
    val idx: Int,
    val userId: String,
    val library: ArrayList<MediaTrack>,
    val cb: VideoShowManager.UserInfo,
) : Lambda<Unit>(2), Function2<VideoShowManager.PipStatus, Int, Unit> {

    override fun invoke(status: VideoShowManager.PipStatus, playWhenReady: Int): Unit {
        // Without a resumed activity nothing runs, because startFullPage below needs that
        // activity.
        if (app.resumedActivity == null) return Unit
        app.reportError(index, title)
        app.pausePlayback()
        app.onPlayRequest(mediaList[idx].mediaId, index, title)
        app.resumePlayback()
        app.stopPlayback()
        val activity = app.resumedActivity!!
        val stopType = playWhenReady
        VideoShowManager.startFullPage(activity, index, title, true, userId, status, stopType, mediaList, library, cb)
        return Unit
    }

}
