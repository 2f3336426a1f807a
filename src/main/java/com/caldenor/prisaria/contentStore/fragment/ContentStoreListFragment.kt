/*
 * Shows a paged grid of store items for one of several list modes, chosen by a "FRAGMENT" string
 * that the companion factories put into the arguments. The view is built in onCreateView and
 * onViewCreated: the grid and adapter are set up first, then the view model is fetched and its
 * LiveData streams are wired to observers and to the adapter's click handlers. Results from
 * started screens come back through onActivityResult, which either adds the current product to the
 * shelf or opens its reader. Both paths read shared state held in currentProductId, pendingMediaId
 * and needsRefresh.
 */
package com.caldenor.prisaria.contentStore.fragment

import app.account.LoginManager
import app.account.ProxyConfig
import app.contentstore.ContentStorePagedAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bookcase5.BookDetailController
import app.bookcase5.BookDetailHelper
import app.books.BookListMapper
import app.prisaria.category.CategoryContentType
import com.example.pubushow.SwitchTapButtonsView
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.R
import com.caldenor.network.beans.BookDetailBean
import com.caldenor.view.PubuGridLayoutManager
import app.contentstore.ui.ContentObserver2
import app.contentstore.ui.ContentStoreListAdapterRefresher
import app.contentstore.ui.ContentStoreListHideLoading
import app.contentstore.ui.ContentStoreListLoginCallback
import app.contentstore.ui.ContentStoreListLoginPurchase
import app.contentstore.ui.ContentStoreListPurchaseHandler
import app.contentstore.ui.ContentStoreListShowLoading
import app.contentstore.ui.ContentStoreListViewModelFactory
import app.contentstore.ui.ContentStoreObserver
import app.contentstore.ui.RefreshListener
import app.contentstore.ui.StoreEventObserver
import app.contentstore.model.ContentStoreConfig
import app.contentstore.model.ContentStoreDataSourceInfo
import app.network.DomainProvider
import app.ui.PrisaRiaFragment
import app.ui.HomeFragment
import app.util.ProgressDialogHelper
import app.util.ToastUtils
import app.digest.trends.DocumentListViewModel

class ContentStoreListFragment : HomeFragment() {
    /**
     * Passed to loadBookDetail as its showLoading flag when a detail request result arrives.
     */
    var needsRefresh = false
    var downloadManager: BookDetailHelper? = null
    /**
     * Optional hooks that other code can set; the code below never reads them.
     */
    @JvmField var onDone: (() -> Unit)? = null
    @JvmField var onItemSelected: ((String, String) -> Unit)? = null
    @JvmField var headerCallback: app.callback.Callback<*>? = null
    var adapter: ContentStorePagedAdapter? = null
    var viewModel: DocumentListViewModel? = null
    var downloadDialog: BookDetailController? = null
    /**
     * Holds one loading dialog, created in onViewCreated and shown and dismissed around detail
     * fetches.
     */
    var progressDialog = ProgressDialogHelper()
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it receives broadcasts only
     * while a view exists.
     */
    val receiver = ContentStoreReceiver()
    /**
     * Product that onActivityResult acts on for both request codes; it starts empty and is read
     * here but not assigned.
     */
    var currentProductId = ""
    /**
     * Request codes that onActivityResult compares against: 1 adds the product to the shelf, 1001
     * loads its detail.
     */
    var addRequestCode = 1
    /**
     * Supplies the grid column count for the current context in setupRecyclerView.
     */
    val spanCalculator = BookListMapper()
    val detailRequestCode = 1001
    /**
     * Matched as substrings of the category ids in onViewCreated to decide whether the sort tabs
     * are shown.
     */
    val categoryCodeA = "49"
    val categoryCodeB = "21"
    /**
     * Media id passed to addBookToShelf after a shelf-add result, so the new-media badge can be
     * shown.
     */
    var pendingMediaId = ""

