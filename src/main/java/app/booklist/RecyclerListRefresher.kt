package app.booklist

import androidx.paging.ItemKeyedDataSource
import app.contentstore.model.ContentStoreItemInfo

class RecyclerListRefresher(private val listCallback: ItemKeyedDataSource.LoadInitialCallback<ContentStoreItemInfo>) :
    (ArrayList<ContentStoreItemInfo>, Int) -> Unit {
    /**
     * The Int argument is never used. The initial-load callback drops the page itself when its
     * source was invalidated.
     */
    override fun invoke(items: ArrayList<ContentStoreItemInfo>, p2: Int) {
        listCallback.onResult(items)
    }
}
