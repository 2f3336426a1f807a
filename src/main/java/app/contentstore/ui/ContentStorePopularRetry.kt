/*
 * Retries by calling loadData again with the view model's current mode and articles.
 */
package app.contentstore.ui

import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment

class ContentStorePopularRetry(private val fragment: ContentStorePopularFragment) : () -> Unit?, app.callback.Callback<Unit?> {
        override fun invoke(): Unit? {
            // Returns null when the fragment has no view model, and Unit after a reload starts.
            return fragment.viewModel?.let {
                it.loadData(it.mode, false, it.articles)
                Unit
            }
        }
    }
