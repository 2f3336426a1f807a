/*
 * Serves a paged list of content store items as LiveData, along with the network state, header
 * content and label map of the current source. The factory holds the current source in its source
 * LiveData. The three derived values follow that source through switchMap, and the paged list is
 * built over the same factory. The filter and refresh methods change global ContentStoreConfig
 * flags and then invalidate that source so the list reloads.
 */
package app.digest.trends

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.api.NetworkState
import app.prisaria.category.BookDetailLoader
import app.prisaria.category.PublisherTemplates
import app.booklist.BookListViewModel
import app.contentstore.factory.DocumentDataSourceFactory
import app.contentstore.model.ContentStoreConfig
import app.contentstore.model.ContentStoreDataSourceInfo
import app.contentstore.model.ContentStoreItemInfo
import com.caldenor.prisaria.MainApp
import java.util.HashMap

class DocumentListViewModel(application: MainApp, config: ContentStoreDataSourceInfo) :
    AndroidViewModel(application) {

    val repository: BookDetailLoader
    val networkState: LiveData<NetworkState>
    val loadState: LiveData<PublisherTemplates.PublisherTemplateWebviewContent>
    val labels: LiveData<HashMap<String, String>>
    val pagedList: LiveData<PagedList<ContentStoreItemInfo>>
    val sourceFactory: DocumentDataSourceFactory

    init {
        // Page size is 200 for book list type 2 and 512 otherwise. It also sets the prefetch
        // distance, and tripled it gives the initial load hint (600 or 1536).
        val pageSize =
            if (config.bookListType == 2) 200 else 512
        val applicationContext = application.applicationContext
        this.sourceFactory = DocumentDataSourceFactory(applicationContext, pageSize, config)
        this.repository = BookDetailLoader(getApplication())
        // switchMap subscribes again whenever a new object is posted to the factory's source, so
        // these values track the latest posted one.
        this.networkState =
            Transformations.switchMap<BookListViewModel, NetworkState>(
                this.sourceFactory.source
            ) { it.loadState }
        this.loadState =
            Transformations.switchMap<BookListViewModel, PublisherTemplates.PublisherTemplateWebviewContent>(
                this.sourceFactory.source
            ) { it.headerLive }
        this.labels =
            Transformations.switchMap<BookListViewModel, HashMap<String, String>>(
                this.sourceFactory.source
            ) { it.libraryStatus }
        // postValue delivers later on the main thread. Right after construction, source.value may
        // still be null, and the filter and refresh methods then do nothing.
        this.sourceFactory.source.postValue(
            BookListViewModel(
                this.sourceFactory.context,
                this.sourceFactory.tabType,
                this.sourceFactory.params
            )
        )
        if (pageSize < 1) {
            throw IllegalArgumentException("Page size must be a positive number")
        } else {
            val defaultInitialLoadSize = pageSize * 3
            if (pageSize == 0) {
                throw IllegalArgumentException("Placeholders and prefetch are the only ways to trigger loading of more data in the PagedList, so either placeholders must be enabled, or prefetch distance must be > 0.")
            } else {
                // Placeholders are off, so further pages load only through the prefetch distance
                // of one page.
                val config = PagedList.Config.Builder()
                    .setPageSize(pageSize)
                    .setPrefetchDistance(pageSize)
                    .setEnablePlaceholders(false)
                    .setInitialLoadSizeHint(defaultInitialLoadSize)
                    .build()
                this.pagedList =
                    LivePagedListBuilder(
                        this.sourceFactory,
                        config
                    ).build()
            }
        }
    }

    fun clearFilter() {
        // The flag is set before invalidating so that the reload reads the new value.
        ContentStoreConfig.enabled = false
        sourceFactory.source.value?.invalidate()
    }

    fun setFilter(isVerbose: Boolean) {
        ContentStoreConfig.verbose = isVerbose
        sourceFactory.source.value?.invalidate()
    }

    /** Swipe to refresh: the current source is invalidated, so the list reloads from the first page. */
    fun refresh() {
        sourceFactory.source.value?.invalidate()
    }
}
