/*
 * Builds a category page with a toolbar, sliding tabs, a view pager and a floating action button
 * (FAB) with a count badge. onCreateView copies the fragment arguments into viewModel, then
 * registers a broadcast receiver and two EventHub listeners; onDestroyView removes them again.
 * onViewCreated must run after that, because it binds the views, picks the FAB icon and visibility
 * from viewModel.selectedPosition, and starts the category load on a background thread. refreshFab
 * and the inner PageChangeListener use the bound fab and fabBadge, so they only work once
 * onViewCreated has run. They keep the FAB and its badge in step with the count held in
 * ObjectHolder's second list.
 */
package com.caldenor.prisaria.fragment.category.EvraRia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager

import app.player.ClickDispatcher2
import app.player.ClickDispatcher4
import app.player.VideoShowManager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.caldenor.prisaria.CategorySubActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.R
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment
import com.caldenor.prisaria.slidingtab.SlidingTabLayout
import com.caldenor.member.LoginType
import com.support.floatactionbutton.ScrollAwareFABBehavior

import app.access.EventHub
import app.account.LoginManager
import app.prisaria.listeners.FabVisibilityListener
import app.prisaria.listeners.FloatingButtonTouchListener
import app.bookcase5.BookDetailHelper
import app.bookcase6.UiStyles
import app.bookcase6.ViewColors
import app.cache3.ObjectHolder
import app.evraria.BooleanUiCallback
import app.evraria.CategoryClickListener
import app.evraria.CategoryPageState
import app.evraria.UiThreadRefreshAction
import app.store.CategoryPagerAdapter
import app.task2.ActionRunnable
import parser.JsonListParser
import app.ui.HomeFragment
import app.util.AnalyticsTracker
import app.util.BugReportLogger
import app.util.CategoryManager
import app.util.ViewUtils
import androidx.core.view.ViewCompat

import java.util.concurrent.Executors

/**
 * Assigns several view properties that this class does not declare, such as mainButton,
 * backButton, appBar and bookListType, and reads them back in later callbacks.
 */
