package app.sync2

/**
 * Work queued on a TaskRunner: when the runner reaches it, the wrapped task runs on the runner's
 * worker, after everything queued before it.
 */
class DeferredTask(private val task: Runnable) : Runnable {
    override fun run() {
        task.run()
    }
}
