/*
 * Pushes the total duration and then the current position into the PIP view's time bar on each
 * progress call.
 */
package app.player

import com.example.pubushow.VideoShowPIPView

class PipPlayerProgressListener(
    private val pipView: VideoShowPIPView
) : (Long, Long) -> Unit {

    override fun invoke(value: Long, total: Long) {
        val timeBar = pipView.timeBar
        timeBar?.setDuration(total)
        val timeBar2 = pipView.timeBar
        timeBar2?.setPosition(value)
    }
}
