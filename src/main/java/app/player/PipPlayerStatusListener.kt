/*
 * Sets the PIP's controls from a PipStatus on each call: the next-video layout and the play/pause
 * button are both hidden first, and only the states that need them show them again.
 */
package app.player

import android.view.View
import com.example.pubushow.R
import com.example.pubushow.VideoShowPIPView

/**
 * Applies a PipStatus to the PIP's controls.
 */
class PipPlayerStatusListener(private val pipView: VideoShowPIPView) : (VideoShowManager.PipStatus) -> Unit {
    override fun invoke(status: VideoShowManager.PipStatus) {
        val nextLayout = pipView.nextLayout
        if (nextLayout != null) {
            nextLayout.setVisibility(View.INVISIBLE)
        }
        val playPause = pipView.playPauseButton
        if (playPause != null) {
            playPause.setVisibility(View.GONE)
        }

        // States 2 and 3 set both modes and show the button, with the play icon for 2 and the
        // pause icon for 3; state 4 shows the next layout with the countdown as its progress; any
        // other state leaves both controls hidden.
        val mode = status.state
        if (mode == 2 || mode == 3) {
            pipView.currentVideoMode = mode
            pipView.currentClickMode = mode
            pipView.playPauseButton?.let {
                it.setVisibility(View.VISIBLE)
                it.setImageResource(if (mode == 2) R.drawable.ic_playermini_reader_play_white else R.drawable.ic_playermini_reader_pause_white)
            }
        } else if (mode == 4) {
            pipView.currentVideoMode = 4
            val nextLayout2 = pipView.nextLayout
            if (nextLayout2 != null) {
                nextLayout2.setVisibility(View.VISIBLE)
            }
            val nextProgress = pipView.nextProgress
            if (nextProgress != null) {
                // Next-view progress is taken from countdown.
                nextProgress.setProgress(status.countdown)
            }
        }
    }
}
