/*
 * Supplies pages of store items to a paged list. loadInitial and loadAfter both call loadBooks,
 * which picks a data source by categoryId and then by bookType, fetches one page, and reduces it
 * to a Triple of success flag, server total and detail list. When ContentStoreConfig.enabled is
 * set, some sources read a cache before the network. loadBooks then maps each detail through
 * BookListMapper, may hold non-epub items back in verbose mode, advances loadedCount, and hands
 * the page and total to applyFeatures; epub-type ids go to addPandaIds. loadedCount and
 * pendingBooks carry state between calls, and loadInitial resets only loadedCount.
 * getLibraryStatus separately asks LibraryApi for a map from product id to copy value.
 */
package app.booklist

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.api.ApiBase
import app.api.PrisaRiaApi
import app.api.LibraryApi
import app.api.NetworkState
import app.api.ServerApi
import app.account.LoginManager
import app.api.RetailApi
import base.BaseViewModel
import app.books.BookListMapper
import account.QueryResultCache
import account.ResultCache
import app.prisaria.category.BookResultFilter
import app.prisaria.category.BuffetResultHolder
import app.prisaria.category.CategoryRepository
import app.prisaria.category.NewsLoader
import app.prisaria.category.PublisherTemplates
import app.prisaria.category.RetailResultHolder
import app.channel.ChannelLoader
import com.caldenor.prisaria.MainApp
import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.PublisherTemplateBean
import com.caldenor.network.beans.QueryResultBean
import com.caldenor.network.beans.SeriesTitleBean
import com.caldenor.network.beans.sub.QueryResultDetail
import app.contentstore.model.ContentStoreConfig
import app.contentstore.model.ContentStoreDataSourceInfo
import app.contentstore.model.ContentStoreItemInfo
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import app.kinds.LibraryItemType
import app.transition.MultiTypeWrapper
import app.network.DomainProvider
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.BugReportLogger
import app.util.NetworkChecker

/**
 * info supplies categoryId, bookListType and every query parameter that loadBooks reads (series,
 * keyword, publisher, channel, event). context is used for the network check, the domain lookup
 * and the caches.
 */
