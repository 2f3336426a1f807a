/*
 * Shows the signed-in user's favorite digest articles in a RecyclerView and lets them be selected
 * in an edit mode. Pages of 20 are fetched by submitting a DigestLoadRunnable to a single-thread
 * executor. A new page list is shown by calling bindTrendList, which replaces the adapter and
 * clears the `loading` flag that makes fetchArticles drop requests. Loads begin in onCreate, on a
 * member-state broadcast with login info, on an EventHub data change, and when the last row is
 * bound. The receiver and EventHub listener live from onCreateView to onDestroyView, and the
 * executor from onCreate to onDestroy.
 */
package com.caldenor.prisaria.fragment.bookcase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.access.EventHub
import account.DigestArticleManager
import app.account.LoginManager
import app.prisaria.listeners.TouchTintHandler
import app.bookcase2.DigestLoadRunnable
import app.bookcase2.FavoriteClickListener
import app.click.ViewActionClickListener
import app.contentstore.ui.SwipeRefreshAction
import app.trends.SelectableItem
import app.trends.TrendItem
import app.player.ActionClickListener
import app.player.ClickDispatcher
import app.player.TaskRunnable3
import app.player.ClickDispatcher2
import app.store.DigestAdapter
import app.ui.HomeFragment
import app.util.ProgressDialogHelper
import app.util.ToastUtils
import app.util.ViewUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.R
import com.caldenor.prisaria.view.DigestUnconnectView
import com.caldenor.prisaria.view.OnScrollArticleListener
import com.caldenor.view.PubuGridLayoutManager
import com.caldenor.view.RecyclerViewEmptySupport
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DigestFavoriteFragment : HomeFragment(), EventHub.DataListener {
    /**
     * Filled in onAttach from the host context or the parent fragment; when both implement the
     * interface, the parent fragment wins because it is checked second.
     */
    var statusListener: BookcaseItemsModuleFragment.OnStatusListener? = null
    /**
     * Shared with the OnScrollArticleListener built in onViewCreated.
     */
    @JvmField var articleListState: DigestArticleManager = DigestArticleManager()
    /**
     * While true, fetchArticles ignores calls and onBindViewHolder does not page; bindTrendList
     * sets it back to false.
     */
    @JvmField var loading: Boolean = false
    /**
     * Single thread, so submitted loads run one at a time in submission order; while null,
     * fetchArticles submits nothing.
     */
    var executor: ExecutorService? = null
    lateinit var mContext: Context
    var editBar: RelativeLayout? = null
    var selectionManager: ProgressDialogHelper = ProgressDialogHelper()
    var selectAllBar: RelativeLayout? = null
    /**
     * Replaced on every bindTrendList and null until the first one, so callers check it before
     * use.
     */
    @JvmField var adapter: FavoriteArticleAdapter? = null
    var moveBar: RelativeLayout? = null
    var deleteBar: RelativeLayout? = null
    var cancelBar: RelativeLayout? = null
    /**
     * Set to true only by onDataChanged, just before it restarts loading.
     */
    @JvmField var needsReload: Boolean = false
    @JvmField var unconnectView: DigestUnconnectView? = null
    var pendingRefresh: Boolean = false
    @JvmField var scrollListener: OnScrollArticleListener? = null
    // 广播接收器
    var networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Ignores every action but the member-state change; without login info it empties the
        // list, otherwise it shows the progress bar and reloads from the first page.
        override fun onReceive(context: Context?, intent: Intent?) {
            // 获取广播的 action
            val action = intent?.action

            // 检查 Fragment 是否已附加到 Activity
            if (!isAdded) {
                return
            }

            if ("action_member_state_change" == action) {
                // 如果没有登录信息，清空列表
                if (!LoginManager.instance.hasLoginInfo(context)) {
                    // A failure while clearing is only printed, so the receiver keeps running.
                    try {
                        if (adapter != null) {
                            adapter!!.clearItems()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    //重新获取列表
                    val articleUnconnectView = view!!.findViewById<RecyclerViewEmptySupport>(R.id.favoriteRecyclerview)
                    articleUnconnectView.setLoadingView(view?.findViewById(R.id.loadingProgressBar))
                    // With no context nothing is reloaded; isRefresh false restarts at
                    // INITIAL_OFFSET.
                    loadArticles(context ?: return, false, 0, 0)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for onResume and for the adapter constructor, which read it later.
        mContext = context
        // Attaching fails with a RuntimeException unless the host context or the parent fragment
        // implements OnStatusListener.
        if (this.context !is BookcaseItemsModuleFragment.OnStatusListener &&
            parentFragment !is BookcaseItemsModuleFragment.OnStatusListener
        ) {
            throw RuntimeException(context.toString() + " must implement OnStatusListener")
        }

        if (context is BookcaseItemsModuleFragment.OnStatusListener) {
            statusListener = context
        }

        if (parentFragment is BookcaseItemsModuleFragment.OnStatusListener) {
            statusListener = parentFragment as BookcaseItemsModuleFragment.OnStatusListener
        }

        // onAttach comes before onCreateView, so on a first attach there is no view and this block
        // does nothing.
        if (view?.findViewById<View?>(R.id.fab) != null) {
            val fab = view!!.findViewById<FloatingActionButton>(R.id.fab)
            fab.visibility = View.VISIBLE
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = getContext()
        // Must be created before loadArticles below, or the first fetch would find no executor and
        // be dropped.
        executor = Executors.newSingleThreadExecutor()
        loadArticles(context, false, 0, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_digest_favorite, container, false)
        val filter = IntentFilter()
        filter.addAction("action_member_state_change")

        // Registered once per created view and unregistered in onDestroyView, keeping the pair
        // balanced when the view is created again.
        activity?.registerReceiver(networkReceiver, filter)
        editBar = root.findViewById<RelativeLayout?>(R.id.editBar)
        selectAllBar = root.findViewById<RelativeLayout?>(R.id.rl_select_all)
        moveBar = root.findViewById<RelativeLayout?>(R.id.rl_move)
        deleteBar = root.findViewById<RelativeLayout?>(R.id.rl_delete)
        cancelBar = root.findViewById<RelativeLayout?>(R.id.rl_cancel)
        unconnectView = root.findViewById<DigestUnconnectView>(com.caldenor.apt.priviren.R.id.unconnect_view)
        // Only delete and cancel stay in the edit bar; the delete bar is moved to the right edge
        // when its params are RelativeLayout ones.
        moveBar?.visibility = View.GONE
        selectAllBar?.visibility = View.GONE

        if (deleteBar!!.layoutParams is RelativeLayout.LayoutParams) {
            (deleteBar!!.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }

        selectAllBar?.setOnClickListener(ClickDispatcher(this))
        deleteBar?.setOnClickListener(ActionClickListener(this))
        cancelBar?.setOnClickListener(
            FavoriteClickListener(
                this,
                1
            )
        )
        // Removed again in onDestroyView, so onDataChanged only runs while a view exists.
        EventHub.getInstance().dataListeners.add(this)

        return root
    }

    /**
     * Needs the view, since it dereferences it before the context check; the reload restarts from
     * the first page.
     */
    override fun onDataChanged() {
        val articleUnconnectView = view!!.findViewById<RecyclerViewEmptySupport>(R.id.favoriteRecyclerview)
        articleUnconnectView.setLoadingView(view?.findViewById(R.id.loadingProgressBar))
        val context = getContext() ?: return
        needsReload = true
        loadArticles(context, false, 0, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver was registered on the activity, so it can be unregistered only while one is
        // attached.
        EventHub.getInstance().dataListeners.remove(this)
        if (activity != null) {
            requireActivity().unregisterReceiver(networkReceiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Created once in onCreate, so it is shut down only with the fragment, not with a view
        // the back stack may create again.
        executor?.shutdown()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Without login info the empty view is shown and any edit mode is left.
        if (!LoginManager.instance.hasLoginInfo(mContext)) {
            val noData = view?.findViewById<View>(R.id.rlFavoriteNoData)
            ViewUtils.setVisibleOrGone(true, noData)
            exitEditMode()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list switches between the empty, loading and unconnect views set here.
        val articleUnconnectView = view.findViewById<RecyclerViewEmptySupport>(R.id.favoriteRecyclerview)
        articleUnconnectView.setEmptyView(view.findViewById(R.id.rlFavoriteNoData))
        articleUnconnectView.setLoadingView(view.findViewById(R.id.loadingProgressBar))
        articleUnconnectView.setUnConnectView(unconnectView)
        unconnectView?.setReloadListener(FavoriteClickListener(this, 0))
        scrollListener = OnScrollArticleListener(articleListState)
        (view.findViewById<View>(R.id.favoriteRecyclerview) as RecyclerView).addOnScrollListener(
            scrollListener!!
        )

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.laySwipe)
        swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_red_light,
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )
        swipeRefreshLayout.setOnRefreshListener(SwipeRefreshAction(this))

        // Two columns on extra-large screens, one otherwise.
        val spanCount = if (MainApp.instance.isXLargeScreen) 2 else 1

        val layoutManager = PubuGridLayoutManager(
            DigestFavoriteFragment::class.java,
            context,
            spanCount
        )

        val recyclerView = view.findViewById<RecyclerViewEmptySupport>(R.id.favoriteRecyclerview)
        recyclerView.layoutManager = layoutManager

        val addButton = view.findViewById<FloatingActionButton>(R.id.fab)
        addButton.setOnClickListener(ClickDispatcher2(this))
        addButton.setOnTouchListener(TouchTintHandler(this))
    }

    /**
     * A refresh continues from offset i with the given count; otherwise it restarts at
     * INITIAL_OFFSET with count 0. Both use pages of 20. Example: binding row 19 of 20 items calls
     * loadArticles(ctx, true, 19, 20), which leads to fetchArticles(ctx, 19, 20, 20).
     */
    fun loadArticles(context: Context, isRefresh: Boolean, i: Int, count: Int) {
        if (isRefresh) {
            fetchArticles(context, i, 20, count)
        } else {
            val offset = INITIAL_OFFSET
            val pageCount = 0
            fetchArticles(context, offset, 20, pageCount)
        }
    }

    /**
     * Old items are cleared first so the previous adapter notifies its removals. The list must not
     * be null, because the adapter constructor forces it. This touches views, so it has to run on
     * the main thread.
     */
    fun bindTrendList(i: Int, list: ArrayList<TrendItem>?) {
        if (adapter != null) {
            adapter!!.clearItems()
        }
        adapter = FavoriteArticleAdapter(list, i)
        val recyclerView = view!!.findViewById<RecyclerViewEmptySupport>(R.id.favoriteRecyclerview)
        recyclerView.adapter = adapter
        loading = false
    }

    /**
     * Acts only when hosted by MainActivity. The adapter switch is skipped while RecyclerView
     * computes layout, because setEditMode calls notifyDataSetChanged, which RecyclerView rejects
     * at that time.
     */
    fun exitEditMode() {
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).slidingMenu.setTouchModeAbove(0)
            if (adapter != null) {
                val v = view!!.findViewById<RecyclerViewEmptySupport>(R.id.favoriteRecyclerview)
                if (!v.isComputingLayout) {
                    adapter?.setEditMode(false)
                }
            }

            restoreMainUi()
            editBar?.visibility = View.GONE
            selectionManager.dismissDialog()
        }
    }

    fun showEditMode() {
        // With no adapter or no items a toast is shown and the normal UI is kept instead of
        // entering edit mode.
        if (adapter == null || adapter?.selectableItems?.size == 0) {
            ToastUtils.showToast(
                context,
                getString(R.string.collection_no_article),
                20
            )

            restoreMainUi()
            return
        }

        val fileFlowListView = view?.findViewById<RecyclerViewEmptySupport?>(R.id.favoriteRecyclerview)
        if (fileFlowListView != null && !fileFlowListView.isComputingLayout) {
            adapter!!.setEditMode(true)
            editBar?.visibility = View.VISIBLE
        }
    }

    fun setFabVisibility(visibility: Int) {
        view!!.findViewById<FloatingActionButton>(R.id.fab).visibility = visibility
    }

    /**
     * Calls made while `loading` is true are dropped, not queued. The runnable takes its arguments
     * in the order offset, count, pageSize, which differs from this method's order.
     */
    fun fetchArticles(context: Context, offset: Int, pageSize: Int, count: Int) {
        if (loading) {
            return
        }
        executor?.submit(DigestLoadRunnable(this, context, offset, count, pageSize))
    }

    fun restoreMainUi() {
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).slidingMenu.setTouchModeAbove(0)
        }

        if (view?.findViewById<View?>(R.id.fab) != null) {
            val fab = view!!.findViewById<FloatingActionButton>(R.id.fab)
            fab.visibility = View.VISIBLE
        }
    }

    inner class FavoriteArticleAdapter(list: ArrayList<TrendItem>?,
                                       i: Int
    ) : DigestAdapter(list!!, mContext, activity) {
        /**
         * When true, each row shows its check icon.
         */
        private var editMode: Boolean = false
        /**
         * Holds one entry per trendsList item, in the same order, all unselected at first.
         */
        val selectableItems: ArrayList<SelectableItem>
        var lastLoadMorePosition: Int = 0
        /**
         * Maps getItemKey to its article; articles without data get no key and are left out.
         */
        val trendsByKey: HashMap<String?, TrendItem?>

        init {
            this.selectableItems = ArrayList()
            this.trendsByKey = HashMap<String?, TrendItem?>()
            buildSelectableItems()

            for (article in this.trendsList) {
                if (article.data == null) {
                    continue
                }
                val key = this.getItemKey(article)
                this.trendsByKey.put(key, article)
            }
        }

        /**
         * Appends without clearing, so callers must empty selectableItems first or entries are
         * duplicated.
         */
        fun buildSelectableItems() {
            for (article in this.trendsList) {
                val item = SelectableItem()
                item.trend = article
                item.selected = false
                this.selectableItems.add(item)
            }
        }

        /**
         * Refreshing is stopped and swipe-to-refresh disabled while editing; leaving edit mode
         * clears every selection and redraws all rows.
         */
        fun setEditMode(enabled: Boolean) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.laySwipe).isRefreshing = false
            view!!.findViewById<SwipeRefreshLayout>(R.id.laySwipe).isEnabled = !enabled
            editMode = enabled
            if (!enabled) {
                for (selectableItem in this.selectableItems) {
                    selectableItem.selected = false
                }
            }
            this.notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return trendsList.size
        }

        /**
         * Rows of any other holder type are left unbound.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            if (viewHolder !is DigestAdapter.FavoriteViewHolder) {
                return
            }
            val holder = viewHolder
            holder.loadingBar.visibility = View.GONE
            ViewUtils.setVisibleOrGone(editMode, holder.checkIcon)
            // Indexes selectableItems by adapter position, so it must hold one entry per item of
            // trendsList, in the same order.
            val selected = this.selectableItems[i].selected
            val checkView = holder.checkIcon
            if (selected) {
                checkView.setImageResource(R.drawable.check_on)
            } else {
                checkView.setImageResource(R.drawable.check_off)
            }

            bindFavorite(i, holder)
            // Index of the last row, clamped to 0: 0 items gives -1, which becomes 0, and 1 item
            // gives 0.
            var lastPostion = trendsList.size - 1
            if (lastPostion <= 0) {
                lastPostion = 0 // 设置默认值
            }

            // Pages once per last position. Example: with 20 items, binding row 19 while not
            // loading fetches more and stores 19, so binding row 19 again does not fetch until the
            // list grows. Since the field starts at 0, a one-item list never pages from here.
            if (lastLoadMorePosition != lastPostion &&
                i == lastPostion &&
                !loading
            ) {
                val context = viewHolder.itemView.context
                this@DigestFavoriteFragment.loadArticles(
                    context,
                    true,
                    i,
                    this.trendsList.size
                )
                lastLoadMorePosition = lastPostion
            } else {
                // The no-argument Handler uses the looper of the calling thread, which is the main
                // thread during binding, and runs TaskRunnable3 500 ms later.
                var handler: Handler? = Handler()
                handler!!.postDelayed(TaskRunnable3(this@DigestFavoriteFragment), 500.toLong())
            }

            // The listener gets this row's position and holder.
            holder.checkIcon.setOnClickListener(ViewActionClickListener(this, i, viewHolder))
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.digest_article_favorite_item, viewGroup, false)
            return DigestAdapter.FavoriteViewHolder(v)
        }

        /**
         * An empty list returns early. Otherwise the articles are always cleared, but removal is
         * notified only when selectableItems had entries. Example: with 5 items,
         * notifyItemRangeRemoved(0, 5) runs, and the rebuild then leaves selectableItems empty.
         */
        fun clearItems() {
            if (trendsList.isEmpty()) {
                return
            }
            val len = trendsList.size
            this.trendsList.clear()
            if (this.selectableItems.isEmpty()) {
                return
            }
            this.selectableItems.clear()
            this.notifyItemRangeRemoved(0, len)
            this.buildSelectableItems()
        }

        /**
         * Needs a non-null trend. It returns null when the article has no data, otherwise owner id
         * and article id joined by an underscore, e.g. owner 7 and id 42 give "7_42".
         */
        fun getItemKey(trend: TrendItem?): String? {
            if (trend!!.data == null) {
                return null
            }
            val ownerId = trend.data.getOwnerId()
            return ownerId.toString() + "_" + trend.data.id
        }
    }

    companion object {
        /**
         * Start offset for every load that is not a refresh.
         */
        const val INITIAL_OFFSET = 0
    }
}
