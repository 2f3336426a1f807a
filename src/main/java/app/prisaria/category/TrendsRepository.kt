package app.prisaria.category

import account.QueryResultCache
import android.content.Context
import app.account.LoginManager
import app.api.LibraryApi
import app.api.PrisaRiaApi
import app.books.BookListMapper
import app.contentstore.model.ContentStoreItemBestSellInfo
import app.contentstore.model.ContentStoreSectionType
import app.network.DomainProvider
import com.caldenor.prisaria.MainApp
import com.caldenor.network.Result
import com.caldenor.network.beans.QueryResultBean

/**
 * Loads the popular sections of the content store: the buffet's popular books and magazines, and
 * for the library store (list type 12) the library's hot list mixed with the buffet's popular items.
 *
 * popularCount is how many buffet items a library section asks for, libraryCount how many library
 * hot items, and cacheHours how old a cached list may be when the cache is allowed.
 */
class TrendsRepository(val popularCount: Int, val libraryCount: Int, val cacheHours: Int) {
    val mapper = BookListMapper()

    fun queryPopularBooks(context: Context, useCache: Boolean, count: Int): Result<QueryResultBean> =
        queryPopular(context, useCache, count, 1, "popular_book_buffet_$count")

    fun queryPopularMagazines(context: Context, useCache: Boolean, count: Int): Result<QueryResultBean> =
        queryPopular(context, useCache, count, 3, "popular_mag_buffet_$count")

    /** Buffet popular list of one type (1 books, 3 magazines) on channel 1, read from the cache when allowed. */
    fun queryPopular(context: Context, useCache: Boolean, count: Int, type: Int, cacheKey: String): Result<QueryResultBean> {
        val cache = QueryResultCache(context, DomainProvider.getDomain(context))
        var result: Result<QueryResultBean>? = if (useCache) cache.getQueryResult(cacheKey, cacheHours) else null
        if (result == null || mapper.isEmptyQueryResult(result)) {
            result = cache.parseQueryResponse(cacheKey, PrisaRiaApi.getInstance().getPopularBooks(0, count, type, "1"))
        }
        return result
    }

    /** Library hot list of one type (1 books, 3 magazines) of the logged-in library, cached per library. */
    fun queryLibraryHot(context: Context, useCache: Boolean, count: Int, type: Int): Result<QueryResultBean> {
        if (MainApp.crashTag == "") {
            MainApp.crashTag = LoginManager.getInstance().accountInfo.appId
        }
        val cacheKey = "popular_library_${MainApp.crashTag}_${type}_$count"
        val cache = QueryResultCache(context, DomainProvider.getDomain(context))
        var result: Result<QueryResultBean>? = if (useCache) cache.getQueryResult(cacheKey, cacheHours) else null
        if (result == null || mapper.isEmptyQueryResult(result)) {
            result = cache.parseQueryResponse(cacheKey, LibraryApi.getInstance().getHotBooks(0, count, type, MainApp.crashTag))
        }
        return result
    }

    /**
     * The rows of one section: every item of the result that passes the parent control, as a card of
     * that section with the given list type. A missing or failed result gives no rows.
     */
    fun toSectionItems(context: Context, bookListType: Int, sectionType: ContentStoreSectionType, result: Result<QueryResultBean>?, channelId: String): ArrayList<Any> {
        val items = ArrayList<Any>()
        if (result == null) {
            return items
        }
        val details = mapper.filterQueryResults(bookListType, true, "-1", result) { }.third
        for (detail in details) {
            items.add(ContentStoreItemBestSellInfo(mapper.toBookItem(detail, channelId), sectionType))
        }
        return items
    }

    /**
     * One section of the library store, built like the mixed library/buffet search: the buffet items
     * are filtered first and their product ids collected, then library items already in the buffet
     * are dropped. Library rows (list type 3) come before buffet rows (list type 1).
     *
     * @return (either source succeeded, rows, product ids of the library rows)
     */
    fun loadLibrarySection(
        context: Context,
        sectionType: ContentStoreSectionType,
        loadLibrary: () -> Result<QueryResultBean>,
        loadPopular: () -> Result<QueryResultBean>
    ): Triple<Boolean, ArrayList<Any>, ArrayList<String>> {
        val buffetIds = ArrayList<String>()
        val buffet = mapper.filterQueryResults(1, false, "", loadPopular()) { buffetIds.add(it) }
        val library = mapper.filterPubuResults("", false, loadLibrary(), buffetIds)
        val rows = ArrayList<Any>()
        val productIds = ArrayList<String>()
        for (detail in library.third) {
            rows.add(ContentStoreItemBestSellInfo(mapper.toBookItem(detail, ""), sectionType))
            productIds.add(detail.productId)
        }
        for (detail in buffet.third) {
            rows.add(ContentStoreItemBestSellInfo(mapper.toBookItem(detail, "1"), sectionType))
        }
        return Triple(buffet.first || library.first, rows, productIds)
    }
}
