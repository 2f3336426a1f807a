/*
 * Sets the shared ContentStoreConfig flag, resets the fragment's status view and turns the view
 * model filter off.
 */
package app.contentstore.ui

import com.caldenor.prisaria.R
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment
import com.caldenor.view.CommonStatusView
import app.contentstore.model.ContentStoreConfig

class ContentStoreListHideLoading(private val fragment: ContentStoreListFragment) : () -> Unit {
    override fun invoke() {
        ContentStoreConfig.enabled =true
        // This throws when the fragment has no view or the status view is missing.
        fragment.view?.findViewById<CommonStatusView>(R.id.fl_status_inflate_view)!!
            .setupViews()

        fragment.viewModel?.setFilter(false)
    }
}
