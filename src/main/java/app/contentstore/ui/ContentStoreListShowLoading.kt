/*
 * Sets the shared ContentStoreConfig flag, resets the fragment's status view and turns the view
 * model filter on.
 */
package app.contentstore.ui

import com.caldenor.prisaria.R
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment
import com.caldenor.view.CommonStatusView
import app.contentstore.model.ContentStoreConfig

class ContentStoreListShowLoading(private val fragment: ContentStoreListFragment) : () -> Unit {
    override fun invoke() {
       ContentStoreConfig.enabled =true
        // A missing fragment view or status view makes this throw.
        fragment.view?.findViewById<CommonStatusView>(R.id.fl_status_inflate_view)!!
            .setupViews()

        fragment.viewModel?.setFilter(true)
    }
}
