/*
 * On a true result, swaps the row's add-to-cart button for the already-in-cart button and then
 * calls the fragment's onDone hook. A false result leaves everything as it is.
 */
package app.contentstore.ui

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment

class ContentStorePopularPurchaseCallback(private val fragment: ContentStorePopularFragment, private val
position: Int) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            // A gone fragment view or a row scrolled out of layout gives null and
            // is skipped.
            val itemView = fragment.view?.findViewById<RecyclerView>(com.caldenor.prisaria.R.id.rv_list)?.layoutManager?.findViewByPosition(
                position
            )
            // When the row was not found, both button updates are skipped through the null-safe
            // calls.
            itemView?.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnAddToShoppingCart)?.visibility = View.GONE
            itemView?.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnAlreadyInCart)?.visibility = View.VISIBLE
            // The hook fires whether or not the row was found.
            fragment.onDone?.invoke()
        }
    }
}
