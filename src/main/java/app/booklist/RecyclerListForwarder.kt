package app.booklist

import app.contentstore.model.ContentStoreItemInfo
import r0.f_2

class RecyclerListForwarder(private val listCallback: f_2.a_2<ContentStoreItemInfo>) :
    (ArrayList<ContentStoreItemInfo>, Int) -> Unit {
    override fun invoke(p1: ArrayList<ContentStoreItemInfo>, p2: Int) {
       // The Int argument is never used; only the list reaches the callback.
       listCallback.a(p1)
    }
}
