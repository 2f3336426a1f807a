package app.player

import android.view.View
import com.example.pubushow.VideoShowPIPView
import com.example.pubushow.VideoShowView

/**
 * Play/pause image of the PIP window. Mode 3 means playing (the pause icon shows), so a tap
 * pauses; otherwise it resumes. The player's status listener then redraws the icon.
 */
class PipImageClickListener(
    private val pipView: VideoShowPIPView,
    private val videoView: VideoShowView
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (pipView.currentVideoMode == 3) {
            videoView.pausePlayback()
        } else {
            videoView.resumePlayback()
        }
    }
}
