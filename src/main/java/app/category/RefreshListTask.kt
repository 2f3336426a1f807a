package app.category

/** Runs on the UI thread when the list with covers arrives: shows it. */
class ActionRunnable2(val fragment: CategoryListFragment) : Runnable {
    override fun run() {
        CategoryListFragment.refreshList(fragment)
    }
}
