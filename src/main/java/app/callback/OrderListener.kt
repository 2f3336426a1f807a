package app.callback

import com.caldenor.network.beans.MyOrderDetailBean
import java.util.ArrayList

interface OrderListener {
    /**
     * Implementations receive a mutable java.util.ArrayList, not a read-only List; null when loading failed (OrdersLoader).
     */
    fun onOrdersLoaded(orders: ArrayList<MyOrderDetailBean>?, more: Boolean)
    fun isLoading(): Boolean
}
