package app.booklist

import app.contentstore.model.ContentStoreItemInfo
import r0.f_2
import r0.h_2

class RecyclerListRefresher(private val listCallback: f_2.c_2<ContentStoreItemInfo>) :
    (ArrayList<ContentStoreItemInfo>, Int) -> Unit {
    /**
     * The Int argument is never used. The cast throws ClassCastException if listCallback is not a
     * d_2.
     */
    override fun invoke(p1: ArrayList<ContentStoreItemInfo>, p2: Int) {
        // The initial-load callback is the concrete implementation; deliver unless it was invalidated
        @Suppress("UNCHECKED_CAST")
        val callback = listCallback as f_2.d_2<ContentStoreItemInfo>
        if (callback.a.a()) return
        callback.a.b(h_2(p1, 0, 0, 0))

    }
}
