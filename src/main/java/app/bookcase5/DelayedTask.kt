/*
 * Sleeps 1.5 seconds on its own thread, then runs the task unless requestId is -1.
 */
package app.bookcase5

import app.util.ResultRunnable

class DelayedTask(val requestId: Long, val task: ResultRunnable<Any>) : Thread() {
    override fun run() {
        super.run()
        try {
            sleep(1500)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        if (requestId != -1L) {
            task.run()
        }
    }
}
