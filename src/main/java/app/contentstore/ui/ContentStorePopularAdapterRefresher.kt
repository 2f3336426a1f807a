/*
 * Makes the popular fragment's adapter rebind every row, and does nothing while no adapter is set.
 */
package app.contentstore.ui

import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment

class ContentStorePopularAdapterRefresher(private val fragment: ContentStorePopularFragment) : () -> Unit {
    override fun invoke() {
        fragment.adapter?.notifyDataSetChanged()
    }
}
