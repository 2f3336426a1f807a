/*
 * Forwards a result pair to the presenter's activity UI thread as a DispatchRunnable, and does
 * nothing when the activity is null.
 */
package app.epub

import account.DispatchRunnable

class ResultDisplayCallback(
    val owner: ReaderPresenter,
) : (androidx.core.util.Pair<Int, String>) -> Unit {
    override fun invoke(result: androidx.core.util.Pair<Int, String>) {
        owner.activity?.runOnUiThread(DispatchRunnable(result, owner))
    }
}
