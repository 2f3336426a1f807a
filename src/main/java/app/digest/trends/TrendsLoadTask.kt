/*
 * Does the background and UI work behind the trend lists, chosen by which constructor was used:
 * taskType 0 serves a DigestViewModel, 1 a DigestArticleFragment and 2 a DigestFavoriteFragment.
 * For the view model it queries the requested sections and hands the results back by posting
 * runnables to the view model's mainHandler. For the two fragments it takes a ready list of
 * TrendItem and either appends only the entries whose key is new or rebuilds the list, while
 * stopping the progress views and updating search-count texts. The target and list are stored
 * untyped and cast back in run, so the constructor used must match the branch taken.
 */
package app.digest.trends

import android.app.Application
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.LibraryApi
import app.api.RetailApi
import app.prisaria.category.BookCountAction
import app.prisaria.category.BookLoadAction
import app.prisaria.category.MagazineCountAction
import app.prisaria.category.MagazineLoadAction
import app.contentstore.model.ContentStoreSectionType
import app.digest.DigestArticleFragment
import app.digest.recycler.ArticleRecyclerListener
import app.kinds.LibraryItemType
import app.player.TaskRunnable
import app.network.DomainProvider
import app.trends.SelectableItem
import app.trends.TrendItem
import app.util.AppUtils
import app.util.DeviceUtils
import app.util.ViewUtils
import account.QueryResultCache
import com.example.pubushow.R
import com.caldenor.prisaria.DigestArticleListDetailActivity
import com.caldenor.prisaria.SearchActivity
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment
import com.caldenor.network.Result
import com.caldenor.network.beans.QueryResultBean

/**
 * Each object carries one unit of work, and run dispatches first on taskType and then on mode, so
 * the same fields mean different things per branch.
 */
class TrendsLoadTask : Runnable {
    /**
     * 0 for a view model load, 1 for the article fragment, 2 for the favorite fragment; run treats
     * any value other than 0 and 1 as the favorite case.
     */
    val taskType: Int
    val mode: Int
    /**
     * Either the DigestViewModel or a fragment; run casts it without checking, so it must agree
     * with taskType.
     */
    val target: Any
    val refresh: Boolean
    /**
     * Section types for taskType 0, TrendItem entries otherwise; the element type is lost here and
     * restored by an unchecked cast in run.
     */
    val list: ArrayList<*>

    /**
     * Queues a section load; refresh is passed to the repository calls and, in mode 2, decides
     * whether cached retail results are tried first.
     */
    constructor(mode: Int, viewModel: DigestViewModel, refresh: Boolean, sectionTypes: ArrayList<ContentStoreSectionType>) {
        this.taskType = 0
        this.mode = mode
        this.target = viewModel
        this.refresh = refresh
        this.list = sectionTypes
    }

    /**
     * The favorite and article overloads are told apart by the fragment type, not by argument
     * order, which differs between them.
     */
    constructor(fragment: DigestFavoriteFragment, mode: Int, trendList: ArrayList<TrendItem>, refresh: Boolean) {
        this.taskType = 2
        this.target = fragment
        this.mode = mode
        this.list = trendList
        this.refresh = refresh
    }

    constructor(digestArticleFragment: DigestArticleFragment, trendList: ArrayList<TrendItem>, refresh: Boolean, mode: Int) {
        this.taskType = 1
        this.target = digestArticleFragment
        this.list = trendList
        this.refresh = refresh
        this.mode = mode
    }

