/*
 * A fragment that lists digest articles in a RecyclerView with pull-to-refresh, and on large
 * screens lays them out in a staggered grid of two or three columns. Loads run on a single-thread
 * executor created in onCreateView. loadArticles hands a DigestSearchTask to it unless the shared
 * cache reports a load already in progress. The inner ArticleAdapter binds rows and asks for the
 * next page when the second-to-last item is bound. For list type 2 it also adds a full-span header
 * whose tag bar is filled in the background. EventHub change callbacks set the read flag of the
 * item whose index is saved in the "digest_sp" preferences. The query (type, keyword, categoryId,
 * editorKey, productOrOwnerId) is read from the arguments and the host activity's intent and
 * passed unchanged to every load.
 */
package app.digest

import android.animation.ObjectAnimator
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.access.EventHub
import app.account.LoginManager
import app.dialog.CancelTaskFragment
import app.player.TaskRunnable
import app.redeem.ViewInflater
import app.store.DigestAdapter
import app.task2.ActionRunnable
import app.ui.RefreshCallback
import app.util.AnalyticsTracker
import app.util.BugReportLogger
import app.util.DeviceUtils
import app.util.NetworkChecker
import app.util.ViewUtils
import account.DigestArticleManager
import account.DigestRefreshRunnable
import app.trends.TrendItem
import com.caldenor.apt.priviren.R
import com.caldenor.prisaria.DigestArticleListDetailActivity
import com.caldenor.prisaria.SearchActivity
import com.caldenor.prisaria.view.DigestUnconnectView
import com.caldenor.prisaria.view.OnScrollArticleListener
import com.caldenor.view.RecyclerViewEmptySupport
import app.parser.JsonListParser
import app.logging.ErrorLogger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DigestArticleFragment : CancelTaskFragment(), EventHub.ChangeListener {
    /**
     * Shared load state: its loading flag blocks new loads and its noMoreData flag stops paging;
     * the same instance goes to the scroll listener and to DigestRefreshRunnable.
     */
    @JvmField
    val cache = DigestArticleManager()
    /**
     * Set to the host activity in onCreate, so any use before onCreate throws.
     */
    lateinit var appContext: Context
    //列表型態
    @JvmField
    var type: Int = 0
    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerViewEmptySupport
    var unconnectView: DigestUnconnectView? = null
    lateinit var noDataView: TextView
    lateinit var newArticleHint: TextView
    /**
     * onChanged returns at once while this is null.
     */
    @JvmField
    var adapter: ArticleAdapter? = null
    lateinit var loadingProgressBar: ProgressBar
    lateinit var prefs: SharedPreferences
    /**
     * Set to true when refreshArticles starts a pull-to-refresh load.
     */
    @JvmField
    var refreshing: Boolean = false
    @JvmField
    var pendingHint: Boolean = false
    @JvmField
    var keyword: String = ""
    @JvmField
    var categoryId: Int = 0
    /**
     * Created in onCreateView and shut down with shutdownNow in onDestroyView; while it is null,
     * loadArticles does nothing.
     */
    private var executor: ExecutorService? = null
    /**
     * Kept so setupLayoutManager can remove the previous decoration before adding a new one.
     */
    private var itemDecoration: SpacingItemDecoration? = null
    @JvmField
    var scrollListener: OnScrollArticleListener? = null
    /**
     * Read from the arguments on every access; it is 0 when there are no arguments or no key.
     */
    private val editorKey: Int
        get() = arguments?.getInt("editor_bundle_key") ?: 0
    /**
     * Prefers "keywords_intent_key" from the intent of a DigestArticleListDetailActivity host. It
     * falls back to the "keywords_bundle_key" argument only when that is empty, and returns ""
     * when neither is set.
     */
    val keywords: String
        get() {
            var keywords = ""
            if (activity != null && activity is DigestArticleListDetailActivity) {
                activity?.let { it ->
                    keywords = it.intent?.getStringExtra("keywords_intent_key").orEmpty()
                }
            }
            if (TextUtils.isEmpty(keywords) && arguments != null) {
                if (arguments?.getString("keywords_bundle_key") != null) {
                    keywords = arguments?.getString("keywords_bundle_key", keywords).orEmpty()
                }
            }
            return keywords
        }

    //productId或是ownerId
    private val productOrOwnerId: Int
        get() {
            // Only a DigestArticleListDetailActivity host supplies this id; any other host, or a
            // missing extra, gives 0.
            if (activity != null && activity is DigestArticleListDetailActivity) {
                activity?.let {
                    return it.intent?.getIntExtra("productId_or_ownerId_bundle_key", 0) ?: 0
                }
            }
            return 0
        }

    @JvmField
    var loadCount = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * The layout is rebuilt only on large screens, and only when the adapter's expandedItem pair
     * has true as its second value, so the column count follows the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (DeviceUtils.isLargeScreen(context)) {
            if (adapter != null && adapter?.expandedItem != null
                && adapter?.expandedItem?.second == true
            ) {
                // recalculate GridLayoutManager span for each orientation
                setupLayoutManager(appContext)
            }
        }
    }

    /**
     * Each call installs a fresh layout manager. On a large screen, orientation 1 gives 2 columns
     * and any other orientation gives 3, both with spacing 16; other screens get 1 column with
     * spacing 0.
     */
    fun setupLayoutManager(context: Context?) {
        DeviceUtils.isLargeScreen(context).let {
            val span: Int
            val margin: Int
            if (it) {
                val orientation: Int = DeviceUtils.getOrientation(context)
                if (orientation == 1) {
                    span = 2 // 直向為2，其餘為3
                    margin = 16
                } else {
                    span = 3
                    margin = 16
                }
            } else {
                span = 1
                margin = 0
            }
            recyclerView.layoutManager = StaggeredGridLayoutManager(span,
                StaggeredGridLayoutManager.VERTICAL)
            // Removing the old decoration first stops repeated calls from stacking spacing.
            itemDecoration?.run {
                recyclerView.removeItemDecoration(this)
            }
            itemDecoration = SpacingItemDecoration(margin)
            itemDecoration?.run {
                recyclerView.addItemDecoration(this)
            }
        }
    }

    /**
     * The first argument of buildPageTitle is 0 when the "is_from_main_page" argument is true and
     * 13 otherwise; the title text is the prefix followed by the content.
     */
    fun trackScreen(prefix: String, keyContent: String) {
        val isFromMainPage = if (arguments == null) {
            false
        } else {
            arguments!!.getBoolean("is_from_main_page", false)
        }
        val screenName: String = app.util.EventTracker.buildPageTitle(if (!isFromMainPage) 13 else 0, prefix + keyContent)
        AnalyticsTracker.getInstance()
        BugReportLogger.log()
    }

    /**
     * Reads the list type from "arg_type" before the screen-tracking branches use it, and throws
     * if the fragment is not attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appContext = activity!!
        if (arguments != null) {
            type = arguments?.getInt("arg_type") ?: 0
        }
        // Screens are tracked only inside DigestArticleListDetailActivity or SearchActivity. Types
        // 1 and 2 use fixed labels and types 3 and 8 use the keywords. Types 4, 6 and 7 use the
        // detail activity's keywords and are skipped under SearchActivity; other types are not
        // tracked.
        if (activity != null) {
            if (activity is DigestArticleListDetailActivity ||
                    activity is SearchActivity) {
                if (type == 1) {
                    trackScreen("列表頁 - ", "我的興趣")
                } else if (type == 2) {
                    trackScreen("列表頁 - ", "熱門趨勢")
                } else if (type == 8) {
                    trackScreen("搜尋 - ", keywords)
                } else if (type == 3) {
                    trackScreen("搜尋 - ", keywords)
                } else if(type == 4) {
                    if(activity != null && activity is DigestArticleListDetailActivity) {
                        trackScreen("列表頁 - ", "所有主題/" + (activity as DigestArticleListDetailActivity).keywords)
                    }
                } else if(type == 7) {
                    if(activity != null && activity is DigestArticleListDetailActivity) {
                        trackScreen("列表頁 - ", "出版社/" + (activity as DigestArticleListDetailActivity).keywords)
                    }
                } else if(type == 6) {
                    if(activity != null && activity is DigestArticleListDetailActivity) {
                        trackScreen("列表頁 - ", "書籍/" + (activity as DigestArticleListDetailActivity).keywords)
                    }
                }
            }
        }
        setLoading(false)
    }

    /**
     * Views are bound and the executor is created before the first loadArticles call at the end,
     * because loadArticles drops the request while the executor is null.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val parent: View = inflater.inflate(R.layout.fragment_digest_article_list,
            container,
            false)
        recyclerView = parent.findViewById(R.id.ryclerview_article) as RecyclerViewEmptySupport
        newArticleHint = parent.findViewById(R.id.tv_new_article_hint)
        loadingProgressBar = parent.findViewById(R.id.loadingProgressBar)
        swipeLayout = parent.findViewById(R.id.laySwipe)
        unconnectView = parent.findViewById(R.id.unconnect_view)
        noDataView = parent.findViewById(com.example.pubushow.R.id.txtNoData)
        executor = Executors.newSingleThreadExecutor()
        // Registering here lets onChanged receive read-state changes; onDestroyView removes the
        // registration.
        EventHub.getInstance().tasks.add(this)
        unconnectView!!.setReloadListener(
            ReloadListener(this
            )
        )
        // 未登入時不顯示空資料訊息
        if (LoginManager.getInstance().hasLoginInfo(appContext)) {
            recyclerView.setEmptyView(noDataView)
        }
        recyclerView.setUnConnectView(unconnectView)
        // Casting assumes the default animator is a SimpleItemAnimator; turning off change
        // animations makes notifyItemChanged from onChanged redraw the row without a cross-fade.
        val animator: RecyclerView.ItemAnimator? = recyclerView.itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
        scrollListener = OnScrollArticleListener(cache)
        recyclerView.addOnScrollListener(OnScrollArticleListener(cache))
        swipeLayout.setColorSchemeResources(
            android.R.color.holo_red_light,
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )
        swipeLayout.setOnRefreshListener(
            RefreshCallback(
            this
        ))
        setupLayoutManager(appContext)
        // The keyword is taken once per view. setKeyword later changes only the arguments, so
        // refreshArticles keeps this value until the view is recreated.
        keyword = keywords
        // This local shadows the field; it comes from the intent's "categoryid_key" when the host
        // is a DigestArticleListDetailActivity and is 0 otherwise.
        var categoryId = 0
        if (activity != null && activity is DigestArticleListDetailActivity) {
            val activity = activity as DigestArticleListDetailActivity
            categoryId = activity.intent?.getIntExtra("categoryid_key",
                0) ?: 0
        }
        this.categoryId = categoryId
        recyclerView.setLoadingView(loadingProgressBar)
        // The first load starts at pageStart 0 with pageSize 0.
        loadArticles(this.categoryId, editorKey, keyword, type, 0, 0, productOrOwnerId)
        return parent
    }

    /**
     * TaskRunnable2 gets the cache directory path on a one-off executor; shutdown still lets the
     * queued task finish. The load executor is then stopped with shutdownNow, which interrupts a
     * running load and discards queued ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let {
            val threadPool = Executors.newSingleThreadExecutor()
            threadPool.submit(
                app.player.TaskRunnable2(it.cacheDir.path)
            )
            threadPool.shutdown()
        }
        if (executor != null) {
            executor!!.shutdownNow()
        }
        EventHub.getInstance().tasks.remove(this)
    }

    /**
     * Clearing the loading flag keeps a load that was cut short from blocking loadArticles later.
     */
    override fun onPause() {
        super.onPause()
        cache.loading = false
    }

    /**
     * For type 1, the shared page size becomes 10 divided by the number of chosen categories,
     * using integer division. Three categories give 3 and four give 2. More than ten give 0, which
     * is ignored so the old page size stays; an empty list changes nothing.
     */
    override fun onResume() {
        super.onResume()
        if (context != null && type == 1 && context != null) {
            if (DigestCategoryStore(context!!, 11).getChosenCategories() != null) {
                val keywordList = DigestCategoryStore(context!!, 11).getChosenCategories()!!
                if (keywordList.size != 0) {
                    val size = 10 / DigestCategoryStore(context!!, 11).getChosenCategories()!!.size
                    if (size != 0) {
                        DigestArticleManager.pageSize = size
                    }
                }
            }
        }
    }

    /**
     * Reads "currentPosition" from "digest_sp" as an index into trendsList. It returns when the
     * list is empty, the index is out of range or the flag already equals b. Exceptions are
     * logged, not rethrown.
     */
    override fun onChanged(b: Boolean) {
        try {
            if (adapter == null) {
                return
            }
            val name = "digest_sp"
            prefs = appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
            val position = prefs.getInt("currentPosition", 0)
            if (adapter?.trendsList?.isEmpty() == true || position >= adapter!!.trendsList.size) {
                return
            }
            if (adapter!!.trendsList[position].dataBean.isRead == b) {
                return
            }
            adapter!!.trendsList[position].dataBean.isRead = b
            // For type 2 the header takes row 0, so list index 4 becomes adapter row 5; both
            // highlightedPosition and notifyItemChanged use this row number.
            var pos = position
            if (type == 2) {
                pos++
            }
            adapter!!.highlightedPosition = pos
            adapter!!.notifyItemChanged(pos)
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.e("catch exception!! 791 DigestArticleFragment")
            ErrorLogger.d(appContext, e)
        }
    }

    /**
     * 隱藏或顯示更多文章提示及其 UI 效果。
     * show 是否顯示更多文章提示
     */
    fun showNewArticleHint(show: Boolean) {
        // The hint is made visible in both directions. Hiding slides it from Y 20 to -100 over 500
        // ms instead of setting it to gone.
        ViewUtils.setVisibleOrGone(true, newArticleHint)
        //判斷顯示隱藏動畫
        val anim = if (show) ObjectAnimator.ofFloat(newArticleHint,
            "Y",
            -100F,
            20F) else ObjectAnimator.ofFloat(newArticleHint,
            "Y",
            20F,
            -100F)
        anim.interpolator = AccelerateInterpolator()
        anim.duration = 500
        anim.start()
        // A click listener is attached only when showing; hiding leaves any earlier listener in
        // place.
        if (!show) {
            return
        }
        newArticleHint.setOnClickListener(
            ArticleClickListener(this
            )
        )
    }

    /**
     * The request is dropped, not queued, while cache.loading is true or the executor is null, so
     * callers must trigger it again later.
     */
    fun loadArticles(categoryId: Int, editorKey: Int, keyword: String, type: Int, pageStart: Int, pageSize: Int, productOrOwnerId: Int) {
        val arr = ArrayList<Any>()
        if (!cache.loading) {
            executor?.run{
                execute(DigestSearchTask(this@DigestArticleFragment, type, editorKey, keyword, categoryId, pageStart, pageSize, productOrOwnerId))
            }
        }
    }

    /**
     * Returns true on every path. When a load is running or there is no network it only stops the
     * spinner; otherwise it rebuilds the layout and reloads from pageStart 0.
     */
    fun refreshArticles(): Boolean {
        if (cache.loading || !NetworkChecker.getInstance().isConnected(appContext)) {
            swipeLayout.setRefreshing(false)
            return true
        }
        refreshing = true
        swipeLayout.setRefreshing(true)
        setupLayoutManager(appContext)
        loadArticles(
            categoryId,
            editorKey,
            keyword,
            type,
            0, // pageStart
            0, // pageSize
            productOrOwnerId
        )
        return true
    }

    /**
     * Only the arguments change. The keywords getter reads this value only when the host intent
     * gives no keywords, and the keyword field keeps its old value.
     */
    fun setKeyword(keyword: String) {
        if (arguments != null) {
            arguments?.putString("keywords_bundle_key", keyword)
        }
    }

    /**
     * Adapter over trendsList. For type 2 it puts one full-span header before the articles, so
     * list indexes are one less than adapter positions.
     */
    inner class ArticleAdapter internal constructor(list: ArrayList<TrendItem>, type: Int) :
        DigestAdapter(list, appContext, activity) {
        private val headerViewType = 1
        val itemViewType = 2
        /**
         * Items are keyed as ownerId_id, so ownerId 12 and id 345 give "12_345". Items without
         * dataBean are left out.
         */
        val trendsByKey = HashMap<String, TrendItem?>()
        /**
         * Adapter position, header included, whose unread icon is hidden on bind; -1 marks no row.
         */
        var highlightedPosition: Int = -1

        /**
         * Fills trendsByKey once from the starting list, skipping items that have no dataBean.
         */
        init {
            if (trendsList.isNotEmpty()) {
                for (link in trendsList) {
                    if (link.dataBean == null) {
                        continue
                    }
                    trendsByKey[link.dataBean?.ownerId
                        .toString() + "_" + link.dataBean?.id.toString()] = link
                }
            }
        }

        /**
         * For type 2 with items, one row is added for the header, so 10 items give 11 rows; an
         * empty list gives 0 rows and no header.
         */
        override fun getItemCount(): Int {
            if (type == 2 && trendsList.isNotEmpty()) {
                return trendsList.size + 1
            }
            return trendsList.size
        }

        override fun getItemViewType(position: Int): Int {
            if (position == 0 && type == 2) {
                return headerViewType
            }
            return itemViewType
        }

        /**
         * Position 0 for a HeaderViewHolder is bound as a full-span header and returns early. When
         * online, its tag bar is filled by ActionRunnable on a pool that shuts down after the
         * task. Article rows map adapter position to list index by subtracting one for type 2.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            //判斷是否為熱門趨勢的tag
            var loadingMore = false
            if (i == 0 && holder is HeaderViewHolder) {
                loadingMore = true
                if (type == 2) {
                    val params = StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.isFullSpan = true
                    holder.itemView.layoutParams = params
                    if (NetworkChecker.getInstance().isConnected(holder.itemView.context)) {
                        val threadPool = Executors.newCachedThreadPool()
                        threadPool.submit(
                            ActionRunnable(5, this@DigestArticleFragment, holder.tagScroll, holder.tagContainer)
                        )
                        threadPool.shutdown()
                    }
                } else {
                    ViewUtils.setVisibleOrGone(false, holder.tagScroll)
                }
            }

            if (loadingMore) {
                return
            }
            val layoutParams = StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.isFullSpan = false
            holder.itemView.layoutParams = layoutParams
            // The item view's tag holds the list index, so it does not count the header.
            var actIdx = i
            if (type == 2) {
                actIdx = i - 1
            }
            holder.itemView.tag = actIdx
            if (actIdx < 0) {
                return
            }


            //顯示文章內容
            if (actIdx >= 0 && trendsList.size != 0 && trendsList.size > actIdx && trendsList[actIdx]?.dataBean != null) {
                // Only article holders are bound; the item must exist and have a dataBean.
                if (holder is DigestAdapter.ArticleViewHolder) {
                    //判斷是否需要Loading下一頁
                    if (actIdx % 10 == 0 && actIdx >= 10 && this@DigestArticleFragment.activity != null) {
                        // At list indexes 10, 20, 30 and so on, DigestRefreshRunnable checks
                        // against the first item's dataBean; its callback shows the new-article
                        // hint.
                        val threadPool = Executors.newSingleThreadExecutor()
                        threadPool.submit(
                            DigestRefreshRunnable(
                                cache,
                                keyword,
                                type,
                                categoryId,
                                editorKey,
                                trendsList[0].dataBean,
                                productOrOwnerId,
                                this@DigestArticleFragment.activity!!
                            ) { showNewArticleHint(true) }
                        )
                        threadPool.shutdown()
                    }
                    //內容圖片是否顯示
                    val articleViewHolder = holder
                    resetImageLayout(actIdx, articleViewHolder)
                    bindArticle(actIdx, articleViewHolder)
                    //標示文章是否已讀
                    val highlighted = highlightedPosition == i
                    // Compared with the adapter position i, not actIdx, to match the shifted row
                    // stored by onChanged.
                    if (highlighted) {
                        articleViewHolder.unreadIcon.visibility = View.GONE
                    }
                    //點選開啟相關綁定資料的頁面
                    if (type == 5 || type == 9) {
                        // Types 5 and 9 open the linked page on click; onCreateViewHolder also
                        // gives these types the EDITOR layout.
                        holder.itemView.setOnClickListener(ArticleLinkClickListener(this, actIdx))
                    }

                    //是否顯示 loading 下一頁
                    // 倒數第 2 筆才繼續 loadMore
                    val threshold = trendsList.size - 1 - 1
                    // The threshold is the second-to-last index, with negatives clamped to 0. With
                    // 20 items, binding index 18 loads with pageStart 18 and pageSize 19. With one
                    // item the threshold is 0, which is also the last index, so no load starts.
                    val realThreshold = if (threshold <= 0) 0 else threshold
                    if (actIdx == realThreshold) {
                        if (!cache.noMoreData &&
                            !cache.loading &&
                            actIdx != trendsList.size - 1 &&
                            type != 9
                        ) {
                            loadArticles(
                                categoryId,
                                editorKey,
                                keyword,
                                type,
                                actIdx,
                                trendsList.size - 1,
                                productOrOwnerId
                            )
                        }
                    }
                }
            }
        }

        /**
         * Here type is the view type from getItemViewType, so the list type is read through
         * this@DigestArticleFragment.
         */
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            if (type == headerViewType) {
                val headerView =
                    ViewInflater.inflate2(parent, R.layout.keyword_header, parent, false)
                return HeaderViewHolder(headerView)
            }
            val articleView =
                ViewInflater.inflate2(parent, R.layout.digest_article_item, parent, false)
            val itemType =
                if (this@DigestArticleFragment.type == 5
                    || this@DigestArticleFragment.type == 9
                ) app.store.DigestAdapter.ArticleItemType.EDITOR
                else app.store.DigestAdapter.ArticleItemType.DEFAULT
            return DigestAdapter.ArticleViewHolder(articleView, itemType)
        }

        /**
         * Builds the same ownerId_id key used by trendsByKey, or null when the item has no
         * dataBean.
         */
        fun getTrendKey(trend: TrendItem): String? {
            if (trend.dataBean == null) {
                return null
            }
            return trend.dataBean?.ownerId
                .toString() + "_" + trend.dataBean?.id.toString()
        }

        /**
         * Holds the horizontal scroller and the row that the header's tag views go into.
         */
        inner class HeaderViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView) {
            val tagScroll: HorizontalScrollView =
                headerView.findViewById(R.id.hs_digest_tag_zone)
            val tagContainer: LinearLayout =
                headerView.findViewById(R.id.ll_tag_zone)
        }
    }

    companion object {
        const val ZERO: Int = 0

        /**
         * return instance
         * type 列表型態
         */
        @JvmStatic fun newInstance(type: Int): DigestArticleFragment {
            val instance = DigestArticleFragment()
            val bundle = Bundle()
            // onCreate reads this key to choose the list type.
            bundle.putInt("arg_type", type)
            instance.arguments = bundle
            return instance
        }

        /**
         * return instance
         * type 列表型態
         * isTimeSortMode 是否為時間排序
         */
        @JvmStatic fun newInstanceFromMainPage(type: Int, isTimeSortMode: Boolean, isFromMainPage: Boolean): DigestArticleFragment {
            val instance = DigestArticleFragment()
            val bundle = Bundle()
            bundle.putInt("arg_type", type)
            bundle.putBoolean("isTimeSortMode", isTimeSortMode)
            // trackScreen reads this flag to pick the page-title argument.
            bundle.putBoolean("is_from_main_page", isFromMainPage)
            instance.arguments = bundle
            return instance
        }
    }
}