class EvraRiaFragment : HomeFragment() {
    /**
     * Filled in onCreateView before any view exists; every later method branches on its
     * selectedPosition, categoryId and keyword.
     */
    val viewModel: CategoryPageState = CategoryPageState()
    /**
     * This class never assigns it, so the null-safe calls in the receiver and in onPageSelected do
     * nothing until it is set.
     */
    var pagerAdapter: CategoryPagerAdapter? = null
    var loadingFrame: FrameLayout? = null
    var pager: ViewPager? = null
    /**
     * These lateinit views are bound in onViewCreated, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var slidingTabLayout: SlidingTabLayout
    lateinit var linearContent: LinearLayout
    lateinit var fab: FloatingActionButton
    lateinit var fabBadge: TextView

    lateinit var mToolbar: Toolbar

    var bookDetailHelper = BookDetailHelper()

    /**
     * The filter also subscribes to "finish_reading", but only the member-state action reaches
     * notifyDataSetChanged; other actions are ignored.
     */
    var stateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "action_member_state_change") {
                pagerAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both listeners are kept in fields so that onDestroyView removes the same instances that
     * onCreateView added.
     */
    var visibilityListener: EventHub.VisibilityListener = FabVisibilityListener(this)
    var modeListener: EventHub.ModeListener = app.evraria.FabVisibilityListener(this)

    companion object {
        const val DEFAULT_FLAG: Int = 0

        // The keys written here are the ones onCreateView reads: category becomes
        // selectedPosition, rootCategoryId becomes categoryName, and title becomes keyword.
        @JvmStatic
        fun newInstance(category: Int, rootCategoryId: String, categoryId: String, title: String): EvraRiaFragment {
            val fragment = EvraRiaFragment()
            val args = Bundle()
            args.putInt("bookListType", category)
            args.putString("rootCategoryId", rootCategoryId)
            args.putString("categoryId", categoryId)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The callbacks are installed before the load that onViewCreated submits, so that load can
        // report back through them.
        viewModel.onRefresh = UiThreadRefreshAction(this)

        viewModel.onLoadingChanged = BooleanUiCallback(this)

        viewModel.categoryId = arguments?.getString("categoryId")
        viewModel.categoryName = arguments?.getString("rootCategoryId")
        // Bundle.getInt returns 0 for a missing key, so selectedPosition is null only when the
        // arguments bundle itself is null.
        viewModel.selectedPosition = arguments?.getInt("bookListType")

        viewModel.keyword = arguments?.getString("title")

        if (viewModel.selectedPosition != null) {
            // bookListType gets a copy because onViewCreated passes bookListType, not viewModel,
            // to the background load.
            this.bookListType = viewModel.selectedPosition!!
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("finish_reading")
        intentFilter.addAction("action_member_state_change")
        // activity!! throws if the fragment is detached. Each view creation registers the receiver
        // once, matching the single unregister in onDestroyView.
        activity!!.registerReceiver(stateReceiver, intentFilter)

        EventHub.getInstance().visibilityListeners.add(visibilityListener)
        EventHub.getInstance().modeListeners.add(modeListener)

        return inflater.inflate(R.layout.tab_normal_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventHub.getInstance().visibilityListeners.remove(visibilityListener)
        EventHub.getInstance().modeListeners.remove(modeListener)

        if (stateReceiver != null) {
            activity!!.unregisterReceiver(stateReceiver)
        }
    }

    override fun onResume() {
        super.onResume()

        // On position 8 without login info, this triggers the back button's own listener set in
        // onViewCreated, so the page closes the same way a user tap would.
        if (viewModel.selectedPosition != null && viewModel.selectedPosition == 8 && !LoginManager.getInstance().hasLoginInfo(context)) {
            backButton.performClick()
        }
        refreshFab()
    }

    /**
     * Runs in onResume, after onViewCreated has run. For position 2, a list of 3 items shows the
     * FAB with badge "3", while a null or empty list hides both. Every position is then
     * repositioned and given a badge-tied scroll behavior.
     */
    fun refreshFab() {
        if (viewModel.selectedPosition != null && viewModel.selectedPosition == 2) {
            if ((ObjectHolder.getSecondListHolder().first as ArrayList<*>?) != null) {
                if ((ObjectHolder.getSecondListHolder().first as ArrayList<*>).size != 0) {
                    setFabVisible(true)
                    fabBadge.visibility = View.VISIBLE

                    fabBadge.text = "" + (ObjectHolder.getSecondListHolder().first as ArrayList<*>).size
                } else {
                    setFabVisible(false)
                    fabBadge.visibility = View.GONE
                }
            } else {
                setFabVisible(false)
                fabBadge.visibility = View.GONE
            }
        }

        VideoShowManager.updateFabPosition(context, fab, fabBadge, false, true)

        // The params are assigned back so that CoordinatorLayout picks up the new behavior on the
        // next layout.
        val p = fab.layoutParams as CoordinatorLayout.LayoutParams
        p.behavior = ScrollAwareFABBehavior(fabBadge)
        fab.layoutParams = p
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainButton = view.findViewById<View>(R.id.btnMenu) as RelativeLayout
        searchButton = view.findViewById<View>(R.id.btnSearch) as RelativeLayout
        myContentButton = view.findViewById<View>(R.id.btnBookCase) as RelativeLayout

        titleText = view.findViewById<View>(R.id.txtTitle) as TextView
        backButton = view.findViewById<View>(com.example.pubushow.R.id.btnBack) as RelativeLayout
        val editSearchKeyword = view.findViewById<View>(R.id.editSearchKeyword) as EditText

        appBar = view.findViewById<View>(R.id.appbar) as AppBarLayout
        mToolbar = view.findViewById<View>(R.id.toolbar) as Toolbar
        fab = view.findViewById<View>(com.caldenor.apt.priviren.R.id.fab) as FloatingActionButton
        fabBadge = view.findViewById<View>(com.caldenor.apt.priviren.R.id.fabBadge) as TextView

        pager = view.findViewById<View>(R.id.viewpager) as ViewPager
        slidingTabLayout = view.findViewById<View>(R.id.sliding_tabs) as SlidingTabLayout
        loadingFrame = view.findViewById<View>(com.caldenor.apt.priviren.R.id.loadingProgressBar) as FrameLayout?
        linearContent = view.findViewById<View>(R.id.linearContent) as LinearLayout

        // The menu button is hidden and the back button is shown, and the toolbar is pinned by
        // passing false.
        mainButton!!.visibility = View.INVISIBLE
        backButton!!.visibility = View.VISIBLE
        applyScrollBehavior(false)
        if (viewModel.keyword != null) {
            // The title is stored under "SP_MEDIA_CURRENT_CATEGORY_TITLE" in "SP_PUBU_SHOW" before
            // being shown in the toolbar text.
            context!!.getSharedPreferences("SP_PUBU_SHOW", Context.MODE_PRIVATE)
                    .edit().putString("SP_MEDIA_CURRENT_CATEGORY_TITLE", viewModel.keyword!!).apply()
            val textView = view.findViewById<View>(R.id.txtTitle) as TextView
            textView.text = viewModel.keyword
        }

        // Search and back use the same listener class, told apart only by the int argument, 0 or
        // 1.
        searchButton!!.setOnClickListener(CategoryClickListener(this, 0))

        if (activity != null && activity is CategorySubActivity) {
            backButton!!.setOnClickListener(CategoryClickListener(this, 1))
        } else {
            // Hosted elsewhere (MainActivity), back leaves this page through the activity's back handling.
            backButton!!.setOnClickListener { activity?.onBackPressed() }
        }

        myContentButton!!.setOnClickListener(ClickDispatcher2(this))

        // Positions 1, 3 and 12 take their icon from UiStyles, and position 8 takes the
        // library-list icon. Every other position, null included, gets the cart icon and a
        // badge-tied scroll behavior.
        if (viewModel.selectedPosition != null && viewModel.selectedPosition == 1 ||
                viewModel.selectedPosition != null && viewModel.selectedPosition == 3 ||
                viewModel.selectedPosition != null && viewModel.selectedPosition == 12) {

            if (viewModel.selectedPosition != null) UiStyles.setFabIcon(fab, viewModel.selectedPosition!!)
        } else if (viewModel.selectedPosition != null && viewModel.selectedPosition == 8) {
            fab.setImageResource(R.drawable.btn_librarylist)
        } else {
            fab.setImageResource(R.drawable.btn_shoppingcart)
            val p = fab.layoutParams as CoordinatorLayout.LayoutParams
            p.behavior = ScrollAwareFABBehavior(fabBadge)
            fab.layoutParams = p
        }

        fab.setOnClickListener(ClickDispatcher4(this))
        fab.setOnTouchListener(FloatingButtonTouchListener(this))

        // The FAB is hidden only for position 2 when MainApp reports no channels. For example,
        // position 2 with channels stays visible, and so do all other positions.
        if (viewModel.selectedPosition != null && viewModel.selectedPosition == 2 &&
                (viewModel.selectedPosition == 2 && !MainApp.instance.hasChannels())) {
            setFabVisible(false)
        } else {
            setFabVisible(true)
        }

        if (context != null) {
            val type = bookListType
            // The loading flag is raised before the load is submitted; with a null categoryId no
            // load is submitted.
            viewModel.onLoadingChanged?.invoke(true)

            if (viewModel.categoryId != null) {
                val backgroundExecutor = Executors.newSingleThreadExecutor()
                backgroundExecutor.submit(ActionRunnable(viewModel.loader, context!!, viewModel.categoryId!!, type))
                // shutdown lets the already-queued task finish and then ends the thread, so each
                // view creation uses one short-lived executor.
                backgroundExecutor.shutdown()
            }
        }

        ViewColors.setBackgroundGreen(context, view.findViewById<View>(R.id.toolbar))
        ViewColors.setBackgroundGreen(context, slidingTabLayout)

        val sp = context!!.getSharedPreferences("setting", Context.MODE_PRIVATE)
        // 3: not logged in, 2: logged in with the default permission, 1: logged in otherwise
        var memberType = 3
        if (LoginManager.getInstance().hasLoginInfo(context!!)) {
            val permission = sp.getString("permission", "0")
            memberType = if (permission == "0") {
                2
            } else {
                1
            }
        }
        // This runs after the earlier setFabVisible calls and overrides them. Later, refreshFab in
        // onResume or the page listener can show the FAB again for position 2.
        val isPaidMember = memberType == 1 && LoginManager.getInstance().accountInfo.memberType != LoginType.GT_SSO
        ViewUtils.setVisibleOrGone(!isPaidMember, fab)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden FAB takes no layout space.
     */
    fun setFabVisible(visible: Boolean) {
        fab.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Stops when query or filterType is null. The screen name is the category path for filterType,
     * with "/tagName" appended when the tag is non-empty. The query is added at the end only when
     * filterType starts with "407".
     */
    fun trackCategoryPage(type: Int, query: String?, tagName: String, filterType: String?) {
        if (query == null || filterType == null) {
            return
        }
        val titleCategoryName = CategoryManager.getInstance().getCategoryPath(filterType)
        filterType.startsWith("407")
        val screenName = if (tagName.isEmpty()) {
            JsonListParser.buildScreenName(type, "列表頁 - ", titleCategoryName)
        } else {
            JsonListParser.buildScreenName(type, "列表頁 - ", "$titleCategoryName/$tagName")
        }
        var query1 = screenName
        if (filterType.startsWith("407")) {
            query1 = screenName + query
        }
        AnalyticsTracker.getInstance()
        BugReportLogger.log()
    }

    /**
     * This is an inner class so it can reach the fragment's viewModel, fab and fabBadge directly.
     */
    inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        /**
         * For position 2 with no channels, the FAB stays hidden whatever the scroll state.
         * Otherwise it hides while the user drags and is restored when the pager is idle or
         * settling.
         */
        override fun onPageScrollStateChanged(state: Int) {
            if (viewModel.selectedPosition != null && viewModel.selectedPosition == 2 &&
                    !MainApp.instance.hasChannels()
            ) {
                setFabVisible(false)
                return
            }

            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                setFabVisible(false)
            } else {
                if (viewModel.selectedPosition != null &&
                        viewModel.selectedPosition == 2 &&
                        (ObjectHolder.getSecondListHolder().first as ArrayList<*>?) != null &&
                        (ObjectHolder.getSecondListHolder().first as ArrayList<*>).size != 0
                ) {
                    fabBadge.visibility = View.VISIBLE
                    fabBadge.text = "" + (ObjectHolder.getSecondListHolder().first as ArrayList<*>).size
                }
                setFabVisible(true)

                // This brings scale and alpha back to 1, so a shrunk or faded FAB shows in full.
                // Passing a null listener clears any listener left on this view's animator by an
                // earlier animation.
                val animator = ViewCompat.animate(fab)
                animator.scaleX(1f)
                animator.scaleY(1f)
                animator.alpha(1f)
                animator.setInterpolator(HomeFragment.fastOutSlowIn)
                animator.withLayer()
                animator.setListener(null)
                animator.start()
                val p = fab.layoutParams as CoordinatorLayout.LayoutParams
                // Position 2 gets the behavior bound to the badge so both move together; other
                // positions use the context-based constructor.
                if (viewModel.selectedPosition != null && viewModel.selectedPosition == 2) {
                    p.behavior = ScrollAwareFABBehavior(fabBadge)
                } else {
                    p.behavior = ScrollAwareFABBehavior(context, null)
                }
                fab.layoutParams = p
            }
        }

        /**
         * Tab 0 is tracked with a fixed label, and tab i is tracked with categoryList[i-1]. With 3
         * categories, index 2 uses categoryList[1], and index 4 tracks nothing because 3 > 3
         * fails.
         */
        override fun onPageSelected(index: Int) {
            if (pagerAdapter?.getItem(index) != null) {
                if (pagerAdapter?.getItem(index) is ContentStoreListFragment &&
                        !viewModel.categoryList.isEmpty() && viewModel.selectedPosition != null) {
                    if (viewModel.categoryList.size > index - 1 && index - 1 >= 0) {
                        trackCategoryPage(
                            viewModel.selectedPosition!!,
                            viewModel.keyword,
                            viewModel.categoryList[index - 1].name,
                            viewModel.categoryId
                        )
                    } else if (index == 0) {
                        trackCategoryPage(
                            viewModel.selectedPosition!!,
                            viewModel.keyword,
                            "全部",
                            viewModel.categoryId
                        )
                    }
                }
            }
            // After tracking, this applies the same FAB restore as the idle scroll state, so a
            // selected page always ends with the FAB shown unless the no-channel rule hides it.
            if (viewModel.selectedPosition != null && viewModel.selectedPosition == 2 &&
                    !MainApp.instance.hasChannels()
            ) {
                setFabVisible(false)
                return
            }

            if (viewModel.selectedPosition != null &&
                    viewModel.selectedPosition == 2 &&
                    (ObjectHolder.getSecondListHolder().first as ArrayList<*>?) != null &&
                    (ObjectHolder.getSecondListHolder().first as ArrayList<*>).size != 0
            ) {
                fabBadge.visibility = View.VISIBLE
                fabBadge.text = "" + (ObjectHolder.getSecondListHolder().first as ArrayList<*>).size
            }
            setFabVisible(true)

            val animator = ViewCompat.animate(fab)
            animator.scaleX(1f)
            animator.scaleY(1f)
            animator.alpha(1f)
            animator.setInterpolator(HomeFragment.fastOutSlowIn)
            animator.withLayer()
            animator.setListener(null)
            animator.start()
            val p = fab.layoutParams as CoordinatorLayout.LayoutParams
            if (viewModel.selectedPosition != null && viewModel.selectedPosition == 2) {
                p.behavior = ScrollAwareFABBehavior(fabBadge)
            } else {
                p.behavior = ScrollAwareFABBehavior(context, null)
            }
            fab.layoutParams = p
        }
    }

    /**
     * Needs linearContent, mToolbar and appBar to be bound, so it is called from onViewCreated
     * only after they are found. Neither branch changes anything unless linearContent sits
     * directly in a CoordinatorLayout.
     */
    fun applyScrollBehavior(applyScrollFlags: Boolean) {
        if (applyScrollFlags) {
            var p = linearContent.layoutParams
            if (p is CoordinatorLayout.LayoutParams) {
                p.behavior = AppBarLayout.ScrollingViewBehavior()

                p = mToolbar.layoutParams
                if (p is AppBarLayout.LayoutParams) {
                    val scrollLayoutParams = p

                    val appBarLayoutParams = appBar.layoutParams as CoordinatorLayout.LayoutParams
                    // With SCROLL plus ENTER_ALWAYS, the toolbar scrolls away with the content and
                    // comes back on any upward scroll.
                    scrollLayoutParams.scrollFlags =
                            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    appBarLayoutParams.behavior = AppBarLayout.Behavior()
                    // The params are assigned back so that the new AppBarLayout.Behavior takes
                    // effect.
                    appBar.layoutParams = appBarLayoutParams
                }
                // This clears any leftover vertical offset so the content starts aligned under the
                // app bar.
                linearContent.translationY = 0f
            }
        } else {
            var p = linearContent.layoutParams
            if (p is CoordinatorLayout.LayoutParams) {

                p = mToolbar.layoutParams
                if (p is AppBarLayout.LayoutParams) {
                    // Only the toolbar flag is changed; linearContent keeps whatever behavior it
                    // already has.
                    p.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
                }
            }
        }
    }
}
