/*
 * Hosts a three-page ViewPager of digest content with sliding tabs, a collapsible title bar, an
 * offline banner and a one-time tooltip. On small screens it also places a bottom subscribe bar
 * into the activity content view. The page list is built by setupDefaultPages or setupPages, and
 * both end in setupAdapter. The selected page decides whether the subscribe bar is attached and
 * which analytics label is logged. A broadcast receiver registered in onCreateView reacts to
 * member-state and connectivity changes. ChooseSubscribeFragment reports its state through
 * onChooseChanged, and onDestroyView undoes the receiver, the bars and the image cache.
 */
package com.caldenor.prisaria.fragment.allyoucanscroll

import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import app.ui.HomeFragment
import app.digest.ChooseSubscribeFragment
import app.digest.DigestArticleFragment
import app.digest.ScrollFragmentClickListener
import app.buffet.StringResources
import app.util.AnalyticsTracker
import app.util.DialogManager
import app.util.NetworkChecker
import app.util.ViewUtils
import app.util.DeviceUtils
import app.task.BookmarkTocFragment
import app.player.ClickDispatcher
import app.player.ActionClickListener
import app.player.ClickDispatcher4
import app.player.TaskRunnable
import app.priviren.util.ResourceMapper
import app.account.LoginManager
import app.network.GtInfoPrefs
import app.access.PermissionHelper
import account.DigestArticleManager
import collections.ResultHolder
import collections.Flag
import androidx.collection.ArrayMap
import app.cache.ImageCache
import parser.JsonListParser
import app.util.BugReportLogger
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.R
import com.caldenor.prisaria.slidingtab.SlidingTabLayout
import com.caldenor.prisaria.view.DigestMySubscribeBar
import com.caldenor.member.LoginType

import java.util.ArrayList
import java.util.concurrent.Executors

/**
 * Acts as a second page-change listener on its own ViewPager, besides the anonymous one in
 * onCreateView, and as the choose-state listener handed to ChooseSubscribeFragment in setupPages.
 */
