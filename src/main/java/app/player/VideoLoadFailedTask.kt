package app.player

import android.widget.Toast
import com.caldenor.library.R
import com.google.vr.sdk.widgets.video.VrVideoView

/**
 * Posted to the 360° view when its stream could not be opened: tells the user the video failed
 * to open. The view itself is left as it is, so a later load can still succeed.
 */
class VideoLoadFailedTask(val videoView: VrVideoView) : Runnable {
    override fun run() {
        Toast.makeText(videoView.context, videoView.context.getString(R.string.FailedtoOpenFile), Toast.LENGTH_SHORT).show()
    }
}
