package app.player

import android.view.View
import com.example.pubushow.BaseControlBar

internal class NextVideoCountdown {
    var view: View? = null
    var eventCallback: ((PlayerEvents.PlaybackState) -> Unit)? = null
    var finishListener: BaseControlBar.PlayTriggerListener? = null
    var startValue = 0
    var tick = 0

    // Ticks every 14 ms; after 360 ticks the next video is started
    var countdownTask = object : Runnable {
        override fun run() {
            val startAt = startValue
            val currentTick = tick
            val callback = eventCallback
            val listener = finishListener
            val nextTick: Int
            // 360 ticks at 14 ms is about 5 s before onPlayAt fires.
            if (currentTick == 360) {
                //Video Switch Delay End, trigger change command
                listener?.onPlayAt(startAt)
                // Drops any still-pending post of this task.
                view?.removeCallbacks(this)
                // Resetting to 0 lets the same task run a fresh countdown.
                nextTick = 0
            } else {
                //Video Switch Delay Update
                callback?.invoke(PlayerEvents.PlaybackState(4, currentTick, 0L))
                nextTick = currentTick + 1
                view?.postDelayed(this, 14L)
            }
            this@NextVideoCountdown.tick = nextTick
        }
    }
}
