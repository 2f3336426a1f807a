/*
 * Retries the list by clearing the view model's filter, and can be called either as a function or
 * as a Callback.
 */
package app.contentstore.ui

import app.digest.trends.DocumentListViewModel

class ContentStoreListRetry(private val viewModel:DocumentListViewModel) : () -> Unit, app.callback.Callback<Unit> {
    override fun invoke() {
        viewModel.clearFilter()
    }
}
