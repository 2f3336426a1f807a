/*
 * After a successful cart add, hides the row's add-to-cart button, shows its already-in-cart
 * button and fires the fragment's onDone hook. A false result changes nothing.
 */
package app.contentstore.ui

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment

class ContentStoreListPurchaseCallback(private val fragment: ContentStoreListFragment, private val
position: Int) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            // A missing fragment view or a row not currently laid out yields null and
            // is skipped.
            val itemView = fragment.view?.findViewById<RecyclerView>(com.caldenor.prisaria.R.id.rv_list)?.layoutManager?.findViewByPosition(
                position
            )
            // A row that is not laid out keeps its old buttons, because both calls are skipped on
            // null.
            itemView?.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnAddToShoppingCart)?.visibility = View.GONE
            itemView?.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnAlreadyInCart)?.visibility = View.VISIBLE
            // onDone still runs when the row or its buttons were not found.
            fragment.onDone?.invoke()
        }
    }
}