    /**
     * Branches 1 and 2 touch views and adapters, which Android only allows on the UI thread, while
     * branch 0 calls the query APIs synchronously and hands results over by posting to the main
     * handler.
     */
    override fun run() {
        when (this.taskType) {
            0 -> {
                val digestViewModel = this.target as DigestViewModel
                @Suppress("UNCHECKED_CAST")
                val sectionTypes = this.list as ArrayList<ContentStoreSectionType>
                // Only modes 1, 2 and 12 do anything; any other mode posts nothing, so the view
                // model gets no result for it.
                when (this.mode) {
                    1 -> {
                        val trendsRepository = digestViewModel.trendsRepository
                        val application = digestViewModel.getApplication<Application>()
                        val loadedItems = ArrayList<Any>()
                        val sectionItems = ArrayList<Any>()
                        var magLoadResult = false
                        var bookLoadResult = false
                        var lastSection: ContentStoreSectionType? = null
                        // A header is added only when the name differs from the previous entry.
                        // For [BOOK, BOOK, MAGAZINE] the list gets a BOOK header, both book
                        // batches, then a MAGAZINE header and its items; an entry whose ordinal
                        // has no branch adds only its header.
                        for (sectionType in sectionTypes) {
                            if (lastSection == null || lastSection.name != sectionType.name) {
                                sectionItems.add(sectionType)
                            }
                            // ordinal 0 loads the book section, ordinal 2 the magazine section
                            when (sectionType.ordinal) {
                                0 -> {
                                    // The result is converted to section items even when isSuccess
                                    // is false.
                                    val queryResultBean = trendsRepository.queryPopularBooks(application, refresh, 24)
                                    // The flag is overwritten, so when a section repeats, only its
                                    // last query counts.
                                    bookLoadResult = queryResultBean.isSuccess
                                    val bookList = trendsRepository.toSectionItems(application, 1, ContentStoreSectionType.BOOK, queryResultBean, "0")
                                    loadedItems.addAll(bookList)
                                    sectionItems.addAll(bookList)
                                }
                                2 -> {
                                    val queryResultBean2 = trendsRepository.queryPopularMagazines(application, refresh, 24)
                                    magLoadResult = queryResultBean2.isSuccess
                                    val magazineList = trendsRepository.toSectionItems(application, 1, ContentStoreSectionType.MAGAZINE, queryResultBean2, "0")
                                    loadedItems.addAll(magazineList)
                                    sectionItems.addAll(magazineList)
                                }
                            }
                            lastSection = sectionType
                        }
                        // True if either kind succeeded on its last query, even when the other
                        // failed; sectionItems is always sent, so failed sections still show their
                        // headers.
                        val hasSuccess = bookLoadResult || magLoadResult
                        // Mode 1 passes 1 as ResultRunnable's last argument and mode 2 passes 0.
                        digestViewModel.mainHandler.post(ResultRunnable(digestViewModel, Pair(hasSuccess, sectionItems), 1))
                    }
                    2 -> {
                        val trendsRepository = digestViewModel.trendsRepository
                        val application = digestViewModel.getApplication<Application>()
                        val loadedItems = ArrayList<Any>()
                        val sectionItems = ArrayList<Any>()
                        var lastSection: ContentStoreSectionType? = null
                        var bookLoadResult = false
                        var magLoadResult = false
                        var mediaLoadResult = false
                        for (sectionType in sectionTypes) {
                            if (lastSection == null || lastSection.name != sectionType.name) {
                                sectionItems.add(sectionType)
                            }
                            // ordinal 0: books, 1: media, 2: magazines; cached results are only used on refresh
                            when (sectionType.ordinal) {
                                0 -> {
                                    // A new QueryResultCache is built for the current domain in
                                    // every branch, and the same key is used to read the cached
                                    // result and to parse the fresh response.
                                    val domain = DomainProvider.getDomain(application)
                                    val queryCache = QueryResultCache(application, domain)
                                    // A null from the cache read falls through to a fresh query,
                                    // and a non-refresh load always does.
                                    var result: Result<QueryResultBean>? = if (refresh) {
                                        queryCache.getQueryResult("popular_book_retail", 6)
                                    } else {
                                        null
                                    }
                                    if (result == null) {
                                        val query = RetailApi.getInstance().buildCategoryQuery(0, 24, "1")
                                        result = queryCache.parseQueryResponse("popular_book_retail", query)
                                    }
                                    bookLoadResult = result.isSuccess
                                    val bookList = trendsRepository.toSectionItems(application, 2, ContentStoreSectionType.BOOK, result, "0")
                                    loadedItems.addAll(bookList)
                                    sectionItems.addAll(bookList)
                                }
                                // Same cache-then-query steps as the book branch, under the media
                                // key and its own category.
                                1 -> {
                                    val domain = DomainProvider.getDomain(application)
                                    val queryCache = QueryResultCache(application, domain)
                                    var result: Result<QueryResultBean>? = if (refresh) {
                                        queryCache.getQueryResult("popular_media_retail", 6)
                                    } else {
                                        null
                                    }
                                    if (result == null) {
                                        val query = RetailApi.getInstance().buildCategoryQuery(0, 24, "1001")
                                        result = queryCache.parseQueryResponse("popular_media_retail", query)
                                    }
                                    mediaLoadResult = result.isSuccess
                                    val mediaList = trendsRepository.toSectionItems(application, 2, ContentStoreSectionType.MEDIA, result, "0")
                                    loadedItems.addAll(mediaList)
                                    sectionItems.addAll(mediaList)
                                }
                                // Same steps again for magazines, under their own key and
                                // category.
                                2 -> {
                                    val domain = DomainProvider.getDomain(application)
                                    val queryCache = QueryResultCache(application, domain)
                                    var result: Result<QueryResultBean>? = if (refresh) {
                                        queryCache.getQueryResult("popular_mag_retail", 6)
                                    } else {
                                        null
                                    }
                                    if (result == null) {
                                        val query = RetailApi.getInstance().buildCategoryQuery(0, 24, "3")
                                        result = queryCache.parseQueryResponse("popular_mag_retail", query)
                                    }
                                    magLoadResult = result.isSuccess
                                    val magazineList = trendsRepository.toSectionItems(application, 2, ContentStoreSectionType.MAGAZINE, result, "0")
                                    loadedItems.addAll(magazineList)
                                    sectionItems.addAll(magazineList)
                                }
                            }
                            lastSection = sectionType
                        }
                        // Any one of the three kinds succeeding marks the whole load as
                        // successful.
                        val hasSuccess = bookLoadResult || magLoadResult || mediaLoadResult
                        digestViewModel.mainHandler.post(ResultRunnable(digestViewModel, Pair(hasSuccess, sectionItems), 0))
                    }
                    // loadLibrarySection returns a Triple of success flag, items to add and the
                    // product ids behind them, and the collected ids feed a second lookup after
                    // the list is posted.
                    12 -> {
                        val trendsRepository = digestViewModel.trendsRepository
                        val application = digestViewModel.getApplication<Application>()
                        val sectionItems = ArrayList<Any>()
                        val productIds = ArrayList<String>()
                        var loadResult = false
                        var lastSection: ContentStoreSectionType? = null
                        for (sectionType in sectionTypes) {
                            if (lastSection == null || lastSection.name != sectionType.name) {
                                sectionItems.add(sectionType)
                            }
                            when (sectionType.ordinal) {
                                0 -> {
                                    val loaded = trendsRepository.loadLibrarySection(
                                        application,
                                        ContentStoreSectionType.BOOK,
                                        BookLoadAction(trendsRepository, application, refresh),
                                        BookCountAction(trendsRepository, application, refresh)
                                    )
                                    // ORing keeps the load successful once any section succeeded,
                                    // unlike the overwritten flags in modes 1 and 2.
                                    loadResult = loadResult || loaded.first
                                    sectionItems.addAll(loaded.second)
                                    productIds.addAll(loaded.third)
                                }
                                2 -> {
                                    val loaded = trendsRepository.loadLibrarySection(
                                        application,
                                        ContentStoreSectionType.MAGAZINE,
                                        MagazineLoadAction(trendsRepository, application, refresh),
                                        MagazineCountAction(trendsRepository, application, refresh)
                                    )
                                    loadResult = loadResult || loaded.first
                                    sectionItems.addAll(loaded.second)
                                    productIds.addAll(loaded.third)
                                }
                            }
                            lastSection = sectionType
                        }
                        val loadedSections = Triple(loadResult, sectionItems, productIds)
                        // The sections are posted before the library lookup, so the list does not
                        // wait for it; both posts go to the same Handler, so the copies map
                        // arrives after the sections.
                        digestViewModel.mainHandler.post(TaskRunnable(digestViewModel, loadedSections))
                        // look up the library copies of the loaded products
                        val ids = LibraryItemType.joinWithComma(productIds)
                        val result = LibraryApi.getInstance().queryLibraryInfo(ids, "YOUR_LIBRARY_APP_KEY")
                        val copiesByProductId = HashMap<String, String>()
                        // On failure the map stays empty but is still posted; a repeated productId
                        // keeps the last copy value.
                        if (result.isSuccess) {
                            val details = result.resultBean.item
                            for (detail in details) {
                                copiesByProductId[detail.productId] = detail.copy
                            }
                        }
                        digestViewModel.mainHandler.post(TaskRunnable(digestViewModel, copiesByProductId))
                    }
                }
            }
            // Nothing happens once the fragment is detached; otherwise the swipe spinner, progress
            // bar and loading view are stopped first, whatever follows.
            1 -> {
                val digestArticleFragment = this.target as DigestArticleFragment
                @Suppress("UNCHECKED_CAST")
                val trendList = this.list as ArrayList<TrendItem>
                val refresh = this.refresh
                val mode = this.mode
                if (digestArticleFragment.isAdded) {
                    digestArticleFragment.swipeLayout.setRefreshing(false)
                    digestArticleFragment.unconnectView?.updateUnConnectMessage()
                    ViewUtils.setVisibleOrGone(false, digestArticleFragment.loadingProgressBar)
                    digestArticleFragment.scrollListener?.hideLoadingView(digestArticleFragment.recyclerView)
                    // isVisual records whether the batch went into the existing adapter; if not,
                    // the whole list is rebuilt below.
                    var isVisual = false
                    if (!digestArticleFragment.refreshing) {
                        val currentAdapter = digestArticleFragment.adapter
                        // && binds tighter than ||, so this reads ((adapter exists and holds at
                        // least 2 items) or refresh), and also requires that the RecyclerView
                        // shows an ArticleAdapter. With 1 item and no refresh the list is rebuilt
                        // instead of appended to.
                        if ((currentAdapter != null && currentAdapter.trendsList.size >= 2 || refresh) &&
                            digestArticleFragment.recyclerView.adapter is DigestArticleFragment.ArticleAdapter
                        ) {
                            // RecyclerView rejects adapter notifications while it computes layout,
                            // so the batch is skipped then; isVisual is still set, so no rebuild
                            // happens either.
                            if (!digestArticleFragment.recyclerView.isComputingLayout) {
                                val articleAdapter = digestArticleFragment.adapter
                                if (articleAdapter != null) {
                                    // An empty list takes the batch as is, without checking keys
                                    // or filling trendsByKey.
                                    if (articleAdapter.trendsList.size == 0) {
                                        articleAdapter.trendsList.addAll(trendList)
                                        articleAdapter.notifyDataSetChanged()
                                    } else {
                                        val startPosition = articleAdapter.trendsList.size
                                        if (trendList.size != 0) {
                                            // Keeps only items whose key is non-null and not yet
                                            // in trendsByKey, registering each key as it goes so
                                            // duplicates inside the batch are dropped too.
                                            // Example: 10 shown, 5 arrive, 2 already known and 1
                                            // with a null key, so 2 are appended at positions 10
                                            // and 11.
                                            val uniqueItemList = ArrayList<TrendItem>()
                                            for (trendItem in trendList) {
                                                if (articleAdapter.getTrendKey(trendItem) != null) {
                                                    val trendKey = articleAdapter.getTrendKey(trendItem)
                                                    if (!articleAdapter.trendsByKey.containsKey(trendKey)) {
                                                        uniqueItemList.add(trendItem)
                                                        articleAdapter.trendsByKey[articleAdapter.getTrendKey(trendItem)!!] = trendItem
                                                    }
                                                }
                                            }
                                            val lastIndex = uniqueItemList.size - 1
                                            if (lastIndex >= 0) {
                                                for (index in 0..lastIndex) {
                                                    if (index < uniqueItemList.size) {
                                                        articleAdapter.trendsList.add(uniqueItemList[index])
                                                    }
                                                }
                                            }
                                            // Called even when nothing survived the filter; the
                                            // range count is then 0.
                                            articleAdapter.notifyItemRangeInserted(startPosition, uniqueItemList.size)
                                        }
                                    }
                                }
                            }
                            // loadCount acts as a toggle: from 0 it just becomes 1; from 1 or more
                            // it clears cache.loading, resets to 0 and becomes 1 again, so loading
                            // is cleared on every append except when loadCount was 0 before.
                            if (digestArticleFragment.loadCount >= 1) {
                                digestArticleFragment.cache.loading = false
                                digestArticleFragment.loadCount = 0
                            }

                            digestArticleFragment.loadCount++
                            isVisual = true
                        }
                    }

                    // On the rebuild path loading is always cleared, and the type-specific texts
                    // are set before the adapter is replaced.
                    if (!isVisual) {
                        digestArticleFragment.cache.loading = false
                        // Type 8 inside DigestArticleListDetailActivity shows that activity's
                        // count for its own keywords, while types 3 and 9 put the fragment's
                        // keyword into the no-data text.
                        if (digestArticleFragment.type == 8 && digestArticleFragment.activity is DigestArticleListDetailActivity) {
                            val activity = digestArticleFragment.activity as DigestArticleListDetailActivity
                            activity.searchCountText?.setVisibility(View.VISIBLE)
                            activity.searchCountText?.setText(
                                AppUtils.searchResultText(activity, mode, activity.keywords)
                            )
                        }
                        val articleType = digestArticleFragment.type
                        if (articleType == 3 || articleType == 9) {
                            digestArticleFragment.noDataView.setText(
                                digestArticleFragment.getString(R.string.SorryCantFindAnyResult)
                                    .format(digestArticleFragment.keyword)
                            )
                        }
                        // The old adapter is emptied and told of the removal before a new
                        // ArticleAdapter is built from trendList and attached.
                        val articleAdapter9 = digestArticleFragment.adapter
                        if (articleAdapter9 != null && !articleAdapter9.trendsList.isEmpty()) {
                            val size = articleAdapter9.trendsList.size
                            articleAdapter9.trendsList.clear()
                            articleAdapter9.notifyItemRangeRemoved(0, size)
                        }
                        digestArticleFragment.setupLayoutManager(digestArticleFragment.appContext)
                        digestArticleFragment.adapter = digestArticleFragment.ArticleAdapter(trendList, mode)
                        digestArticleFragment.recyclerView.setAdapter(
                            digestArticleFragment.adapter
                        )
                        // While refreshing is set, every batch takes this rebuild path, which then
                        // clears the flag so later batches can append.
                        digestArticleFragment.refreshing = false
                        digestArticleFragment.recyclerView.setRecyclerListener(
                            ArticleRecyclerListener(
                                digestArticleFragment
                            )
                        )

                        // SearchCount
                        val keywords = digestArticleFragment.keyword
                        // Applies only inside SearchActivity with a searchCount view; keywords
                        // here is the fragment's keyword, not the activity's.
                        if (digestArticleFragment.activity != null && digestArticleFragment.activity is SearchActivity) {
                            val activity = digestArticleFragment.activity as SearchActivity
                            if (activity.searchCount != null) {
                                val viewPager = activity.viewPager
                                // The cast to RelativeLayout.LayoutParams further down relies on
                                // this check.
                                if (viewPager != null && viewPager.getLayoutParams() is RelativeLayout.LayoutParams) {
                                    // Mode 0 collapses the count view to zero height; any other
                                    // mode gives it 48 dp converted to pixels, and the gravity
                                    // differs between the two.
                                    if (mode == 0) {
                                        activity.searchCount.getLayoutParams().height =
                                            0
                                        activity.searchCount
                                            .setGravity(17)
                                    } else {
                                        activity.searchCount.getLayoutParams().height =
                                            DeviceUtils.dpToPixelsFloat(activity.context, 48.0f)
                                                .toInt()
                                        activity.searchCount
                                            .setGravity(16)
                                    }
                                    activity.searchCount
                                        .setText(
                                            AppUtils.searchResultText(
                                                activity,
                                                mode,
                                                keywords
                                            )
                                        )
                                    // The count is made visible, and the pager laid out against
                                    // tv_search_count, only when the pager has exactly one child.
                                    if (activity.viewPager.getChildCount() == 1) {
                                        activity.searchCount.setVisibility(View.VISIBLE)
                                        (activity.viewPager.getLayoutParams() as RelativeLayout.LayoutParams)
                                            .addRule(
                                                3,
                                                com.caldenor.apt.priviren.R.id.tv_search_count
                                            )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // With a pending refresh, the list is bound and edit mode is left first. Then,
                // unless needsReload is set, the batch is merged into the existing adapter and the
                // method returns; otherwise the list is bound again.
                val fragment = this.target as DigestFavoriteFragment
                val mode = this.mode
                @Suppress("UNCHECKED_CAST")
                val trendList = this.list as ArrayList<TrendItem>
                val refresh = this.refresh
                fragment.unconnectView?.updateUnConnectMessage()
                // The view is looked up twice, and the cast to RecyclerView happens only after the
                // first lookup found it.
                if (fragment.view?.findViewById<View>(com.caldenor.prisaria.R.id.favoriteRecyclerview) != null) {
                    val scrollListener = fragment.scrollListener
                    if (scrollListener != null) {
                        val recyclerView = fragment.view?.findViewById<View>(com.caldenor.prisaria.R.id.favoriteRecyclerview)
                        scrollListener.hideLoadingView(recyclerView as RecyclerView)
                    }
                }
                // This does not return, so the merge or bind below still runs afterwards with the
                // same list.
                if (fragment.pendingRefresh) {
                    fragment.bindTrendList(mode, trendList)
                    fragment.pendingRefresh = false
                    fragment.exitEditMode()
                }
                if (!fragment.needsReload) {
                    val articleAdapter = fragment.adapter
                    // Appends only when the adapter exists and either this is a refresh or it
                    // already shows items; otherwise control falls through to the bind below.
                    if (articleAdapter != null && (refresh || articleAdapter.itemCount > 0)) {
                        if (articleAdapter.trendsList.size == 0) {
                            articleAdapter.trendsList.addAll(trendList)
                            articleAdapter.notifyDataSetChanged()
                        } else {
                            val droppedStartPosition = articleAdapter.trendsList.size
                            if (trendList.size != 0) {
                                // Same key filter as the article branch, using getItemKey: null
                                // keys and keys already in trendsByKey are skipped, including
                                // repeats within the batch.
                                val droppedUniqueItems = ArrayList<TrendItem>()
                                for (droppedTrend in trendList) {
                                    if (articleAdapter.getItemKey(droppedTrend) != null) {
                                        val itemKey = articleAdapter.getItemKey(droppedTrend)
                                        if (!articleAdapter.trendsByKey.containsKey(itemKey)) {
                                            droppedUniqueItems.add(droppedTrend)
                                            articleAdapter.trendsByKey[articleAdapter.getItemKey(droppedTrend)!!] = droppedTrend
                                        }
                                    }
                                }
                                val droppedUniqueCount = droppedUniqueItems.size - 1
                                if (droppedUniqueCount >= 0) {
                                    var index = 0
                                    // Runs index from 0 through droppedUniqueCount inclusive.
                                    while (true) {
                                        if (index < droppedUniqueItems.size) {
                                            articleAdapter.trendsList.add(droppedUniqueItems[index])
                                            // Each appended trend gets an unselected
                                            // SelectableItem, so selectableItems grows with
                                            // trendsList on this path; the empty-list path above
                                            // fills only trendsList.
                                            val sItem = SelectableItem()
                                            sItem.trend = droppedUniqueItems[index]
                                            sItem.selected = false
                                            articleAdapter.selectableItems.add(sItem)
                                        }
                                        if (index == droppedUniqueCount) break
                                        index++
                                    }
                                }
                                articleAdapter.notifyItemRangeInserted(droppedStartPosition, droppedUniqueItems.size)
                            }
                        }
                        // In this branch, loading is cleared only on the append path; the bind
                        // path below leaves it as it was.
                        fragment.loading = false
                        return
                    }
                }
                // Any exception, such as the swipe layout lookup returning null, is printed and
                // swallowed; if it is thrown before the last line, needsReload stays set and the
                // next call binds again.
                try {
                    fragment.bindTrendList(
                        mode,
                        trendList
                    )
                    (fragment.view?.findViewById<View>(com.caldenor.prisaria.R.id.laySwipe) as SwipeRefreshLayout)
                        .setRefreshing(false)
                    fragment.selectionManager.dismissDialog()
                    fragment.needsReload = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
