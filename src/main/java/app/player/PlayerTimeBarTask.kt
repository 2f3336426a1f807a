package app.player

import com.example.pubushow.VideoShowView

/** One tick of the view's bottom time bar; updateTimeBar posts the next one. */
class PlayerTimeBarTask(private val view: VideoShowView) : Runnable {
    override fun run() {
        view.updateTimeBar()
    }
}
