/*
 * Passes each loaded page of content store items to a paging load callback.
 */
package app.booklist

import app.contentstore.model.ContentStoreItemInfo
import androidx.paging.ItemKeyedDataSource

class RecyclerListForwarder(private val listCallback: ItemKeyedDataSource.LoadCallback<ContentStoreItemInfo>) :
    (ArrayList<ContentStoreItemInfo>, Int) -> Unit {
    override fun invoke(items: ArrayList<ContentStoreItemInfo>, p2: Int) {
       // The Int argument is ignored, so only the item list reaches the paging library.
       listCallback.onResult(items)
    }
}
