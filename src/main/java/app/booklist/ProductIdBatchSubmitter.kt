/*
 * Hands the product ids and the view model to a TaskRunnable, which runs on its own background
 * thread.
 */
package app.booklist

import app.player.TaskRunnable
import java.util.concurrent.Executors

class ProductIdBatchSubmitter(private val repository:BookListViewModel) : (ArrayList<String>) -> Unit {
    override fun invoke(productIds: ArrayList<String>) {
        val repo = repository
        val exec = Executors.newSingleThreadExecutor()
        exec.submit(TaskRunnable(repo, productIds))
        // The queued task still runs, and then the thread exits.
        exec.shutdown()
    }
}
