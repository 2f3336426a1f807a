/*
 * Makes the list fragment's adapter rebind every row, and does nothing while the adapter is null.
 */
package app.contentstore.ui

import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment

class ContentStoreListAdapterRefresher(private val fragment: ContentStoreListFragment) : () -> Unit {
    override fun invoke() {
        fragment.adapter?.notifyDataSetChanged()
    }
}
