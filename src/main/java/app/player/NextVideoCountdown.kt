/*
 * Drives a countdown by re-posting countdownTask on view every 14 ms, reporting each tick to
 * playModeListener and finally asking triggerPlayingVideo to play position; callers set these
 * fields and post the task first.
 */
package app.player

import android.view.View
import com.example.pubushow.BaseControlBar

class NextVideoCountdown {
    var view: View? = null
    var playModeListener: ((VideoShowManager.PipStatus) -> Unit)? = null
    var triggerPlayingVideo: BaseControlBar.PlayTriggerListener? = null
    var position = 0
    var countdown = 0

    // Ticks every 14 ms; after 360 ticks the next video is started
    var countdownTask = object : Runnable {
        override fun run() {
            val startAt = position
            val currentTick = countdown
            val callback = playModeListener
            val listener = triggerPlayingVideo
            val nextTick: Int
            if (currentTick == 360) {
                //Video Switch Delay End, trigger change command
                listener?.onPlayAt(startAt)
                view?.removeCallbacks(this)
                nextTick = 0
            } else {
                //Video Switch Delay Update
                callback?.invoke(VideoShowManager.PipStatus(4, currentTick, 0L))
                nextTick = currentTick + 1
                view?.postDelayed(this, 14L)
            }
            // The count resets to 0 after firing, so starting from 0 gives 360 progress reports
            // (ticks 0 to 359), and the 361st run plays the item at position.
            this@NextVideoCountdown.countdown = nextTick
        }
    }
}
