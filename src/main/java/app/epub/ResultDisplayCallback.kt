package app.epub

import account.DispatchRunnable

class ResultDisplayCallback(
    val owner: ReaderPresenter,
) : (id.d_2<*, *>) -> Unit {
    override fun invoke(result: id.d_2<*, *>) {
        // Nothing runs when the presenter has no activity; otherwise the result is dispatched on
        // the UI thread.
        owner.activity?.runOnUiThread(DispatchRunnable(result, owner))
    }
}
