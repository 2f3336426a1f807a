package app.epub

import account.DispatchRunnable

/**
 * Receives the chapter and text found for the last paragraph of a search and, on the reader's UI
 * thread, opens that chapter with the text as the keyword to locate.
 */
class SearchResultHandler(private val presenter: ReaderPresenter) : (Pair<Int, String>) -> Unit {

    override fun invoke(result: Pair<Int, String>) {
        presenter.activity.runOnUiThread(DispatchRunnable(androidx.core.util.Pair(result.first, result.second), presenter))
    }
}
