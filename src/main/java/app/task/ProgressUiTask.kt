package app.task

import app.callback.Callback

/** Posted to the UI thread after the reading progress is saved: runs the caller's UI update. */
class ProgressUiTask(private val completeToUpdateUI: Callback<*>) : Runnable {
    override fun run() {
        completeToUpdateUI.invoke()
    }
}
