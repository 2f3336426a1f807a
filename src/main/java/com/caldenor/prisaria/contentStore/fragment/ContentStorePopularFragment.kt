/*
 * Shows a content store list in a grid RecyclerView with a sticky section title that follows the
 * scroll. onViewCreated posts InitTask after 200 ms; it builds the detail controller, the loading
 * dialog and the view model, then wires swipe refresh, the LiveData observers and, when there is a
 * banner, the parent's scroll listener. setupRecyclerView builds the layout manager and the
 * adapter, and scrollListener updates the text and offset of the txtFakeSectionTitle view.
 * onActivityResult either adds productId to a book list or opens its detail, and
 * ContentStoreReceiver redraws the list when membership state changes.
 */
package com.caldenor.prisaria.contentStore.fragment

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.LoginManager
import app.account.ProxyConfig
import app.prisaria.listeners.ContentCallbackAdapter
import app.bookcase5.BookDetailController
import app.contentstore.ContentStoreListAdapter
import app.contentstore.model.ContentStoreItemBestSellInfo
import app.contentstore.model.ContentStoreSectionType
import app.contentstore.ui.ContentObserver2
import app.contentstore.ui.ContentStorePopularViewModelFactory
import app.contentstore.ui.StoreDataObserver
import app.contentstore.ui.SwipeRefreshAction
import app.digest.trends.DigestViewModel
import app.network.DomainProvider
import app.ui.PrisaRiaFragment
import app.ui.HomeFragment
import app.util.BugReportLogger
import app.util.ProgressDialogHelper
import app.util.ToastUtils
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.prisaria.R
import com.caldenor.network.beans.BookDetailBean
import com.caldenor.view.CommonStatusView
import com.caldenor.view.PubuGridLayoutManager

class ContentStorePopularFragment : HomeFragment {
    var adapter: ContentStoreListAdapter? = null
    var viewModel: DigestViewModel? = null
    var layoutManager: PubuGridLayoutManager? = null
    var detailLoader: BookDetailController? = null
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so its lifetime follows the
     * fragment's view.
     */
    val receiver = ContentStoreReceiver()
    /**
     * Held so onDestroyView can cancel it if it has not run yet.
     */
    var initTask: InitTask? = null
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so InitTask
     * runs on that thread.
     */
    val handler4 = Handler()
    var productId: String
    var addRequestCode = 1
    /**
     * Checked in onActivityResult beside addRequestCode; each matching code triggers its own
     * action.
     */
    val detailRequestCode = 1001
    /**
     * Passed to loadBookDetail as its bDownload flag.
     */
    var isTabSelected = false
    var loadingView: ProgressDialogHelper? = null
    var recyclerTouchListener: View.OnTouchListener? = null
    @JvmField var pendingCallback: (() -> Unit)? = null
    /**
     * Set only by InitTask when the parent's scroll listener is attached; scrollListener reads it
     * to decide whether the parent's tab height counts in the sticky title offset.
     */
    var isListenerAttached = false

    constructor() : super() {}

    /**
     * Maps a content type code to its ordered section list: 1 or 12 gives [BOOK, MAGAZINE], 2
     * gives [BOOK, MAGAZINE, MEDIA], and any other code gives an empty list. Each call returns a
     * new list.
     */
    fun getContentTypes(contentType: Int): ArrayList<ContentStoreSectionType> {
        val magazine = ContentStoreSectionType.MAGAZINE
        val book = ContentStoreSectionType.BOOK
        val sections = ArrayList<ContentStoreSectionType>()
        when (contentType) {
            1, 12 -> {
                sections.add(book)
                sections.add(magazine)
            }
            2 -> {
                sections.add(book)
                sections.add(magazine)
                sections.add(ContentStoreSectionType.MEDIA)
            }
        }
        return sections
    }

