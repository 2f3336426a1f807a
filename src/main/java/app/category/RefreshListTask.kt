package app.category

/** Runs on the UI thread when the list with covers arrives: shows it. */
class RefreshListTask(val fragment: CategoryListFragment) : Runnable {
    override fun run() {
        CategoryListFragment.refreshList(fragment)
    }
}
