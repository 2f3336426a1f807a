/*
 * Callback that receives the checked-row count from the purchased-download list.
 */
package app.store

interface OnPurchasedItemSelectedListener {

    fun onSelected(position: Int)

}