    /**
     * Does nothing when viewModel is null. The callback toasts only on failure but redraws the
     * adapter on both outcomes.
     */
    fun addToBookList(bookListType: Int, productId: String, viewModel: DigestViewModel?) {
        if (viewModel != null) {
            viewModel.networkHelper.addBook(bookListType, productId) { result: Boolean ->
                if (!result) {
                    ToastUtils.showToast(
                        context,
                        getString(R.string.AddFailBecauseSyncing),
                        Toast.LENGTH_LONG
                    )
                }
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
                Unit
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without login info neither the add nor the detail action runs.
        if (!LoginManager.getInstance().hasLoginInfo(context)) {
            return
        }
        if (requestCode == addRequestCode) {
            // bookListType is read from the arguments set by Factory.newInstance, so a fragment
            // built without arguments cannot add.
            if (arguments == null) {
                return
            }
            addToBookList(requireArguments().getInt("bookListType"), productId, viewModel)
        }
        if (requestCode == detailRequestCode && viewModel != null) {
            loadBookDetail(viewModel!!, productId, isTabSelected)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val rv_list = view?.findViewById<RecyclerView>(R.id.rv_list)
        val layoutManager = rv_list?.layoutManager
        // Acts only when the list already uses PubuGridLayoutManager, which is only the case after
        // setupRecyclerView has run.
        if (layoutManager is PubuGridLayoutManager) {
            // First visible adapter position; setupRecyclerView scrolls to it, so the rebuilt list
            // keeps its place after the layout change.
            val columns = layoutManager.findFirstVisibleItemPosition()
            val viewModel = viewModel
            if (viewModel != null) {
                if (viewModel.itemsLiveData.value != null) {
                    if (arguments != null) {
                        // The list is rebuilt empty, and only once items have arrived and
                        // arguments exist.
                        adapter = setupRecyclerView(viewModel, columns, ArrayList())
                    }
                }
            }
            val commonStatusView = requireView().findViewById<CommonStatusView>(R.id.fl_status_inflate_view)
            // The status view is reset and a forced reload is requested, with the current mode and
            // articles.
            commonStatusView.setupViews()
            val viewModel2 = viewModel
            viewModel2?.loadData(viewModel2.mode, true, viewModel2.articles)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Registered before the view exists; onDestroyView unregisters it, so every view creation
        // must be paired with a destroy.
        registerEventReceiver(receiver)
        val contentStoreLayout = inflater.inflate(R.layout.fragment_content_store_popular, container, false)

        return contentStoreLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.unregisterReceiver(receiver)
        if (initTask != null) {
            // Cancels an InitTask still waiting out its 200 ms; run() calls requireView(), which
            // throws once the view is gone.
            handler4.removeCallbacks(initTask!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws rows on each resume so state changed elsewhere, such as list membership, shows
        // up.
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        if (activity != null) {
            // InitTask is built and posted only while attached to an activity; otherwise none of
            // the view model setup happens.
            initTask = InitTask(activity)
            // The sticky title starts hidden.
            view.findViewById<TextView>(R.id.txtFakeSectionTitle).visibility = View.GONE
            handler4.postDelayed(initTask!!, 200)
        }
    }

    /**
     * Relies on loadingView from init and on detailLoader from InitTask. The dialog is dismissed
     * whatever the fetch returns; a null detail opens nothing, and a non-null one opens the
     * reader, whose callback redraws the list.
     */
    fun loadBookDetail(
        viewModel: DigestViewModel, productId: String, bDownload: Boolean) {
        // 显示加载框
        loadingView!!.showDialog()
        viewModel.networkHelper.fetchDetail(viewModel.mode, productId) { detail: BookDetailBean? ->
            loadingView!!.dismissDialog()
            detail?.let {
                detailLoader?.openBookReader(context, bookListType, HomeFragment.searchQuery, detail.status, detail.mediaId, bDownload, detail) { adapter?.notifyDataSetChanged() }
            }
            Unit
        }
    }

    inner class ContentStoreReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // Any other action is ignored.
            if (action == "action_member_state_change") {
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * All steps need the view and the activity, so this runs only from the delayed post and is
     * cancelled in onDestroyView.
     */
    inner class InitTask(val activity: Activity) : Runnable {
        override fun run() {
            // Created first so loadBookDetail calls made after this point have a controller;
            // before that the safe call makes them open nothing.
            detailLoader = BookDetailController(activity, activity)
            loadingView!!.createDialog(activity, resources.getString(R.string.loading))
            // Built on this fragment's own viewModelStore, so the view model lives as long as this
            // fragment, not the activity.
            val viewModel = ViewModelProvider(viewModelStore, ContentStorePopularViewModelFactory(this@ContentStorePopularFragment, activity.application)).get(DigestViewModel::class.java)
            this@ContentStorePopularFragment.viewModel = viewModel
            requireView().findViewById<SwipeRefreshLayout>(R.id.laySwipe).setColorSchemeResources(
                    android.R.color.holo_red_light, android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light)
            // Pull-to-refresh is handed to SwipeRefreshAction with the new view model.
            requireView().findViewById<SwipeRefreshLayout>(R.id.laySwipe).setOnRefreshListener(SwipeRefreshAction(viewModel))
            // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
            viewModel.itemsLiveData.observe(viewLifecycleOwner, ContentCallbackAdapter(this@ContentStorePopularFragment, activity))
            viewModel.statusLiveData.observe(viewLifecycleOwner, StoreDataObserver(this@ContentStorePopularFragment))
            viewModel.mapLiveData.observe(viewLifecycleOwner, ContentObserver2(this@ContentStorePopularFragment))

            // attach the parent's scroll listener when the store shows a banner
            val hasBannerInBuffetStore = ProxyConfig.hasBannerInBuffetStore(DomainProvider.getDomains(context)!!)
            // The parent's listener is attached only with a banner and a PrisaRiaFragment
            // parent. isListenerAttached then enables the tab offset in scrollListener.
            if ((hasBannerInBuffetStore && parentFragment != null) && parentFragment is PrisaRiaFragment) {
                val bbFrag = parentFragment as PrisaRiaFragment
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_list)
                recyclerView.addOnScrollListener(bbFrag.onScroll)
                isListenerAttached = true
            }
        }
    }

    /**
     * Span count comes from cacheStore.getLayoutColumns. The lookup reads the fragment's adapter
     * field, not the local built below, so spans follow whatever adapter the caller stores; with 3
     * columns a type-0 item spans all 3 and every other item takes 1, and with no adapter stored
     * every item takes 1.
     */
    fun setupRecyclerView(viewModel: DigestViewModel, columns: Int, list: ArrayList<Any>): ContentStoreListAdapter {
        val context = this.context
        layoutManager = PubuGridLayoutManager(ContentStorePopularFragment::class.java, context, viewModel.cacheStore.getLayoutColumns(viewModel.getApplication<Application>()))
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemType = adapter?.getItemViewType(position)
                return if (itemType != null) {
                    when (itemType) {
                        0 -> viewModel.cacheStore.getLayoutColumns(viewModel.getApplication<Application>())
                        else -> 1
                    }
                } else 1
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        // Each call adds scrollListener to the RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)
        val adapter = ContentStoreListAdapter(list) { intent: Intent? ->
            if (intent != null) {
                // Request code 100 goes through the activity, so it is not one of the codes this
                // fragment's onActivityResult handles.
                activity?.startActivityForResult(intent, 100)
            } else {
                // A null intent starts the policy check instead.
                BaseGlobalActivity.startPolicyCheck(context, activity, false, null)
            }
            Unit
        }
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        layoutManager!!.scrollToPosition(columns)
        // Set only when Factory.newInstance was given a touch listener.
        if (null != recyclerTouchListener)
            requireView().findViewById<RecyclerView>(R.id.rv_list).setOnTouchListener(recyclerTouchListener)

        return adapter
    }

    /**
     * headerPosition is the adapter position of the last type-0 item seen fully visible, topOffset
     * is that header's last known top (-1 until one is seen), and isHeaderMissing tells whether
     * the header view is currently laid out.
     */
    val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        var headerPosition = 0
        var topOffset = -1
        var isHeaderMissing = false
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            if (recyclerView.layoutManager is PubuGridLayoutManager){
                val layoutManager = recyclerView.layoutManager as PubuGridLayoutManager
                val firstCompletelyVisibleItemPos = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (firstCompletelyVisibleItemPos != RecyclerView.NO_POSITION && recyclerView.adapter?.getItemViewType(firstCompletelyVisibleItemPos) == 0) {
                    headerPosition = firstCompletelyVisibleItemPos
                }
                adapter?.takeIf { firstCompletelyVisibleItemPos != RecyclerView.NO_POSITION }?.let {
                    // Adapter positions run one ahead of items: position 5 reads items[4], while
                    // position 0 reads items[0].
                    val actualListPos = if (firstCompletelyVisibleItemPos != 0) firstCompletelyVisibleItemPos - 1 else 0

                    val sectionTitle: String = when (it.items[actualListPos]) {
                        is ContentStoreSectionType ->
                            it.cardHelper.getSectionTitle(recyclerView.context, it.items[actualListPos] as ContentStoreSectionType)
                        is ContentStoreItemBestSellInfo ->
                            it.cardHelper.getSectionTitle(recyclerView.context, (it.items[actualListPos] as ContentStoreItemBestSellInfo).sectionType)
                        else ->
                            ""
                    }

                    // Rows that are neither a section nor a best-sell item give "", which leaves
                    // the current title unchanged.
                    if (sectionTitle.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.txtFakeSectionTitle).text = sectionTitle
                    }
                }

            }

            // Here layoutManager is the fragment's field, since the local one above is scoped to
            // the if block.
            isHeaderMissing = layoutManager?.findViewByPosition(headerPosition) == null
            // the last known offset is kept while the header view is off screen
            if (layoutManager?.findViewByPosition(headerPosition) != null) {
                topOffset = layoutManager?.findViewByPosition(headerPosition)!!.top
            }
            // Until a header has been seen once, the sticky title is not moved.
            if (topOffset == -1) {
                return
            }
            val isGone = isHeaderMissing

            val stickyTextView = requireView().findViewById<TextView>(R.id.txtFakeSectionTitle)
            var tabHeight = 0f
            if (isListenerAttached) {
                if (parentFragment != null && parentFragment is PrisaRiaFragment) {
                    val parent = parentFragment as PrisaRiaFragment
                    tabHeight = parent.tabLayout.measuredHeight.toFloat()
                    BugReportLogger.logVerbose("testTab", " getY " + parent.tabLayout.y)
                    // The tab height counts only while the parent's tab is collapsed; otherwise
                    // the offset is 0.
                    if (!parent.tabCollapsed) {
                        tabHeight = 0f
                    }
                }
            }

            // get placeholder position and bottom limit
            val topParticalView = stickyTextView.top
            val bottomParticalView = (stickyTextView.top + stickyTextView.layoutParams.height)

            // calculate the animation distance
            if (topOffset > topParticalView && topOffset <= bottomParticalView) {
                val realToY = floatArrayOf(
                    0f, 0f, -Math.abs(bottomParticalView - topOffset) + tabHeight, -Math.abs(bottomParticalView - topOffset) + tabHeight)
                val translateAnimation = TranslateAnimation(
                    0f, 0f, realToY[2], realToY[3])
                translateAnimation.fillAfter = true
                // Zero duration with fillAfter moves the view at once and holds it there until the
                // next animation.
                translateAnimation.setDuration(0)
                requireView().findViewById<TextView>(R.id.txtFakeSectionTitle).startAnimation(translateAnimation)
            } else {
                // Both branches end at tabHeight, so the title rests just below the collapsed tab,
                // or at its layout position when tabHeight is 0.
                var yFromCurrent = 0f
                if (isGone) {
                    yFromCurrent = tabHeight
                }
                val realToY = floatArrayOf(0f, 0f, yFromCurrent, tabHeight)
                val translateAnimation = TranslateAnimation(
                    0f, 0f, realToY[2], realToY[3])
                translateAnimation.fillAfter = true
                translateAnimation.setDuration(0)
                val fakeSection = requireView().findViewById<TextView>(R.id.txtFakeSectionTitle)
                fakeSection.startAnimation(translateAnimation)
            }
        }
    }

    object Factory {
        /**
         * The touch listener is stored on the field, not in the bundle; only categoryId and
         * bookListType go into the arguments.
         */
        @JvmStatic fun newInstance(
            bookListType: Int, categoryId: String, recyclerViewOnTouchListener: View.OnTouchListener): ContentStorePopularFragment {
            val fragment = ContentStorePopularFragment()
            val bundle = Bundle()
            bundle.putString("categoryId", categoryId)
            bundle.putInt("bookListType", bookListType)
            fragment.arguments = bundle
            fragment.recyclerTouchListener = recyclerViewOnTouchListener
            return fragment
        }
    }

    /**
     * loadingView is created at construction, which the non-null assertions in InitTask and
     * loadBookDetail rely on.
     */
    init {
        productId = ""
        loadingView = ProgressDialogHelper()
    }

    var onDone: (() -> Unit)? = null

    companion object {
        const val NONE = 0
    }
}
