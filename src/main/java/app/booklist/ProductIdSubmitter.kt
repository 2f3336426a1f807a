/*
 * Starts a TaskRunnable for the view model and product ids on a new single-thread executor.
 */
package app.booklist

import app.player.TaskRunnable
import java.util.concurrent.Executors

class ProductIdSubmitter(private val repository:BookListViewModel) : (ArrayList<String>) -> Unit {
    override fun invoke(productIds: ArrayList<String>) {
        val repo = repository
        val exec = Executors.newSingleThreadExecutor()
        exec.submit(TaskRunnable(repo, productIds))
        // This stops new work only; the submitted task still finishes.
        exec.shutdown()
    }
}