class BookListViewModel(
    val context: Context,
    private val tabType: Int,
    private val info: ContentStoreDataSourceInfo,
) : BaseViewModel<ContentStoreItemInfo>() {

    /**
     * loadBooks posts RUNNING_STATE on entry and SUCCESS_STATE only after a page has been
     * accepted; its early returns post nothing further.
     */
    val loadState = MutableLiveData<NetworkState>()
    /**
     * Posted only by the "-4" branch of loadBooks: the template's title and content, or null when
     * the template or its products are missing.
     */
    val headerLive = MutableLiveData<PublisherTemplates.PublisherTemplateWebviewContent?>()
    val libraryStatus = MutableLiveData<HashMap<String, String>>()

    /**
     * Turns each QueryResultDetail into the ContentStoreItemInfo handed to the list, with
     * info.channelId passed along.
     */
    private val resultMapper = BookListMapper()

    // verbose pending list: non-epub items held back until the last page
    private val pendingBooks = mutableListOf<ContentStoreItemInfo>()
    // number of items returned so far
    private var loadedCount: Int = 0

    /**
     * Used by the generic category branch: fetchCategoryBooks for bookType 1, 2 and 8, and
     * fetchBuffetCategory plus resultGate for bookType 12.
     */
    private val bookRepo = CategoryRepository()
    private val newsRepo = NewsLoader()
    /**
     * Its resultGate checks cached results for emptiness and filters the pages of the "-3"
     * publisher branch.
     */
    private val publisherRepo = BuffetResultHolder()
    /**
     * Its resultGate checks cached results for emptiness and filters the pages of the "-1" branch.
     */
    private val libraryRepo = RetailResultHolder()
    /**
     * Its resultGate and search helpers filter, narrow and sort the pages of the "-8" branch.
     */
    private val searchRepo = BookResultFilter()
    /**
     * Its target, cast to String, is the first categoryId value loadBooks compares against, ahead
     * of "-1", "-8" and "-3".
     */
    private val magazineRepo = MultiTypeWrapper(12)
    /**
     * Supplies cacheHours, the age limit passed to the cache read of the channel branch in
     * loadBooks.
     */
    private val channelRepo = ChannelLoader(7)
    private val eventRepo = PublisherTemplates()

    override fun getItemId(item: ContentStoreItemInfo): Any {
        return 0
    }

    /**
     * First page: a refresh from start 0; the page goes to the initial callback.
     */
    override fun loadInitial(params: LoadInitialParams<Any>, callback: LoadInitialCallback<ContentStoreItemInfo>) {
        // The running start restarts at 0, so a refresh does not continue from the last list's
        // position.
        loadedCount = 0
        // The callback reaches loadBooks only as applyFeatures, wrapped in RecyclerListRefresher.
        // ProductIdSubmitter(this) is passed as addPandaIds and receives the epub-type ids.
        loadBooks(true, info.bookListType, 0, params.requestedLoadSize, info.categoryId,
            RecyclerListRefresher(callback), ProductIdSubmitter(this))
    }

    /**
     * Next page: starts after the items returned so far.
     */
    override fun loadAfter(params: LoadParams<Any>, callback: LoadCallback<ContentStoreItemInfo>) {
        // loadedCount was advanced by the previous loadBooks call. For example, with start 20,
        // offset 10, a server total of 25 and 3 items kept, it grows by max(3, min(10, 5)) = 5, so
        // the next start is 25.
        loadBooks(false, info.bookListType, loadedCount, params.requestedLoadSize, info.categoryId,
            RecyclerListForwarder(callback), ProductIdBatchSubmitter(this))
    }

    /**
     * start is the index of the first item and offset the number requested. It returns true only
     * when a page was accepted and delivered. It returns false when there is no network or when
     * the chosen source reports failure, and in that case neither applyFeatures nor addPandaIds is
     * called and loadedCount is not changed.
     */
    fun loadBooks(
        isRefresh: Boolean,
        bookType: Int,
        start: Int,
        offset: Int,
        categoryId: String,
        applyFeatures: (ArrayList<ContentStoreItemInfo>, Int) -> Unit,
        addPandaIds: (ArrayList<String>) -> Unit
    ): Boolean {
        // Posted before the network check, so a caller sees RUNNING even when the method returns
        // at once.
        loadState.postValue(NetworkState.RUNNING_STATE)

        // Without a network, no request is made and loadState keeps RUNNING_STATE.
        if (!NetworkChecker.getInstance().isNetworkAvailable(context)) {
            return false
        }

        // It holds (success, total from the server or 0, details). Every branch of the when below
        // assigns it on each path, which lets the val be read afterwards.
        val qResultT: Triple<Boolean, Int, ArrayList<QueryResultDetail>>

        when (categoryId) {
            magazineRepo.target as String -> {
                // An empty series sends every request to getBookLikes, whatever isRefresh is.
                val series = info.magazineSeries
                val productId = info.productId
                val qResult = ArrayList<QueryResultDetail>()
                var qResultBeanResult: Result<QueryResultBean>? = null
                // Only bookType 1, 7 (PrisaRiaApi) and 2 (RetailApi) make a request. Any other
                // value leaves the result null, and the branch then yields (false, 0, empty).
                when (bookType) {
                    1, 7 -> {
                        // The series endpoint is used only for a non-empty series and no refresh
                        if (isRefresh || series.isEmpty()) {
                            qResultBeanResult = PrisaRiaApi.getInstance()
                                .getBookLikes(start, offset, productId)
                        } else {
                            qResultBeanResult = PrisaRiaApi.getInstance().getMagazineSeries(series)
                        }
                    }
                    2 -> {
                        if (isRefresh || series.isEmpty()) {
                            qResultBeanResult = RetailApi.getInstance()
                                .getBookLikes(start, offset, productId)
                        } else {
                            qResultBeanResult = RetailApi.getInstance()
                                .getMagazineSeries(series)
                        }
                    }
                }

                if (qResultBeanResult == null) {
                    qResultT = Triple(false, 0, qResult)
                } else {
                    val qItems = ArrayList<QueryResultDetail>()
                    // A failed request and a missing bean both give (false, 0, empty), so
                    // loadBooks returns false.
                    if (!qResultBeanResult.isSuccess() || qResultBeanResult.getResultBean() == null) {
                        qResultT = Triple(false, 0, qItems)
                    }
                    else {
                        val beans = qResultBeanResult.getResultBean().getData()
                        val filteredBeans = ArrayList<QueryResultDetail>()
                        // Each bean is tagged with the requested bookType. The entry whose
                        // productId equals info.productId is left out.
                        for (bean in beans) {
                            bean.setBookType(bookType)
                            if (bean.getProductId() != productId) {
                                filteredBeans.add(bean)
                            }
                        }
                        qItems.addAll(filteredBeans)
                        val totalStr = qResultBeanResult.getResultBean().getTotal()
                        // The total text is used only when it parses as an integer. "30" gives 30,
                        // while null, "" or "abc" give 0.
                        val totalInt = if (totalStr != null && !totalStr.isEmpty() && AppUtils.isInteger(
                                qResultBeanResult.getResultBean().getTotal()
                            )
                        ) {
                            qResultBeanResult.getResultBean().getTotal().toInt()
                        } else {
                            0
                        }
                        // The total is the server's count, not the filtered size. A reply of 30
                        // that included info.productId yields 29 items but still carries a total
                        // of 30.
                        qResultT = Triple(true, totalInt, qItems)
                    }
                }
            }
            "-1" -> {
                val engine = libraryRepo

                // When this flag is false the cache is skipped and the network is read. loadBooks
                // sets it back to true whenever a delivered page is empty.
                val verboseEnabled = ContentStoreConfig.enabled

                val qResult = ArrayList<QueryResultDetail>()
                var qResultBeanResult: Result<QueryResultBean>? = null
                when (bookType) {
                    1 -> {
                        // Each start/offset pair has its own entry; start 20, offset 10 gives
                        // "recommend_prisaria_20_10".
                        val cacheKey = "recommend_prisaria_${start}_${offset}"
                        // The cache is built per domain, so the same key under another domain is a
                        // separate entry.
                        val domain = DomainProvider.getDomain(context)
                        val cache = QueryResultCache(context, domain)
                        if (verboseEnabled) {
                            qResultBeanResult = cache.getQueryResult(
                                cacheKey,
                                6
                            )
                        }
                        // The network is read when the cache was skipped or when resultGate
                        // reports the cached result empty. The response is then parsed through the
                        // cache under the same key.
                        if (engine.resultGate.isEmptyQueryResult(qResultBeanResult)) {
                            val bean = PrisaRiaApi.getInstance().getRecommendedBooks()
                            qResultBeanResult = cache.parseQueryResponse(cacheKey, bean)
                        }
                    }
                    3 -> {
                        //cache
                        val cacheKey = "recommend_pubuLibrary_${start}_${offset}"
                        val domain = DomainProvider.getDomain(context)
                        val cache = QueryResultCache(context, domain)
                        if (verboseEnabled) {
                            qResultBeanResult = cache.getQueryResult(
                                cacheKey,
                                6
                            )
                        }
                        if (engine.resultGate.isEmptyQueryResult(qResultBeanResult)) {
                            // This is the same library category call as the bookType 12 category
                            // branch, here with the fixed category "3".
                            val bean = LibraryApi.getInstance().getCategoryBooksUrl(
                                start,
                                offset,
                                "YOUR_APP_ID",
                                "3"
                            )
                            qResultBeanResult = cache.parseQueryResponse(cacheKey, bean)
                        }

                    }
                }
                // A bookType other than 1 or 3 leaves the result null, which gives (false, 0,
                // empty).
                qResultT = if (qResultBeanResult == null) {
                    Triple(false, 0, qResult)
                } else {
                    // The id consumer is a no-op here. For bookType 1 with start 20 and 30
                    // accepted items, drop(20) leaves the last 10, while accepts.second stays the
                    // server total.
                    val accepts = engine.resultGate.filterQueryResults(
                        bookType, true, "-1",
                        qResultBeanResult
                    ) { }
                    // The recommendations (bookType 1) are not paged: every call gives the same
                    // first 30. A later page (start > 0) holds only those after the ones listed.
                    if (bookType == 1) Triple(accepts.first, accepts.second, ArrayList(accepts.third.drop(start))) else accepts
                }


            }
            "-8" -> {
                // bookType 12 runs two searches with the same start and offset and merges them.
                // Every other bookType runs a single search chosen below.
                qResultT =
                    if (bookType == 12) {
                        val search = searchRepo
                        val searchOption = info.searchOption
                        val isTimeOption = info.mIsTimeOption
                        val keyword = info.keyword
                        val qResultBeanResult =
                            LibraryApi.getInstance().searchBooks(
                                start,
                                offset,
                                "YOUR_APP_ID",
                                keyword
                            )
                        // This is the PrisaRiaApi search with the channel value "1", the same call
                        // bookType 1 makes in the single-search branch.
                        val qResultBeanResultBuffet =
                            PrisaRiaApi.getInstance()
                                .searchBooks(
                                    start,
                                    offset,
                                    "1",
                                    keyword
                                ) as Result<QueryResultBean>
                        BugReportLogger.logDebug(
                            "testSearchAPI",
                            "callMixedBookbuffectSearchKeywordAPI getByKeyword start $start offSet $offset"
                        )
                        val qResult = ArrayList<QueryResultDetail>()
                        val pandaIds = ArrayList<String>()
                        // The first filter collects product ids that the second one receives
                        val accepts1 = search.resultGate.filterQueryResults(
                            1, false, "",
                            qResultBeanResultBuffet
                        ) { pandaIds.add(it) }
                        val booleanResult1 = accepts1.first
                        // The Library results are filtered against the ids that the first filter
                        // collected, so the two result sets are matched on those ids.
                        val accepts = search.resultGate.filterPubuResults(
                            keyword, false, qResultBeanResult,
                            pandaIds
                        )
                        val booleanResult = accepts.first
                        qResult.addAll(accepts1.third)
                        // The Library results are inserted at index 0, so they come first. With
                        // [a1, a2] from the first filter and [b1] from the second, the list
                        // becomes [b1, a1, a2].
                        qResult.addAll(0, accepts.third)
                        // The search option filter runs on the merged list, and sortedCopy
                        // reorders it only when isTimeOption is set.
                        val qSearchFilter = search.filterBySearchOption(
                            searchOption, keyword, qResult
                        )
                        val qSearchSorted =
                            if (isTimeOption) search.sortedCopy(qSearchFilter) else qSearchFilter
                        // The page counts as a success if either search succeeded. The total is
                        // the sum of both, so 40 and 15 give 55.
                        Triple(
                            booleanResult1 || booleanResult,
                            accepts1.second + accepts.second,
                            qSearchSorted
                        )
                    }
                     else {
                        val search = searchRepo
                        val type = info.type
                        val searchOption = info.searchOption
                        val isTimeOption = info.mIsTimeOption
                        val keyword = info.keyword
                        val channelId = info.channelId

                        var qResultBeanResult: Result<QueryResultBean>? = null

                        val qResult = ArrayList<QueryResultDetail>()

                        // Only bookType 1, 2, 3, 7 and 8 make a request. Any other value leaves
                        // the result null and yields (false, 0, empty).
                        when (bookType) {
                            1 -> {
                                qResultBeanResult = PrisaRiaApi.getInstance()
                                    .searchBooks(
                                        start,
                                        offset,
                                        "1",
                                        keyword
                                    ) as Result<QueryResultBean>
                            }

                            2 -> {
                                // For RetailApi the ordinal of info.type picks the product filter.
                                // Ordinal 0 passes "M", ordinal 1 passes "BM", ordinal 2 builds
                                // the request by hand with producttype B, and any other ordinal
                                // makes no request.
                                when (type.ordinal) {
                                    0 -> {
                                        qResultBeanResult = RetailApi.getInstance()
                                            .searchBooks(
                                                start,
                                                offset,
                                                keyword,
                                                "M"
                                            ) as Result<QueryResultBean>
                                        val analyticsTracker = AnalyticsTracker.getInstance()
                                        val keywordItem = "搜尋 - 影音/$keyword"
                                        BugReportLogger.initSettings()
                                    }
                                    1 -> {
                                        qResultBeanResult = RetailApi.getInstance()
                                            .searchBooks(
                                                start,
                                                offset,
                                                keyword,
                                                "BM"
                                            ) as Result<QueryResultBean>
                                    }
                                    2 -> {
                                        val retailApi = RetailApi.getInstance()
                                        // The Result exists before the request, so if the catch
                                        // below is taken, an unfilled Result is passed to the
                                        // filter instead of null.
                                        qResultBeanResult = Result()
                                        try {
                                            // The query carries porn as the negation of
                                            // ApiBase.useProxy, and the keyword is URL-encoded as
                                            // UTF-8, so "a b" is sent as "a+b".
                                            val qResultBeanStr = NetworkClient
                                                .doGet(
                                                    StringBuilder().append("https://").append(
                                                        ApiBase.baseUrl
                                                    ).append("/api/mobile/retail/4.0/book/search")
                                                        .append("?start=").append(start)
                                                        .append("&offset=").append(offset)
                                                        .append("&porn=").append(!ApiBase.useProxy)
                                                        .append("&keyword=").append(
                                                            URLEncoder.encode(keyword, "UTF-8")
                                                        ).append("&producttype=B")
                                                        .toString(),
                                                    false
                                                )
                                            // A reply that parses to a bean marks the Result
                                            // successful. A null parse marks it failed with no
                                            // bean.
                                            val qResultBean = retailApi.parser.parser(
                                                qResultBeanStr,
                                                QueryResultBean::class.java
                                            )
                                            if (qResultBean != null) {
                                                qResultBeanResult!!.setSuccess(true)
                                                qResultBeanResult!!.setResultBean(qResultBean)
                                            } else {
                                                qResultBeanResult!!.setSuccess(false)
                                                qResultBeanResult!!.setResultBean(null)

                                            }
                                        } catch (e: UnsupportedEncodingException) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }

                            3 -> {
                                //Library search
                                qResultBeanResult = LibraryApi.getInstance()
                                    .searchBooks(
                                        start,
                                        offset,
                                        "YOUR_APP_ID",
                                        keyword
                                    )
                            }

                            7 -> {
                                // This is the same PrisaRiaApi search as bookType 1, but with
                                // info.channelId in place of "1".
                                qResultBeanResult = PrisaRiaApi.getInstance()
                                    .searchBooks(
                                        start,
                                        offset,
                                        channelId,
                                        keyword
                                    ) as Result<QueryResultBean>
                            }

                            8 -> {
                                //Library search with the account's app id
                                if (LoginManager.getInstance().accountInfo != null && LoginManager.getInstance().accountInfo.appId != null) {
                                    val orgId = LoginManager.getInstance().accountInfo.appId
                                    qResultBeanResult =
                                        LibraryApi.getInstance().searchBooks(
                                                start,
                                                offset,
                                                orgId,
                                                keyword
                                            )
                                } else {
                                    // Without an account or appId, no request is made and the
                                    // result stays null, which yields (false, 0, empty).
                                    BugReportLogger.logToFileAsync(
                                        context,
                                        "user",
                                        "AppId empty"
                                    )
                                }
                            }
                        }

                        if (qResultBeanResult == null) {
                            Triple(false, 0, qResult)
                        } else {
                            // The keyword is passed as the filter's third argument, and the id
                            // consumer does nothing.
                            val accepts = search.resultGate.filterQueryResults(
                                bookType,
                                false,
                                keyword,
                                qResultBeanResult
                            ) { }

                            // Option filtering and sorting change only the list; the total still
                            // comes from the filter, that is, from the server.
                            val qSearchFilter = search.filterBySearchOption(
                                searchOption, keyword, accepts.third
                            )
                            val qSearchSorted =
                                if (isTimeOption) search.sortedCopy(qSearchFilter) else qSearchFilter
                            Triple(accepts.first, accepts.second, qSearchSorted)
                        }
                    }
            }

            "-3" -> {
                val engine = publisherRepo

                val verboseEnabled = ContentStoreConfig.enabled
                val publisher = info.publisher
                // publisher and publisherId are part of each cache key, so different publishers
                // never share an entry. For example, start 0, offset 10, publisher "X" and id "5"
                // give "buffet_track_0_10_X_5".
                val publisherId = info.publisherId

                val qResult = ArrayList<QueryResultDetail>()
                var qResultBeanResult: Result<QueryResultBean>? = null
                // Only bookType 1 and 2 make a request. Any other value leaves the result null.
                when (bookType) {
                    1 -> {
                        val cacheKey =
                            "buffet_track_${start}_${offset}_${publisher}_${publisherId}"
                        val domain = DomainProvider.getDomain(context)
                        val cache = QueryResultCache(context, domain)
                        if (verboseEnabled) {
                            qResultBeanResult = cache.getQueryResult(
                                cacheKey,
                                6
                            )
                        }

                        // The network is read when the cache was skipped or resultGate reports the
                        // cached result empty.
                        if (engine.resultGate.isEmptyQueryResult(qResultBeanResult)) {
                            val bean = PrisaRiaApi.getInstance().getPublisherBooks(
                                start,
                                offset,
                                publisher,
                                publisherId,
                                "1"
                            )
                            qResultBeanResult = cache.parseQueryResponse(cacheKey, bean)
                        }
                    }
                    2 -> {
                        val cacheKey =
                            "retail_track_${start}_${offset}_${publisher}_${publisherId}"
                        val domain = DomainProvider.getDomain(context)
                        val cache = QueryResultCache(context, domain)
                        if (verboseEnabled) {
                            qResultBeanResult = cache.getQueryResult(
                                cacheKey,
                                6
                            )
                        }
                        if (engine.resultGate.isEmptyQueryResult(qResultBeanResult)) {
                            val bean = RetailApi.getInstance().getPublisherBooks(
                                start,
                                offset,
                                publisher,
                                publisherId
                            )
                            qResultBeanResult = cache.parseQueryResponse(cacheKey, bean)
                        }
                    }
                }
                qResultT = if (qResultBeanResult == null) {
                    Triple(false, 0, qResult)
                } else {
                    // Unlike the "-1" branch, no items are dropped here, because each request is
                    // already made for the given start and offset.
                    engine.resultGate.filterQueryResults(
                        bookType, true, "-3",
                        qResultBeanResult
                    ) { }
                }
            }
            else -> {
                // An id such as "4072" selects a series by position: the digits after "407" are
                // the index, so "4072" picks series[2]. Plain "407" falls through to the other
                // branches.
                if (categoryId.startsWith("407") && categoryId != "407") {
                    val qResult = ArrayList<QueryResultDetail>()
                    // It starts as an empty Result, so a bookType outside 1, 12 and 2 reaches the
                    // success check below without a request.
                    var qResultBeanResult = Result<QueryResultBean>()

                    when (bookType) {
                        1, 12 -> {
                            //Book
                            val placeNum = categoryId.substring(3).toInt()

                            // One key serves every "407" page, because the whole list of series
                            // names is cached and only the index differs.
                            val cacheKey =
                                "buffet_news_categories_books"
                            val domain = DomainProvider.getDomain(context)
                            val cache = ResultCache(
                                context, domain,
                                SeriesTitleBean::class.java
                            )
                            // getFromCache yields null when there is no usable entry. The list is
                            // then fetched and passed through saveAndParse under the same key.
                            var cachedResult =
                                cache.getFromCache(
                                    cacheKey,
                                    24
                                )
                            if (cachedResult == null) {
                                val apiUrl =
                                    "https://${ApiBase.baseUrl}/api/mobile/prisaria/3.0/category/{categoryId}/magazine-series"
                                // The series list is always asked for category "407", not for the
                                // full categoryId.
                                val url = apiUrl.replace("{categoryId}", "407")
                                val urlEncoded = "$url?channelId=1"
                                val resp = NetworkClient.doGet(urlEncoded, false)
                                cachedResult = cache.saveAndParse(cacheKey, resp)
                            }
                            // A failed read gives an empty array, and that leaves
                            // qResultBeanResult as an empty Result.
                            val series: Array<String> =
                                if (cachedResult.isSuccess()) (cachedResult.getResultBean() as SeriesTitleBean).getData() else arrayOf()
                            if (series.size == 0) {
                                qResultBeanResult = Result<QueryResultBean>()
                            } else {
                                val theSeries = series[placeNum]
                                qResultBeanResult =
                                    PrisaRiaApi.getInstance().getMagazineSeries(theSeries)
                            }
                        }

                        // This mirrors the bookType 1 and 12 case with RetailApi and its own cache
                        // key, and without the channelId query.
                        2 -> {
                            val placeNum =
                                categoryId.substring(3).toInt()

                            val cacheKey =
                                "retail_news_categories_books"
                            val domain = DomainProvider.getDomain(context)
                            val cache = ResultCache(
                                context, domain,
                                SeriesTitleBean::class.java
                            )
                            var cachedResult =
                                cache.getFromCache(
                                    cacheKey,
                                    24
                                )
                            if (cachedResult == null) {
                                val apiUrl =
                                    "https://${ApiBase.baseUrl}/api/mobile/retail/4.0/category/{categoryId}/magazine-series"
                                cachedResult =
                                    cache.saveAndParse(
                                        cacheKey,
                                        NetworkClient.doGet(
                                            apiUrl.replace("{categoryId}", "407"),
                                            false
                                        )
                                    )
                            }
                            val series: Array<String> =
                                if (cachedResult.isSuccess()) (cachedResult.getResultBean() as SeriesTitleBean).getData() else arrayOf()
                            if (series.size == 0) {
                                qResultBeanResult = Result<QueryResultBean>()
                            } else {
                                val theSeries = series[placeNum]
                                qResultBeanResult =
                                    RetailApi.getInstance().getMagazineSeries(theSeries)
                            }
                        }
                    }
                    val gatepage = qResultBeanResult
                    //if null return false
                    if (gatepage.isSuccess() && gatepage.getResultBean() != null) {
                        val yieldQResultBean = gatepage.getResultBean().getData()
                        //if book qResultT == null return false
                        if (yieldQResultBean != null && yieldQResultBean.size != 0) {
                            val qItems = ArrayList<QueryResultDetail>()
                            for (item in gatepage.getResultBean().getData()) {
                                // bookType 1 and 12 are both stored as 1, and any other value is
                                // stored as given, so 12 becomes 1 while 2 stays 2.
                                if (bookType != 1 && bookType != 12) {
                                    item.setBookType(bookType)
                                } else {
                                    item.setBookType(1)
                                }
                                // Items whose category is parent-controlled are left out, but the
                                // server total is kept as it is.
                                if (!MainApp.instance.isParentControlled(item.getCategoryId())) {
                                    qItems.add(item)
                                }
                            }
                            qResult.addAll(qItems)
                            qResultT = Triple(
                                true,
                                if (gatepage.getResultBean()
                                        .getTotal() == null || gatepage.getResultBean()
                                        .getTotal().isEmpty() || !AppUtils.isInteger(
                                        gatepage.getResultBean().getTotal()
                                    )
                                ) 0 else gatepage.getResultBean().getTotal().toInt(),
                                qResult
                            )
                        } else qResultT = Triple(false, 0, qResult)
                    } else {
                        qResultT = Triple(false, 0, qResult)
                    }

                } else if (categoryId == "-4") {
                    // Event list: the template also carries the header shown above the books
                    val bookListType = info.bookListType
                    // The event id selects the template, and its products are the whole list;
                    // there is no paging request.
                    val eventId = info.eventId
                    val qResult1 = ArrayList<QueryResultDetail>()
                    val bean: PublisherTemplateBean? =
                        ServerApi.getInstance().getPublisherTemplate(eventId)
                    val headerAndResult: Pair<PublisherTemplates.PublisherTemplateWebviewContent?,
                            Triple<Boolean, Int, ArrayList<QueryResultDetail>>>
                    if (bean != null && bean.getProducts() != null) {
                        for (product in bean.getProducts()) {
                            if (!MainApp.instance.isParentControlled(product.getCategoryId())) {
                                // Each kept product is wrapped as a QueryResultDetail and tagged
                                // with info.bookListType rather than with the bookType argument.
                                val detail = QueryResultDetail(product)
                                detail.setBookType(bookListType)
                                qResult1.add(detail)
                            }
                        }
                        val header = PublisherTemplates.PublisherTemplateWebviewContent(
                            bean.getExplanationTitle(),
                            bean.getExplanationContent()
                        )
                        // The template carries no total, so the count of products kept after the
                        // parental filter serves as the total. It has no pages either: a later page
                        // (start > 0) holds only the products after those already listed.
                        headerAndResult = Pair(header, Triple(true, qResult1.size, ArrayList(qResult1.drop(start))))
                    } else {
                        // A missing template or product list gives a null header and a failed
                        // result.
                        headerAndResult = Pair(null, Triple(false, 0, qResult1))
                    }
                    // The header is posted before the result is checked, so a failed load posts
                    // null and clears any earlier header.
                    headerLive.postValue(headerAndResult.first)
                    qResultT = headerAndResult.second

                } else {
                    // 根據bookType來調用不同的訂閱書類型
                    var qResultBeanResult: Result<QueryResultBean>? = null
                    if (bookType == 7) {
                        // channel books, cached via channel endpoints
                        val channelId = info.channelId
                        val verboseEnabled = ContentStoreConfig.enabled
                        val domain = DomainProvider.getDomain(context)
                        val cache = QueryResultCache(context, domain)
                        // The key covers the channel and the page; channel "9" with start 10 and
                        // offset 10 gives "channel_9_10_10".
                        val cacheKey = "channel_${channelId}_${start}_${offset}"
                        if (verboseEnabled) {
                            qResultBeanResult = cache.getQueryResult(
                                cacheKey,
                                channelRepo.cacheHours
                            )
                        }
                        // Here only a null result triggers the network read. A cached result that
                        // is present but empty is used as it is, unlike the other cached branches
                        // that check isEmptyQueryResult.
                        if (qResultBeanResult == null) {
                            val apiUrl =
                                "https://${ApiBase.baseUrl}/api/mobile/prisaria/3.0/book/channel/{channelId}"
                            val url = apiUrl.replace("{channelId}", channelId)
                            val urlEncoded = "$url?start=$start&offset=$offset"
                            val resp = NetworkClient.doGet(urlEncoded, false)
                            qResultBeanResult = cache.parseQueryResponse(cacheKey, resp)
                        }

                        // 將qResultBean.data內容取出個別info,並補上bookType
                        val qResult = ArrayList<QueryResultDetail>()
                        // By this point one of the branches above has assigned the result. A
                        // failure or a missing bean yields (false, 0, empty).
                        if (qResultBeanResult!!.isSuccess() && qResultBeanResult!!.getResultBean() != null) {
                            val qItems = ArrayList<QueryResultDetail>()
                            for (item in qResultBeanResult!!.getResultBean()
                                .getData()) {
                                // Every item is tagged 7 and kept; the total follows the same
                                // integer rule as the other branches.
                                item.setBookType(7)
                                qItems.add(item)
                            }

                            qResult.addAll(qItems)
                            qResultT = Triple(
                                true,
                                if (qResultBeanResult!!.getResultBean()
                                        .getTotal() == null || qResultBeanResult!!.getResultBean()
                                        .getTotal().isEmpty() || !AppUtils.isInteger(
                                        qResultBeanResult!!.getResultBean().getTotal()
                                    )
                                ) 0 else qResultBeanResult!!.getResultBean().getTotal().toInt(),
                                qResult
                            )
                        } else {
                            qResultT = Triple(false, 0, qResult)
                        }
                    } else {
                        // bookType 1, 2 and 8 delegate to fetchCategoryBooks, which returns the
                        // finished Triple; 12 merges two sources; any other value fails the page.
                        when (bookType) {
                            1 -> {
                                val engine = bookRepo
                                qResultT = engine.fetchCategoryBooks(
                                    1,
                                    context,
                                    ContentStoreConfig.enabled,
                                    start,
                                    offset,
                                    categoryId
                                )
                            }
                            2 -> {
                                val engine = bookRepo
                                qResultT = engine.fetchCategoryBooks(
                                    2,
                                    context,
                                    ContentStoreConfig.enabled,
                                    start,
                                    offset,
                                    categoryId
                                )
                            }
                            8 -> {
                                val engine = bookRepo
                                qResultT = engine.fetchCategoryBooks(
                                    8,
                                    context,
                                    ContentStoreConfig.enabled,
                                    start,
                                    offset,
                                    categoryId
                                )
                            }
                            12 -> {
                                val engine = bookRepo
                                // combine prisaria and pubuLibrary reads for the category
                                val apiverbose = ContentStoreConfig.enabled
                                // The first source goes through bookRepo; the second is read below
                                // through a keyed cache in the same way as the "-1" branch.
                                val yieldbookbuffet =
                                    engine.fetchBuffetCategory(context, apiverbose, start, offset, categoryId)
                                val domain = DomainProvider.getDomain(context)
                                val cache = QueryResultCache(context, domain)
                                val cacheKey =
                                    "category_pubuLibrary_${start}_${offset}_${categoryId}"
                                var yieldfromlib: Result<QueryResultBean>? = null
                                if (apiverbose) yieldfromlib = cache.getQueryResult(
                                    cacheKey,
                                    6
                                )
                                // The network is read when the cache was skipped or its result is
                                // empty under resultGate.
                                if (engine.resultGate.isEmptyQueryResult(yieldfromlib)) {
                                    val bean = LibraryApi.getInstance().getCategoryBooksUrl(
                                        start, offset, "YOUR_APP_ID", categoryId
                                    )
                                    yieldfromlib = cache.parseQueryResponse(cacheKey, bean)
                                }
                                // If either source gave null, both are replaced with empty
                                // Results, so neither contributes to the page.
                                val bothresults =
                                    if (yieldbookbuffet != null && yieldfromlib != null)
                                        Pair(yieldbookbuffet, yieldfromlib)
                                    else Pair(
                                        Result<QueryResultBean>(), Result<QueryResultBean>()
                                    )
                                val qResult1 = ArrayList<QueryResultDetail>()
                                val pandaIds = ArrayList<String>()
                                // The ids gathered from the first source are passed to
                                // filterPubuResults, as in the merged search.
                                val accepts1 =
                                    engine.resultGate.filterQueryResults(
                                        1, true, categoryId,
                                        bothresults.first
                                    ) { pandaIds.add(it) }
                                val booleanResult1 = accepts1.first
                                val accepts = engine.resultGate.filterPubuResults(
                                    categoryId, true, bothresults.second,
                                    pandaIds
                                )
                                val booleanResult = accepts.first
                                qResult1.addAll(accepts1.third)
                                // Inserting at 0 puts the second source's items ahead of the
                                // first's. The success flag is an OR of both, and the total is the
                                // sum of both.
                                qResult1.addAll(0, accepts.third)
                                qResultT = Triple(
                                    booleanResult1 || booleanResult,
                                    accepts1.second + accepts.second,
                                    qResult1
                                )

                            }
                            else -> {
                                qResultT = Triple(false, 0, ArrayList())
                            }
                        }
                    }
                }

            }

        }

        // singlePageFillList is what applyFeatures receives. The other three lists only sort this
        // page's items and collect the ids sent to addPandaIds.
        val singlePageFillList = ArrayList<ContentStoreItemInfo>()
        val tmpEpubItems = ArrayList<ContentStoreItemInfo>()
        val nonEpubItems = ArrayList<ContentStoreItemInfo>()
        val epubIds = ArrayList<String>()

        //if null return false
        if (!qResultT.first) {
            // A failed page returns before any state changes: pendingBooks, loadedCount, loadState
            // and the callbacks stay untouched.
            return false
        }

        // Outside verbose mode nothing is parked, so any items left over from a verbose page are
        // discarded here.
        if (!ContentStoreConfig.verbose) {
            pendingBooks.clear()
        }
        // In verbose mode epub items are returned per page, the others wait in pendingBooks
        for (qResult in qResultT.third) {
            val fillInfo = resultMapper.toBookItem(qResult, info.channelId)
            // Ids are gathered from items whose mapped bookListType is 3, in either mode.
            if (fillInfo.bookListType == 3) epubIds.add(qResult.getProductId())

            if (ContentStoreConfig.verbose) {
                // The match is case-insensitive on the mapped fileType, so "EPUB3" counts as epub.
                if (fillInfo.fileType.lowercase().contains("epub")) {
                    tmpEpubItems.add(fillInfo)
                } else {
                    nonEpubItems.add(fillInfo)
                    pendingBooks.add(fillInfo)
                }
            } else singlePageFillList.add(fillInfo)
        }

        if (ContentStoreConfig.verbose) {
            singlePageFillList.addAll(tmpEpubItems)
            // On the last page, the queryResultTemp.c is empty
            if (qResultT.third.isEmpty() || tmpEpubItems.isEmpty()) { // no more data, or no epub item to show on this page
                if (!pendingBooks.isEmpty()) {
                    singlePageFillList.addAll(pendingBooks)
                    // After the last page return all available books
                    pendingBooks.clear()
                }
            }
        }

        // In verbose mode every mapped item is counted when its page arrives, including those
        // parked in pendingBooks. The later flush therefore adds nothing. A page of 10 with 4
        // epubs returns 4 items but adds 10. Items the filters dropped count too: the next page
        // starts after all the server gave for this one (as many as asked, or the rest of its
        // total); without a total, after the items kept.
        loadedCount += maxOf(if (ContentStoreConfig.verbose) (nonEpubItems.size + tmpEpubItems.size) else singlePageFillList.size,
            minOf(offset, qResultT.second - start))
        // addPandaIds runs before SUCCESS_STATE is posted and before the page is delivered, and it
        // is skipped when no item had bookListType 3.
        if (!epubIds.isEmpty()) addPandaIds(epubIds)

        loadState.postValue(
            NetworkState.SUCCESS_STATE
        )
        // The second argument is the server total, or 0 when none was parsed, not the size of this
        // page.
        applyFeatures(
            singlePageFillList,
            qResultT.second
        )

        // Nothing to show: turn cached reads back on
        if (singlePageFillList.isEmpty()) {
            // The flag is shared through ContentStoreConfig, so every later load in any branch
            // that checks it reads the cache first.
            ContentStoreConfig.enabled = true
        }

        return true
    }

    /**
     * It makes one LibraryApi request with the ids joined by commas, and returns a new map from
     * product id to copy value.
     */
    fun getLibraryStatus(pandaIds: ArrayList<String>): HashMap<String, String> {
        val resultsId = LibraryItemType.joinWithComma(pandaIds)
        val yieldAPILib = LibraryApi.getInstance().getLibraryInfo(resultsId, "YOUR_APP_ID")
        val pandaId2Copy = HashMap<String, String>()

        // A failed request or a null item array gives an empty map. If a product id repeats, the
        // later entry overwrites the earlier one.
        if (yieldAPILib.isSuccess()) {
            for (libraryBookStatusDetail in yieldAPILib.getResultBean()
                .getItem() ?: emptyArray()) pandaId2Copy.put(
                libraryBookStatusDetail.getProductId(),
                libraryBookStatusDetail.getCopy()
            )
        }

        return pandaId2Copy

    }

}
