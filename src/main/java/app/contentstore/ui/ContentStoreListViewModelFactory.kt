/*
 * Builds the list screen's view model by first asking the fragment to create one from its
 * arguments. When that gives nothing, it falls back to a DocumentListViewModel built from the
 * fragment's bookListType and an empty string.
 */
package app.contentstore.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.contentstore.model.ContentStoreDataSourceInfo
import app.digest.trends.DocumentListViewModel
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment

class ContentStoreListViewModelFactory(
    private val fragment: ContentStoreListFragment,
    private val app: MainApp
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
    var result: ViewModel? = null

    // When the fragment has no arguments, createViewModel is never called.
    fragment.arguments?.let { args ->
        if (fragment.createViewModel(args, app) != null) {
            result = fragment.createViewModel(args, app)
        }
    }

    if (result == null) {
        result = DocumentListViewModel(
            app,ContentStoreDataSourceInfo(fragment.bookListType,"")
        )
    }

    // modelClass is ignored. Because of erasure the cast is not checked here, so a mismatched type
    // fails where the caller uses the result.
    @Suppress("UNCHECKED_CAST")
    return result as T
}
}
