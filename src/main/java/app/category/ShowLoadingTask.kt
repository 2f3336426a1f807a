package app.category

import app.task2.ActionRunnable
import java.util.concurrent.Executors

/**
 * Runs on the UI thread once the category names are loaded: shows them, then (while the covers are
 * not loaded yet) starts the series cover query, whose merged list comes back through onFailure.
 */
class ShowLoadingTask(val fragment: CategoryListFragment) : Runnable {
    override fun run() {
        CategoryListFragment.refreshList(fragment)
        val context = fragment.context ?: return
        val position = fragment.model.selectedPosition ?: return
        if (!fragment.model.loaded) {
            val executor = Executors.newSingleThreadExecutor()
            executor.submit(ActionRunnable(fragment.model.loader, context, position, ArrayList(fragment.model.items)))
            executor.shutdown()
        }
    }
}