    // Arguments
    fun createViewModel(args: Bundle, app: MainApp): DocumentListViewModel? {
        // Picks a data source from the mode string; a missing or unknown mode falls through every
        // branch and returns null.
        val fragment = args.getString("FRAGMENT")
        val type = CategoryContentType.NONE

        // Category mode needs only the list type and category id, and it also stores the list type
        // in the inherited bookListType field.
        if (fragment == "FRAGMENT_CATEGORY") {
            val categoryId = args.getString("categoryId", "")
            bookListType = args.getInt("bookListType")
            val ds = ContentStoreDataSourceInfo(
                bookListType,
                categoryId
            )
            return DocumentListViewModel(
                app,
                ds
            )
        } else if (fragment == "FRAGMENT_PUBLISHER") {
            // Bundle.getString with a default returns "" when the key is missing or holds null, so
            // a null categoryId from newPublisherInstance arrives here as "".
            val categoryId = args.getString("categoryId", "")
            bookListType = args.getInt("bookListType")
            val publisher = args.getString("publisher", "")
            val publisherId = args.getString("publisherId", "")
            val ds = ContentStoreDataSourceInfo(
                bookListType,
                categoryId,
                publisher,
                publisherId,
                type,
                -1,
                "",
                "",
                false,
                "", "", ""
            )
            return DocumentListViewModel(
                app,
                ds
            )
        }
        else if (fragment == "FRAGMENT_SEARCH") {
            // Search mode also stores channelId in the shared HomeFragment.searchQuery, which
            // loadBookDetail later passes to the reader.
            val query = args.getString("keyword", "")
            bookListType = args.getInt("bookListType")
            HomeFragment.searchQuery = args.getString("channelId", "")

            val searchOption = args.getInt("searchOption")
            val useDate = args.getBoolean("searchTimeOption")
            // The contentType extra must be present, because a missing value fails this non-null
            // cast and throws.
            val contentType = args.getSerializable("contentType") as CategoryContentType
            // Search uses the fixed category id "-8" and passes the search option, keyword,
            // channel and date flag.
            val ds = ContentStoreDataSourceInfo(
                bookListType,
                "-8",
                "",
                "",
                contentType,
                searchOption,
                query,
                HomeFragment.searchQuery,
                useDate,
                "","",""
            )
            return DocumentListViewModel(
                app,
                ds
            )
        }
        else if (fragment == "FRAGMENT_GROUP_LIKE") {
            // Group-like mode uses the fixed category id "-9" and carries the magazine series and
            // product id in the later slots.
            val productId = args.getString("productId", "")
            bookListType = args.getInt("bookListType")
            val magazineSeries = args.getString("magazineSeries", "")
            HomeFragment.searchQuery = args.getString("channelId", "")
            val ds = ContentStoreDataSourceInfo(
                bookListType,
                "-9",
                "",
                "",
                type,
                -1,
                "",
                HomeFragment.searchQuery,
                false,
                magazineSeries,
                productId,"")
            return DocumentListViewModel(
                app,
                ds
            )
        }
        else if (fragment == "FRAGMENT_CHANNEL") {
            // Channel mode leaves the category empty and always requests BOOK content for the
            // channel stored in searchQuery.
            HomeFragment.searchQuery = args.getString("channelId", "")
            bookListType = args.getInt("bookListType")
            val ds = ContentStoreDataSourceInfo(
                bookListType,
                "",
                "",
                "",
                CategoryContentType.BOOK,
                -1,
                "",
                HomeFragment.searchQuery,
                false,
                "",
                "",
                "")
            return DocumentListViewModel(
                app,
                ds
            )
        }
        else if (fragment == "FRAGMENT_PUBLISHER_TEMPLATE") {
            // Template mode hard-codes list type 2 and category "-4", and it does not update the
            // bookListType field.
            val eventId = args.getString("eventId", "")
            val ds = ContentStoreDataSourceInfo(
                2,
                "-4",
                "",
                "",
                type,
                -1,
                "",
                "",
                false,
                "",
                "",
                eventId
            )
            return DocumentListViewModel(
                app,
                ds
            )
        }
        return null
    }

