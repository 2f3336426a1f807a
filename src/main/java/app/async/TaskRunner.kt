package app.async

/** Runs queued work in order on its own worker (Firestore's AsyncQueue). */
interface TaskRunner {
    /** Queues task and returns without waiting for it. */
    fun enqueue(task: Runnable)
}
