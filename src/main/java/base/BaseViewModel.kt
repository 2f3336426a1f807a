package base

import androidx.paging.ItemKeyedDataSource

/**
 * Paged source keyed by whatever getItemId returns for the last loaded item. Subclasses load the
 * pages; lists only grow forward, so loadBefore delivers nothing.
 */
abstract class BaseViewModel<T : Any> : ItemKeyedDataSource<Any, T>() {

    abstract fun getItemId(item: T): Any

    override fun getKey(item: T): Any = getItemId(item)

    override fun loadBefore(params: LoadParams<Any>, callback: LoadCallback<T>) {
    }
}
