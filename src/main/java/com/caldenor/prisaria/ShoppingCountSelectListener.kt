/*
 * Spinner listener for one cart row. When a count is chosen, it stores the count on the bean at
 * the index currently held in the IntRef. It then sets a new list into the shared holder's first,
 * fills the list read from primary with one entry per unit of every visible bean, and asks the
 * cart to recompute its total.
 */
package com.caldenor.prisaria

import android.view.View
import android.widget.AdapterView
import app.cache3.ObjectHolder
import com.caldenor.shopping.ShoppingBean
import kotlin.jvm.internal.Ref

class ShoppingCountSelectListener(private val cartActivity: ShoppingCartActivity,
                                  private val countOptions: Array<String>,
                                  private val cartAdapter: ShoppingCartActivity.CartAdapter,
                                  private val holder: Ref.IntRef) : AdapterView.OnItemSelectedListener {

    override fun onNothingSelected(parent: AdapterView<*>) {}

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        view.setBackgroundColor(cartActivity.activity!!.resources
                .getColor(android.R.color.transparent))
        // Each option must be a numeric string; otherwise toInt throws NumberFormatException.
        val count = countOptions[position].toInt()
        val adapterItems = cartAdapter.visibleItems!!
        // The row index is read from the shared IntRef at selection time, not when the listener
        // was made.
        val bean = adapterItems[holder.element]
        bean.shoppingBookCount = count
        val secondListHolder = ObjectHolder.getSecondListHolder()
        secondListHolder.first = ArrayList<ShoppingBean>()
        val arrCounts = secondListHolder.primary as ArrayList<ShoppingBean>
        // For example, bean A with count 2 and bean B with count 1 add A, A, B. A count of 0 adds
        // nothing.
        for (priceItem in adapterItems) {
            for (i in 0 until priceItem.shoppingBookCount) {
                arrCounts.add(priceItem)
            }
        }
        cartActivity.updateTotal()
    }
}