open class AllYouCanScrollFragment : HomeFragment(), ViewPager.OnPageChangeListener, ChooseSubscribeFragment.OnChooseChangedListener {
    lateinit var titleBar: BaseGlobalToolBar
    lateinit var slidingTabs: SlidingTabLayout
    lateinit var viewpager: ViewPager
    lateinit var tooltip_digest: RelativeLayout
    lateinit var tooltip_gotit: Button
    var unConnectTitleView: TextView? = null
    lateinit var allYouCanScrollToolbar: Toolbar
    lateinit var bookCaseIcon: ImageView
    @JvmField val maxPageSize = 13
    /**
     * On a member-state broadcast it rebinds the current adapter and selects page 1 (Trending) for
     * a logged-out user or INITIAL_TAB (0) for a logged-in one, then refreshes member state. On a
     * connectivity broadcast it shows the offline banner only while there is no connection.
     */
    var stateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == "action_member_state_change") {
                viewpager.adapter = pagerAdapter
                viewpager.currentItem = if (!LoginManager.getInstance().hasLoginInfo(context)) {
                    1
                } else {
                    INITIAL_TAB
                }
                refreshMemberState(context)
            } else if (action == "android.net.conn.CONNECTIVITY_CHANGE") {
                val shouldShow = !NetworkChecker.getInstance().isConnected(context)
                ViewUtils.setVisibleOrGone(shouldShow, unconnectLayout)
            }
        }
    }
    /**
     * The same listener class is built with 0 here and with 1 for the permission dialog in
     * onCreateView.
     */
    var backClickListener: View.OnClickListener = ScrollFragmentClickListener(this, 0)
    /**
     * Every bar created by addSubscribeBar is kept here so removeSubscribeBars can detach all of
     * them, while subscribeBar only points at the latest one.
     */
    val subscribeBars = ArrayList<DigestMySubscribeBar>()
    val sessionCleaner = DigestArticleManager()
    var pagerAdapter: DigestPagerAdapter? = null
    var contentView: ViewGroup? = null
    var subscribeBar: DigestMySubscribeBar? = null
    /**
     * Holds the last enable flag from onChooseChanged so a bar created later by addSubscribeBar
     * starts in the same state.
     */
    var buttonStatus =
        false //change My Topic button new status, changed by ChooseSubscribeFragment
    var closeButton: ImageView? = null
    var unconnectLayout: RelativeLayout? = null
    /**
     * Any configuration change, such as a rotation, dismisses the tooltip.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        hideTooltip()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the label for page 0 once, when the fragment is created.
        trackTab(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstance: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_all_you_can_scroll, container, false)
        titleBar = view.findViewById<View>(com.example.pubushow.R.id.title_bar) as BaseGlobalToolBar
        slidingTabs = view.findViewById<View>(R.id.sliding_tabs) as SlidingTabLayout
        viewpager = view.findViewById<View>(R.id.viewpager) as ViewPager
        closeButton = view.findViewById<View>(R.id.iv_close) as ImageView?
        unconnectLayout = view.findViewById<View>(R.id.rl_unconnect) as RelativeLayout?
        val loadingProgressBar = view.findViewById<View>(com.caldenor.apt.priviren.R.id.loadingProgressBar) as ProgressBar?
        tooltip_digest = view.findViewById<View>(R.id.tooltip_digest) as RelativeLayout
        tooltip_gotit =
            view.findViewById<View>(R.id.tooltip_digest_gotit_button) as Button
        unConnectTitleView = view.findViewById<View>(R.id.tvUnConnectTitle) as TextView?
        allYouCanScrollToolbar = titleBar.findViewById<View>(R.id.toolbar) as Toolbar
        bookCaseIcon = titleBar.findViewById<View>(R.id.ivBookCase) as ImageView
        view.setOnTouchListener(titleBar.titleBarTouchListener)
        // Sets the banner for the current network state; stateReceiver keeps it updated
        // afterwards.
        val shouldShow = !NetworkChecker.getInstance().isConnected(context)
        ViewUtils.setVisibleOrGone(shouldShow, unconnectLayout)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each page selection expands the title bar again, so a bar collapsed on one page is
            // not left collapsed on the next.
            override fun onPageSelected(position: Int) {

                // 滑动时，将标题栏的状态设置为展开
                titleBar.setExpanded(true)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        closeButton!!.setOnClickListener(ClickDispatcher(this))
        // The receiver is unregistered through the activity in onDestroyView, so each created view
        // pairs one registration with one removal.
        registerEventReceiver(stateReceiver)
        viewpager.addOnPageChangeListener(this)
        tooltip_digest.setOnClickListener(ActionClickListener(this))
        tooltip_gotit.setOnClickListener(ClickDispatcher4(this))
        refreshMemberState(context)
        // Back-button mode is used only when arguments exist and carry fromMainFragment set to
        // true. Missing arguments or a false flag both give main-page mode with the same title and
        // listeners.
        if (arguments == null) {
            titleBar.setTitleMainPageMode(
                getString(R.string.AllYouCanScroll),
                rootClickListener,
                backClickListener
            )
        } else if (arguments!!.getBoolean("fromMainFragment", false)) {
            titleBar.setBtnBackModeFromMainPage(
                getString(R.string.AllYouCanScroll),
                rootClickListener,
                backClickListener
            )
        } else {
            titleBar.setTitleMainPageMode(
                getString(R.string.AllYouCanScroll),
                rootClickListener,
                backClickListener
            )
        }
        // The tooltip shows only while the digest_agreed preference in tooltips is false and the
        // user has login info with a login type other than GT_SSO. A null context counts as not
        // agreed.
        var hasAgreed = false
        if (context != null) {
            hasAgreed = context!!.getSharedPreferences("tooltips", Context.MODE_PRIVATE)
                .getBoolean("digest_agreed", false)
        }
        if (!hasAgreed) {
            // only show tooltip once third party login
            if (LoginManager.getInstance().hasLoginInfo(context) && LoginManager.getInstance().accountInfo.loginType !== LoginType.GT_SSO) {
                showTooltip()
            }
        }
        slidingTabs.setBackgroundColor(context!!.resources.getColor(R.color.gt_green))
        unConnectTitleView!!.text = context!!.resources.getString(R.string.gt_dialog_nonetwork_title)

        // update status bar color ,
        val window = activity!!.window
        // The status bar color set below takes effect only with translucent status cleared and
        // system bar background drawing enabled.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(R.color.gt_status_bar)
        allYouCanScrollToolbar.setBackgroundColor(resources.getColor(R.color.gt_green))

        // The string id is mapped through ResourceMapper before the dialog text is looked up.
        val permsReadPhoneState = ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuTelephone)
        val hasPerm: Boolean
        val sysHost = activity
        GtInfoPrefs(context)
        val gt_sets = GtInfoPrefs.prefs!!
        val gt_is_auto_login = gt_sets.getBoolean("gt_is_auto_login", true)
        // A missing auto-login preference counts as true. Without phone-state permission a dialog
        // is shown instead of logging in. onRequestPermissionsResult with request code 2 starts
        // the login task once permission is granted.
        if (gt_is_auto_login) {
            // permission check
            hasPerm = PermissionHelper.hasPhoneStatePermission(sysHost)
            if (!hasPerm) {
                DialogManager.getInstance().showDialog(
                        sysHost!!, sysHost.resources.getString(R.string.GtDigest),
                        sysHost.resources.getString(permsReadPhoneState), sysHost.resources.getString(R.string.OK), null,
                        ScrollFragmentClickListener(this, 1), null
                )
            } else {
                runLoginTask(context!!)
            }
        }
        return view
    }

    /**
     * Only pages 0 and 1 log a keyword with their own label and reinitialise bug-report settings.
     * Page 2 and any other position log nothing.
     */
    fun trackTab(page: Int) {
        when (page) {
            0 -> {
                val tracker = AnalyticsTracker.getInstance()
                JsonListParser.logSearchKeyword(13, "列表頁 - ", "我的興趣")
                BugReportLogger.initSettings()
            }
            1 -> {
                AnalyticsTracker.getInstance()
                JsonListParser.logSearchKeyword(13, "列表頁 - ", "熱門趨勢")
                BugReportLogger.initSettings()
            }
        }
    }

    /**
     * Shows the tooltip only when login info exists and hides it otherwise, even though the caller
     * in onCreateView has already checked this.
     */
    fun showTooltip() {
        if (LoginManager.getInstance().hasLoginInfo(context)) {
            tooltip_digest.visibility = View.VISIBLE
        } else {
            tooltip_digest.visibility = View.GONE
        }
    }

    fun hideTooltip() {
        if (tooltip_digest.visibility == View.VISIBLE) {
            tooltip_digest.visibility = View.GONE
        }
    }

    /**
     * Creates four result holders set to empty strings and a Flag, passes them and this fragment
     * to BookmarkTocFragment, and runs it on a fresh single-thread executor. Calling shutdown
     * right after submit lets that one task finish but accepts no more, so the thread ends when
     * the task does. The call returns at once.
     */
    fun runLoginTask(context: Context) {
        val exec = Executors.newSingleThreadExecutor()
        val xErrorCode: ResultHolder<String> = ResultHolder<String>()
        xErrorCode.value = ""
        val title: ResultHolder<String> = ResultHolder<String>()
        title.value = ""
        val pic: ResultHolder<String> = ResultHolder<String>()
        pic.value = ""
        val guid: ResultHolder<String> = ResultHolder<String>()
        guid.value = ""
        val valid_guid = Flag()
        val task = BookmarkTocFragment(xErrorCode, context, title, pic, guid, valid_guid, this)
        exec.submit(task)
        exec.shutdown()
    }

    /**
     * While scrolling over a page that is a ChooseSubscribeFragment, the latest subscribe bar's
     * click is pointed at that fragment. The size check keeps the index inside the adapter's list.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (pagerAdapter != null) {
            if (pagerAdapter!!.mFragments.size > position) {
                if (pagerAdapter!!.mFragments[position] is ChooseSubscribeFragment) {
                    val chooseSubscribeFragment: ChooseSubscribeFragment = pagerAdapter!!.mFragments[position] as ChooseSubscribeFragment
                    if (subscribeBar != null) {
                        subscribeBar!!.setButtonSubcribeClick(chooseSubscribeFragment)
                    }
                }
            }
        }
    }

    /**
     * Does nothing once detached (null context). Otherwise it builds a new adapter on the child
     * fragment manager, selects page 1 for a logged-out user or page 0 for a logged-in one, and
     * binds the tabs to the pager.
     */
    fun setupAdapter(fragments: ArrayList<Fragment>) {
        if (context == null) return
        pagerAdapter = DigestPagerAdapter(childFragmentManager, context!!, this, fragments)
        viewpager.adapter = pagerAdapter
        viewpager.currentItem = if (!LoginManager.getInstance().hasLoginInfo(context)) {
            1
        } else {
            INITIAL_TAB
        }
        slidingTabs.setViewPager(viewpager)
    }

    /**
     * Builds digest pages with arg_type 1 and 2 plus a category list. Because no
     * ChooseSubscribeFragment is in this set, any attached subscribe bars are removed first.
     */
    fun setupDefaultPages() {

        val fragments = ArrayList<Fragment>()
        val digestFragment: Fragment = DigestArticleFragment()
        val digestFragmentBundle = Bundle()
        digestFragmentBundle.putInt("arg_type", 1)
        digestFragment.arguments = digestFragmentBundle
        fragments.add(digestFragment)
        removeSubscribeBars()
        val myDigestFragment: Fragment = DigestArticleFragment()
        val myDigestFragmentBundle = Bundle()
        myDigestFragmentBundle.putInt("arg_type", 2)
        myDigestFragment.arguments = myDigestFragmentBundle
        fragments.add(myDigestFragment)
        val digestCategoryFragment: Fragment = DigestCategoryListFragment()
        digestCategoryFragment.arguments = Bundle()
        fragments.add(digestCategoryFragment)
        setupAdapter(fragments)
    }

    /**
     * Page 0 is a ChooseSubscribeFragment reporting back to this fragment. On small screens a bar
     * is added before the adapter exists. The final line selects page 1 no matter what login state
     * setupAdapter chose.
     */
    fun setupPages() {
        val fragments = ArrayList<Fragment>()
        val chooseSubscribeFragment = ChooseSubscribeFragment()
        val chooseSubscribeFragmentBundle = Bundle()
        chooseSubscribeFragment.arguments = chooseSubscribeFragmentBundle
        if (DeviceUtils.isLargeScreen(context) == false) {
            addSubscribeBar()
        }
        chooseSubscribeFragment.chooseListener = this
        fragments.add(chooseSubscribeFragment)
        val digestFragment: Fragment = DigestArticleFragment()
        val digestFragmentBundle = Bundle()
        digestFragmentBundle.putInt("arg_type", 2)
        digestFragment.arguments = digestFragmentBundle
        fragments.add(digestFragment)
        val digestCategoryFragment: Fragment = DigestCategoryListFragment()
        digestCategoryFragment.arguments = Bundle()
        fragments.add(digestCategoryFragment)
        setupAdapter(fragments)
        viewpager.currentItem = 1
    }

    /**
     * Does nothing when not attached to an activity. Otherwise the TaskRunnable is posted to the
     * UI thread.
     */
    open fun refreshMemberState(context: Context?) {
        if (activity != null) {
            activity!!.runOnUiThread(TaskRunnable(context, this))
        }
    }

    /**
     * Returns early unless the adapter is a FragmentStatePagerAdapter, the item exists and the
     * screen is not large, so bar handling and trackTab run only on small screens. A
     * ChooseSubscribeFragment page gets a bar and any other page drops all bars.
     */
    override fun onPageSelected(position: Int) {
        val adapter = viewpager.adapter ?: return
        if (adapter !is FragmentStatePagerAdapter) {
            return
        }
        if (adapter.getItem(position) == null) {
            return
        }
        if (DeviceUtils.isLargeScreen(activity)) {
            return
        }

        if (adapter.getItem(position) is ChooseSubscribeFragment) {
            addSubscribeBar()
        } else {
            removeSubscribeBars()
        }
        trackTab(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Adds a new bar to the activity's android.R.id.content, so it sits over the whole activity
     * rather than inside this fragment's view. Each call creates another bar, and all of them are
     * tracked in subscribeBars.
     */
    open fun addSubscribeBar() {
        val win = activity ?: return
        if (win.window == null) {
            return
        }
        if (win.window.decorView == null) {
            return
        }
        contentView = win.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        subscribeBar = DigestMySubscribeBar(context)
        BugReportLogger.logInfo("", "AllYouCanScrollFragment addMySubscribeButtomBar")
        contentView!!.addView(subscribeBar)
        subscribeBars.add(subscribeBar!!)
        subscribeBar?.changeButtomStatus(buttonStatus)
    }

    /**
     * Detaches every tracked bar and empties the list. subscribeBar still refers to the last bar
     * afterwards, and nothing happens when contentView or subscribeBar is null.
     */
    open fun removeSubscribeBars() {
        if (contentView == null || subscribeBar == null) {
            return
        }
        if (subscribeBars.size == 0) {
            return
        }
        for (subscribeBar in subscribeBars) {
            contentView!!.removeView(subscribeBar)
        }
        subscribeBars.clear()
    }

    /**
     * The flag is stored before the null check so a bar created later still gets it.
     */
    override fun onChooseChanged(enable: Boolean, clickListener: View.OnClickListener?) {
        buttonStatus = enable
        if (subscribeBar == null) {
            return
        }
        subscribeBar!!.changeButtomStatus(enable)
        subscribeBar!!.setButtonSubcribeClick(clickListener)
    }

    /**
     * The bars live in the activity's content view, so they must be detached here explicitly. The
     * image cache is emptied and its singleton reset before sessionCleaner finishes.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val act = activity
        act?.unregisterReceiver(stateReceiver)
        removeSubscribeBars()
        (ImageCache.getInstance().cache as ArrayMap<*, *>).clear()
        ImageCache.instance = null
        sessionCleaner.onFinish(context)
    }

    /**
     * getCount is fixed at 3, so mFragments must hold at least three fragments. Both setup methods
     * supply exactly three.
     */
    class DigestPagerAdapter(
            fm: FragmentManager,
            val context: Context,
            var listener: ChooseSubscribeFragment.OnChooseChangedListener,
            var mFragments: ArrayList<Fragment>
    ) :
            FragmentStatePagerAdapter(fm) {
        /**
         * Positions 0 to 2 map to the My Subscription, Trending and All Topics titles, and any
         * other position gets an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> StringResources.getNonNullString(
                        context,
                        R.string.MySubscription,
                        "context.resources.getStr…(R.string.MySubscription)"
                )
                1 -> StringResources.getNonNullString(context, R.string.Trending, "context.resources.getString(R.string.Trending)")
                2 -> StringResources.getNonNullString(context, R.string.AllTopics, "context.resources.getString(R.string.AllTopics)")
                else -> ""
            }
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return 3
        }

    }

    /**
     * Only request code 2 is handled. The login task runs only when the first result is granted
     * and the fragment still has a context.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                context?.let { runLoginTask(it) }
            }
        }
    }

    /**
     * The image cache is cleared for the background, moderate and complete trim levels, and kept
     * for every other level.
     */
    override fun onTrimMemory(level: Int) {
        // Determine which lifecycle or system event was raised.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND, ComponentCallbacks2.TRIM_MEMORY_MODERATE, ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> (ImageCache.getInstance().cache as ArrayMap<*, *>).clear()
        }
    }

    companion object {
        /**
         * The page selected for a logged-in user; logged-out users get page 1 instead.
         */
        const val INITIAL_TAB = 0
    }
}