    // UI
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Sets the global enabled flag before inflating, and registers the receiver that
        // onDestroyView later removes.
        ContentStoreConfig.enabled = true
        registerEventReceiver(receiver)
        return inflater.inflate(R.layout.fragment_content_store_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters through the activity, which must be the same context that
        // registerEventReceiver used.
        activity?.unregisterReceiver(receiver)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change the column count may differ, so the grid is rebuilt at the
        // first visible position.
        val rv_list = view?.findViewById<RecyclerView>(R.id.rv_list)
        if ((null != rv_list) && (null != rv_list.layoutManager) && (rv_list.layoutManager is PubuGridLayoutManager)) {
            val old = (rv_list.layoutManager!! as PubuGridLayoutManager).findFirstVisibleItemPosition()
            if (null != context) {
                // Passing true keeps the existing adapter and its loaded pages, and only the
                // layout manager is replaced.
                setupRecyclerView(context!!, old, true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds all rows on return, so state changed on other screens, such as shelf membership,
        // is shown.
        adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ContentStoreConfig.verbose = false
        // The grid must exist before the view model is wired, because every observer below
        // receives this adapter.
        adapter = setupRecyclerView(view.context, 0, false)

        progressDialog.createDialog(
            context, resources.getString(R.string.loading)
        )
        // Returns early without an activity or an adapter, leaving viewModel null; later uses in
        // onActivityResult check for that.
        if (null == activity)
            return
        downloadManager = BookDetailHelper()
        val app = requireActivity().application as MainApp
        downloadDialog = BookDetailController(
            requireActivity(),
            requireActivity()
        )
        if (null == adapter)
            return
        // Scoped to this fragment, so the same view model instance survives view recreation.
        viewModel = ViewModelProvider(
            this,
            ContentStoreListViewModelFactory(
                this, app
            )
        ).get(DocumentListViewModel::class.java)

        requireView().findViewById<SwipeRefreshLayout>(R.id.laySwipe).setColorSchemeResources(
            android.R.color.holo_red_light,
            android.R.color.holo_blue_light, android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )
        // Pull-to-refresh is routed to the view model through RefreshListener.
        requireView().findViewById<SwipeRefreshLayout>(R.id.laySwipe).setOnRefreshListener(
            RefreshListener(
                viewModel!!
            )
        )

        // All observers use the view lifecycle owner, so they are removed when the view is
        // destroyed.
        viewModel!!.loadState.observe(viewLifecycleOwner, ContentObserver2(this))

        // Two ContentStoreObserver instances are built with different argument orders, one for
        // paged data and one for network state.
        viewModel!!.pagedList.observe(
            viewLifecycleOwner,
            ContentStoreObserver(viewModel!!, this, adapter!!)
        )

        viewModel!!.networkState.observe(
            viewLifecycleOwner,
            ContentStoreObserver(this, adapter!!, viewModel!!)
        )

        viewModel!!.labels.observe(viewLifecycleOwner, StoreEventObserver(adapter!!))

        val args = arguments
        // Click handlers are attached only when arguments exist, and they capture the list type
        // read from them.
        if (null != args) {
            val listType = args.getInt("bookListType")
            val context = app.context!!
            adapter!!.onItemClick =
                ContentStoreListLoginPurchase(context, this, listType, viewModel!!)
            adapter!!.onActionClick =
                ContentStoreListPurchaseHandler(this, viewModel!!)
            adapter!!.onMediaAction =
                ContentStoreListLoginCallback(this, context, viewModel!!)
        }
        val args2 = arguments
        if (args2 == null)
            return
        // The check uses substrings, so a categoryId of "2150" contains "21" and shows the tabs
        // with the filter turned on.
        val categoryId = args2.getString("categoryId", "")
        val rootCategoryId = args2.getString("rootCategoryId", "")
        if (categoryId.contains(categoryCodeB) || categoryId.contains(
                categoryCodeA
            ) || rootCategoryId.contains(
                categoryCodeB
            ) || rootCategoryId.contains(
                categoryCodeA
            )
        ) {
            requireView().findViewById<SwitchTapButtonsView>(R.id.tapButtons).setVisibility(
                View.VISIBLE
            )
            requireView().findViewById<SwitchTapButtonsView>(R.id.tapButtons).setThreeButtons(1)
            viewModel?.setFilter(true)
        } else {
            requireView().findViewById<SwitchTapButtonsView>(R.id.tapButtons).setVisibility(View.GONE)
        }

        // Labels and listeners are set even when the tabs are hidden, so they are ready if the
        // view is later made visible.
        requireView().findViewById<SwitchTapButtonsView>(R.id.tapButtons).setTwoButtonMode(resources.getString(R.string.SortByEPUBBooks),
            resources.getString(R.string.SortByNewest))
        requireView().findViewById<SwitchTapButtonsView>(R.id.tapButtons).setBackgroundColor(Color.WHITE)
        requireView().findViewById<SwitchTapButtonsView>(R.id.tapButtons).setTwoClickListener(ContentStoreListShowLoading(this),ContentStoreListHideLoading(this))

        // The non-null assertion throws if getDomains returns null.
        val domains = DomainProvider.getDomains(context)!!
        val fragment = parentFragment

        // The scroll listener is attached only when the banner is enabled for these domains and
        // the parent is a PrisaRiaFragment.
        if (ProxyConfig.hasBannerInBuffetStore(domains)) {
            // The scroll listener is attached only when the banner is enabled and the parent is a
            // PrisaRiaFragment.
            if(fragment is PrisaRiaFragment) {
                requireView().findViewById<RecyclerView>(R.id.rv_list)
                    .addOnScrollListener(fragment.onScroll)
            }
        }
    }

    // Shelf Adding
    fun addBookToShelf(
        listType: Int,
        productId: String,
        viewModel: DocumentListViewModel?,
        mediaId: String?
    ) {
        // Nothing happens when viewModel is null, so no toast, badge or refresh is shown.
        if (null != viewModel) {
            viewModel.repository.addToShelf(
                listType,
                productId
            ) { flag: Boolean ->
                if ((!flag) && (null != context))
                    ToastUtils.showToast(
                        context,
                        getString(R.string.AddFailBecauseSyncing),
                        Toast.LENGTH_LONG
                    )
                val activity = activity
                // A null or empty mediaId skips the badge, as does a fragment that is no longer
                // attached.
                if ((null != mediaId) && ("" != mediaId) && (null != activity)) {
                    downloadManager?.showNewMediaBadge(
                        activity.applicationContext,
                        mediaId
                    )
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    // RecyclerView Layout
    fun setupRecyclerView(
        context: Context,
        old_spanCount: Int,
        configChange: Boolean
    ): ContentStorePagedAdapter? {
        // The column count comes from the context each time, which is why a configuration change
        // calls this again.
        val spanCount = spanCalculator.getLayoutColumns(context)
        val gridLayoutManager =
            PubuGridLayoutManager(
                ContentStoreListFragment::class.java,
                getContext(),
                spanCount
            )
        // A new layout manager is set on every call, while an adapter is created only on the first
        // call.
        requireView().findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(gridLayoutManager)
        if (!configChange)
            requireView().findViewById<RecyclerView>(R.id.rv_list).setAdapter(
                ContentStorePagedAdapter { url: Intent? ->
                    val args = arguments
                    // With arguments and an intent, the intent is tagged with rootCategoryId and
                    // started from the activity with code 100, so its result goes to the activity
                    // rather than to this fragment's codes 1 and 1001.
                    if ((args != null) && (url != null)) {
                        url.putExtra("rootCategoryId", args.getString("rootCategoryId"))
                        activity?.startActivityForResult(url, 100)
                    } else
                        BaseGlobalActivity.startPolicyCheck(
                            context,
                            activity,
                            false,
                            null
                        )
                })
        // Despite the parameter name, the value is used as an item position, which is 0 on first
        // setup or the first visible item after rotation.
        gridLayoutManager.scrollToPosition(old_spanCount)
        val rv_list = requireView().findViewById<RecyclerView>(R.id.rv_list)
        // Returns the adapter already on the list, or null if none is set or it has another type;
        // onViewCreated stops when this is null.
        return if (null == rv_list.getAdapter() || rv_list.getAdapter() !is ContentStorePagedAdapter) {
            null
        } else {
            rv_list.getAdapter() as ContentStorePagedAdapter?
        }
    }

    // Utility
    fun loadBookDetail(
        viewModel: DocumentListViewModel,
        productId: String,
        showLoading: Boolean
    ) {
        // The dialog is dismissed in the callback whether or not a bean came back, and a null bean
        // opens nothing.
        progressDialog.showDialog()
        viewModel.repository.fetchDetail(
            bookListType, productId
        ) { bean: BookDetailBean? ->
            progressDialog.dismissDialog()
            if (null != bean) {
                var listType = bookListType
                // List type 12 is passed to the reader as 1, and every other list type is passed
                // unchanged.
                if (bookListType == 12)
                    listType = 1
                downloadDialog?.openBookReader(
                    context,
                    listType,
                    HomeFragment.searchQuery,
                    bean.status,
                    bean.mediaId,
                    showLoading,
                    bean,
                    ContentStoreListAdapterRefresher(this)
                )
            }
        }
    }

    // Receiver
    inner class ContentStoreReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the member-state action triggers a rebind, and all other broadcasts are
            // ignored.
            if (intent?.action == "action_member_state_change") {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    // Activity Results
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Without login info, results for both request codes are dropped.
        if (!LoginManager.getInstance().hasLoginInfo(context)) {
            return
        }
        val args = arguments
        // Shelf-add results need arguments for the list type; results without arguments are
        // ignored.
        if (requestCode == addRequestCode) {
            if (args == null)
                return
            addBookToShelf(
                args.getInt("bookListType"),
                currentProductId,
                viewModel,
                pendingMediaId
            )
        }
        // The two codes differ, so at most one of these branches runs for a given result.
        if (requestCode == detailRequestCode) {
            if (null != viewModel) {
                loadBookDetail(viewModel!!, currentProductId, needsRefresh)
            }
        }
    }

    // Companion Functions
    companion object {
        const val INITIAL_ZERO = 0

        @JvmStatic
        fun newSearchInstance(
            keyword: String,
            searchOption: Int,
            searchTime: Boolean,
            contentType: CategoryContentType,
            listType: Int,
            channelId: String,
            recyclerViewOnTouchListener: View.OnTouchListener
        ): ContentStoreListFragment {
            // Each factory stores only arguments and the touch listener, and the mode-specific
            // setup happens when the view is created.
            val fragment = ContentStoreListFragment()
            val args = Bundle()
            args.putString("FRAGMENT", "FRAGMENT_SEARCH")
            args.putString("keyword", keyword)
            args.putInt("bookListType", listType)
            args.putString("channelId", channelId)
            args.putInt("searchOption", searchOption)
            args.putBoolean("searchTimeOption", searchTime)
            // Stored as Serializable because createViewModel reads it back with getSerializable
            // and casts it.
            args.putSerializable("contentType", contentType)
            fragment.arguments = args
            fragment.appBarTouchListener = recyclerViewOnTouchListener
            return fragment
        }

        @JvmStatic
        fun newPublisherInstance(
            listType: Int,
            categoryId: String?,
            publisher: String,
            publisherId: String,
            recyclerViewOnTouchListener: View.OnTouchListener
        ): ContentStoreListFragment {
            val fragment = ContentStoreListFragment()
            val args = Bundle()
            args.putString("FRAGMENT", "FRAGMENT_PUBLISHER")
            args.putString("categoryId", categoryId)
            args.putInt("bookListType", listType)
            args.putString("publisher", publisher)
            args.putString("publisherId", publisherId)
            fragment.arguments = args
            fragment.appBarTouchListener = recyclerViewOnTouchListener
            return fragment
        }

        @JvmStatic
        fun newCategoryInstance(
            listType: Int,
            rootCategoryId: String?,
            categoryId: String,
            recyclerViewOnTouchListener: View.OnTouchListener
        ): ContentStoreListFragment {
            val fragment = ContentStoreListFragment()
            val args = Bundle()
            args.putString("FRAGMENT", "FRAGMENT_CATEGORY")
            // A null rootCategoryId is stored as "" so the substring checks in onViewCreated
            // always get a string.
            args.putString("rootCategoryId", rootCategoryId ?: "")
            args.putString("categoryId", categoryId)
            args.putInt("bookListType", listType)
            fragment.arguments = args
            fragment.appBarTouchListener = recyclerViewOnTouchListener
            return fragment
        }

        @JvmStatic
        fun newChannelInstance(listType: Int,channelId:String?): ContentStoreListFragment {
            val fragment = ContentStoreListFragment()
            val args = Bundle()
            args.putString("FRAGMENT", "FRAGMENT_CHANNEL")
            args.putInt("bookListType", listType)
            args.putString("channelId", channelId)
            fragment.arguments = args
            return fragment
        }

    }
}
