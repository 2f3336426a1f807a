package app.contentstore.factory

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import app.booklist.BookListViewModel
import app.contentstore.model.ContentStoreDataSourceInfo
import app.contentstore.model.ContentStoreItemInfo

/**
 * Makes a new BookListViewModel for every (re)load and posts it to source, so observers follow
 * the current one.
 */
class DocumentDataSourceFactory(
    val context: Context,
    val tabType: Int,
    val params: ContentStoreDataSourceInfo
) : DataSource.Factory<Any, ContentStoreItemInfo>() {

    val source = MutableLiveData<BookListViewModel>()

    override fun create(): DataSource<Any, ContentStoreItemInfo> {
        val dataSource = BookListViewModel(context, tabType, params)
        source.postValue(dataSource)
        return dataSource
    }
}
