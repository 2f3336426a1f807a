/*
 * Retrieves a page of category books from one of three sources. Each time it first tries
 * QueryResultCache under a key built from the source, the paging values and the category. If that
 * fails, it sends a network request and parses the response through the cache under the same key.
 * fetchBuffetCategory handles the buffet source alone and is reused by fetchCategoryBooks.
 * fetchCategoryBooks picks the source from a numeric type and passes the raw result to
 * BookListMapper.filterQueryResults, which gives the last-page flag, the total count and the book
 * list.
 */
package app.prisaria.category

import account.QueryResultCache
import android.content.Context
import app.account.LoginManager
import app.api.ApiBase
import app.api.PrisaRiaApi
import app.api.LibraryApi
import app.api.RetailApi
import app.books.BookListMapper
import app.network.DomainProvider
import com.caldenor.prisaria.MainApp
import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.QueryResultBean
import com.caldenor.network.beans.sub.QueryResultDetail
import java.util.Objects

/**
 * Loads category books from the query cache or the network.
 */
class CategoryRepository {
    val resultGate = BookListMapper()

    /**
     * Fetch buffet query result from network or cache.
     *
     * @return raw Result<QueryResultBean>, or null if none was obtained
     */
    fun fetchBuffetCategory(
        context: Context,
        enableCaching: Boolean,
        start: Int,
        offset: Int,
        categoryId: String
    ): Result<QueryResultBean>? {
        val domain = DomainProvider.getDomain(context)
        val queryResultCache = QueryResultCache(context, domain)
        // The key for start 0, offset 20 and category "42" is "category_buffet_0_20_42", so each
        // page is cached separately.
        val cacheKey = "category_buffet_${start}_${offset}_$categoryId"

        var buffetQueryResult: Result<QueryResultBean>? = null
        if (enableCaching) {
            buffetQueryResult = queryResultCache.getQueryResult(cacheKey, 6)
        }
        // Asks resultGate whether the result is empty; with caching off, it is passed null.
        if (resultGate.isEmptyQueryResult(buffetQueryResult)) {
            // Throws NullPointerException if the API singleton is missing, before any request is
            // made.
            Objects.requireNonNull(PrisaRiaApi.getInstance())
            Result<QueryResultBean>()
            // For the same values this builds
            // "/api/mobile/prisaria/3.0/category/42/book?start=0&offset=20&channelId=1", which
            // then gets https and ApiBase.baseUrl in front.
            val query = "/api/mobile/prisaria/3.0/category/{categoryId}/book".replace("{categoryId}", categoryId) +
                "?start=" + start + "&offset=" + offset + "&channelId=1"
            val queryUrl = "https://" + ApiBase.baseUrl + query
            val getResponse = NetworkClient.doGet(queryUrl, false)
            buffetQueryResult = queryResultCache.parseQueryResponse(cacheKey, getResponse)
        }
        return buffetQueryResult
    }

    /**
     * Fetch category books for any content type (buffet, retail, user library).
     *
     * @param contentType content type ID: 1=buffet, 2=retail, 8=user library
     * @return Triple of (isLastPage, totalRecordsAvailable, filtered result list)
     */
    fun fetchCategoryBooks(
        contentType: Int,
        context: Context,
        enableCaching: Boolean,
        start: Int,
        offset: Int,
        categoryId: String
    ): Triple<Boolean, Int, ArrayList<QueryResultDetail>> {
        // Types other than 1, 2 and 8 give null and so end in the empty result below.
        val getResult: Result<QueryResultBean>? = when (contentType) {
            1 -> fetchBuffetCategory(context, enableCaching, start, offset, categoryId)
            2 -> {
                val domain = DomainProvider.getDomain(context)
                val queryResultCache = QueryResultCache(context, domain)
                val cacheKey = "category_retail_${start}_${offset}_$categoryId"

                var retailQueryResult: Result<QueryResultBean>? = null
                if (enableCaching) {
                    retailQueryResult = queryResultCache.getQueryResult(cacheKey, 6)
                }
                if (resultGate.isEmptyQueryResult(retailQueryResult)) {
                    Objects.requireNonNull(RetailApi.getInstance())
                    // Unlike the buffet request, this retail query has no channelId parameter.
                    val query = "/api/mobile/retail/4.0/category/{categoryId}/book".replace("{categoryId}", categoryId) +
                        "?start=" + start + "&offset=" + offset
                    val queryUrl = "https://" + ApiBase.baseUrl + query
                    val getResponse = NetworkClient.doGet(queryUrl, false)
                    retailQueryResult = queryResultCache.parseQueryResponse(cacheKey, getResponse)
                }
                retailQueryResult
            }
            8 -> {
                val domain = DomainProvider.getDomain(context)
                val queryResultCache = QueryResultCache(context, domain)

                // The app-wide crashTag is filled from the logged-in account's appId only when it
                // is blank. It is then used in both the cache key and the library request, so
                // cached pages are kept per account.
                if (MainApp.crashTag == "") {
                    MainApp.crashTag =
                        LoginManager.getInstance().accountInfo.appId
                }

                val cacheKey = "category_userLibrary_${MainApp.crashTag}_${start}_${offset}_$categoryId"

                var userLibraryQueryResult: Result<QueryResultBean>? = null
                if (enableCaching) {
                    userLibraryQueryResult = queryResultCache.getQueryResult(cacheKey, 6)
                }
                if (resultGate.isEmptyQueryResult(userLibraryQueryResult)) {
                    val libraryApi = LibraryApi.getInstance()
                    val getResponse = libraryApi.getCategoryBooks(start, offset, MainApp.crashTag, categoryId)
                    userLibraryQueryResult = queryResultCache.parseQueryResponse(cacheKey, getResponse)
                }
                userLibraryQueryResult
            }
            else -> null
        }

        // A null result, from an unknown type or a null parse result, gives (false, 0, empty list)
        // without calling filterQueryResults.
        if (getResult == null) {
            return Triple(false, 0,
                java.util.ArrayList<com.caldenor.network.beans.sub.QueryResultDetail>()
            )
        }
        // NoOpStringCallbackA discards any strings that filterQueryResults reports, and the
        // boolean true is passed unchanged for every content type.
        val (isLastPage, knownTotal, resultList) = resultGate.filterQueryResults(
            contentType, true, categoryId, getResult, NoOpStringCallbackA
        )
        return Triple(isLastPage, knownTotal, resultList)
    }
}
