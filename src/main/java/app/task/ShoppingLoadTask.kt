package app.task

import app.cache3.ObjectHolder
import com.caldenor.prisaria.ShoppingCartActivity

/**
 * Reloads the logged-in account's cart off the main thread, then refreshes the total and the list
 * on the UI thread, the same steps the cart screen takes after a result of request 101.
 */
class ShoppingLoadTask(val activity: ShoppingCartActivity) : Runnable {
    override fun run() {
        ObjectHolder.getInstance().loadShoppingCart()
        activity.runOnUiThread {
            activity.updateTotal()
            activity.resetAdapter()
        }
    }
}
