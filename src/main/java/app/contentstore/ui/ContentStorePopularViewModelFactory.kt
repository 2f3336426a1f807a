/*
 * Creates the popular fragment's DigestViewModel. It uses type 2 when the fragment has no
 * arguments; otherwise it uses the bookListType argument and also stores it on the fragment.
 */
package app.contentstore.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.digest.trends.DigestViewModel
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment
import app.ui.HomeFragment

class ContentStorePopularViewModelFactory(private val fragment: ContentStorePopularFragment
, private val application: Application) : ViewModelProvider.Factory {
    /**
     * modelClass is never checked, so this cast only holds when a DigestViewModel was requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      return if (fragment.arguments == null)
        DigestViewModel(
            2, true,
            fragment.getContentTypes(2),application
        ) as T
    else {
        // Arguments are known to be present in this branch. A missing key reads as 0, because
        // Bundle.getInt defaults to 0.
        fragment.bookListType = fragment.requireArguments().getInt("bookListType")
        // For types 12 and 1, the shared HomeFragment.searchQuery is also set before the view
        // model is built.
        if (fragment.bookListType == 12 || fragment.bookListType ==
            1) {
            HomeFragment.searchQuery = "1"
        }
        DigestViewModel(
            fragment.bookListType, true,
          fragment.getContentTypes(fragment.bookListType),application
        ) as T

    }
    }
}
