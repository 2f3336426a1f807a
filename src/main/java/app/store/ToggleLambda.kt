/*
 * Stores the received Boolean as the favorite flag of the item at position.
 */
package app.store

import app.trends.TrendItem

class ToggleLambda(
    @JvmField val items: ArrayList<TrendItem>,
    @JvmField val position: Int
): (Any?) -> Any? {
    override fun invoke(favorite: Any?): Any? {
        items[position].favorite = favorite as Boolean
        return Unit
    }
}
