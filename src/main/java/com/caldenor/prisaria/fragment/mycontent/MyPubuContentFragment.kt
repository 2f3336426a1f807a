/*
 * Hosts the bookcase screen. It inflates the layout, binds its views in bindViews, puts a
 * BookcaseItemsModuleFragment into the first content frame, and switches between two content
 * frames and two styled tab buttons. Edit mode is driven through BookcaseEditBar and the
 * MainActivity sliding menu's touch mode, and login or confirm fragments are overlaid in
 * fragmentAllContainer. Two values track the shared tab state: currentTab (1 or 2) picks which
 * module fragment receives edit and fab calls, and selectedTabIndex (0 or 1) picks tab styling.
 * onCreateView must call setUserInfoPref before bindViews, because bindViews writes userInfoPref
 * and every lateinit view is assigned there.
 */
package com.caldenor.prisaria.fragment.mycontent

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.access.PermissionHelper
import app.account.ContentSyncManager
import app.account.LoginManager
import app.account.ProxyConfig
import app.api.PrisaRiaApi
import app.bookcase.BookcaseCache
import app.bookcase2.BookcaseFolderFragment
import app.bookcase2.FragmentRefreshCallback
import app.bookcase2.LoginFragment
import app.bookcase2.PrivateBookcaseFragment
import app.bookcase6.BookcaseFolderManager
import app.bookcase6.UiStyles
import app.bookcase6.ViewColors
import app.cache3.ObjectHolder
import app.priviren.util.ResourceMapper
import app.network.DomainProvider
import app.network.PreferenceStore
import app.player.ClickDispatcher
import app.player.ClickDispatcher2
import app.ui.HomeFragment
import app.util.AnalyticsTracker
import app.util.BugReportLogger
import app.util.DialogManager
import app.util.NetworkChecker
import app.util.ViewUtils
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.R
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.manager.BookcaseContentManager
import com.caldenor.prisaria.view.BookcaseEditBar
import com.caldenor.shopping.ShoppingBean

/**
 * 書架主畫面。
 */
class MyPubuContentFragment : HomeFragment(),
    BookcaseItemsModuleFragment.OnStatusListener,
    PrivateBookcaseFragment.PrivateBookListener,
    BookcaseFolderFragment.FolderStatusListener {

    /**
     * Overlay container covering the content. showLoginDialog and showConfirmDialog make it
     * visible and swap a child fragment into it. onPrivacyChanged(false) hides it, and so does
     * onResume when logged in with the bookcase not busy.
     */
    private lateinit var fragmentAllContainer: FrameLayout
    private lateinit var bookcaseEditBar: BookcaseEditBar
    /**
     * Public and assigned only in bindViews, so reading it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var syncProgressBar: ProgressBar

    /**
     * Builds the folder intent that onModeChanged starts.
     */
    private val bookcaseManager = BookcaseContentManager()

    private lateinit var bookNoticeIcon: ImageView
    private lateinit var mediaNoticeIcon: ImageView
    /**
     * Assigned in onCreateView before bindViews. bindViews, onPause and onResume write its login
     * flag, onStop writes its member flag, and updateNoticeIcons reads its preferences.
     */
    private lateinit var userInfoPref: PreferenceStore
    /**
     * Nullable because it is looked up with findViewById, and both bindViews and onResume check it
     * for null before changing visibility.
     */
    private var tabsLayout: RelativeLayout? = null
    /**
     * Request code passed with the folder intent in onModeChanged, so that activity's result comes
     * back tagged with this value.
     */
    private val requestCode = 0x00004444

    /**
     * Registered in onCreateView through registerEventReceiver and unregistered from the activity
     * in onDestroyView. Every action except action_member_state_change is ignored.
     */
    private val memberStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The receiver can still fire after the fragment is detached, and titleBar must not be
            // touched then.
            if (!isAdded) {
                return
            }
            if ("action_member_state_change" == action) {
                // A state-change broadcast without stored login info changes nothing.
                if (!LoginManager.getInstance().hasLoginInfo(context)) {
                    return
                }
                ViewUtils.setVisibleOrGone(true, titleBar.searchButton)
                // With both references null, the null-safe calls in setFabVisibility,
                // refreshContent, onResume and setToolbarEnabled do nothing for either tab until
                // onCreateView creates a new first fragment.
                firstModuleFragment = null
                secondModuleFragment = null
            }
        }
    }

    // 1: 第一個書架分頁, 2: 第二個書架分頁
    @JvmField var currentTab = 1
    /**
     * Zero-based tab index for styling (0 book rack, 1 media rack), separate from the one-based
     * currentTab. bindViews and onConfigurationChanged restyle from it.
     */
    private var selectedTabIndex = 0

    companion object {
        const val NO_FLAG = 0
    }

    /**
     * Both builders put everything into the fragment's arguments Bundle, and onCreateView hands
     * that same Bundle on to the first BookcaseItemsModuleFragment.
     */
    object Factory {
        fun newInstance(
            shoppingBeans: ArrayList<ShoppingBean>,
            autoDownload: Boolean,
            isBranchDeepLink: Boolean
        ): MyPubuContentFragment? {
            val fragment = MyPubuContentFragment()
            val args = Bundle()
            val flags = NO_FLAG
            args.putSerializable("shopping_beans", shoppingBeans)
            args.putSerializable("AUTO_DOWNLOAD", autoDownload)
            args.putBoolean("isBranchDeepLink", isBranchDeepLink)
            fragment.arguments = args
            return fragment
        }

        /**
         * Same as newInstance but without the "shopping_beans" entry.
         */
        fun newDeepLinkInstance(
            isBranchDeepLink: Boolean,
            autoDownload: Boolean
        ): MyPubuContentFragment? {
            val fragment = MyPubuContentFragment()
            val args = Bundle()
            val flags = NO_FLAG
            args.putBoolean("isBranchDeepLink", isBranchDeepLink)
            args.putSerializable("AUTO_DOWNLOAD", autoDownload)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var titleBar: BaseGlobalToolBar
    /**
     * One listener shared by the title bar, both tab layouts and the edit bar, all wired in
     * bindViews.
     */
    private val clickListener: View.OnClickListener = ClickDispatcher2(this)
    private val helperManager = BookcaseContentManager()
    private lateinit var rootView: View

    /**
     * Set to the first module fragment in onCreateView. Several methods act only when it is a
     * BookcaseItemsModuleFragment.
     */
    var currentFragment: Fragment? = null
    @JvmField var firstModuleFragment: BookcaseItemsModuleFragment? = null
    @JvmField var secondModuleFragment: BookcaseItemsModuleFragment? = null

    private lateinit var firstContent: FrameLayout
    private lateinit var secondContent: FrameLayout

    private lateinit var bookRackTab: TextView
    private lateinit var bookRackLayout: ConstraintLayout

    private lateinit var mediaRackTab: TextView
    private lateinit var mediaRackLayout: ConstraintLayout

    /**
     * 設定目前分頁書架的浮動按鈕顯示狀態
     */
    fun setFabVisibility(type: Int) {
        // Values of currentTab other than 1 or 2, a null fragment or a null fab leave everything
        // unchanged. type is a View visibility constant such as View.VISIBLE.
        when (currentTab) {
            1 -> firstModuleFragment?.fab?.let {
                it.visibility = type
            }

            2 -> secondModuleFragment?.fab?.let {
                it.visibility = type
            }
        }
    }

    /**
     * Puts the current tab's module fragment into edit mode, then opens edit mode on this screen.
     */
    fun refreshContent() {
        when(currentTab) {
            1 -> firstModuleFragment?.enterEditMode()
            2 -> secondModuleFragment?.enterEditMode()
        }
        // setEditMode sets touch mode 0, and the call below then sets it to 2. Because of this
        // order, the menu ends in touch mode 2 while editing.
        setEditMode(true)
        if (activity == null) return
        (activity as MainActivity).slidingMenu.setTouchModeAbove(2)
    }

    /**
     * Resets both tab buttons to the unselected look and then highlights only the chosen one. An
     * index other than 0 or 1 leaves both unselected.
     */
    private fun selectTab(tabIdx: Int) {
        selectedTabIndex = tabIdx
        styleTab(
            bookRackLayout, R.drawable.btn_shape_switch_left,
            R.color.txt_gray_tabs, bookRackTab
        )
        styleTab(
            mediaRackLayout, R.drawable.btn_shape_switch_right,
            R.color.txt_gray_tabs, mediaRackTab
        )
        when (tabIdx) {
            0 -> styleTab(
                bookRackLayout, R.drawable.btn_shape_switch_left_selected,
                R.color.white, bookRackTab
            )

            1 -> styleTab(
                mediaRackLayout, R.drawable.btn_shape_switch_right_selected,
                R.color.white, mediaRackTab
            )
        }
        updateNoticeIcons()
    }

    /**
     * Applies a background drawable and a text color resource. resources needs an attached
     * fragment and throws IllegalStateException otherwise.
     */
    private fun styleTab(layout: ConstraintLayout, bg: Int, fg: Int, tab: TextView) {
        layout.setBackgroundResource(bg)
        tab.setTextColor(resources.getColor(fg))
    }

    fun setUserInfoPref(pref: PreferenceStore) {
        userInfoPref = pref
    }

    /**
     * replaceChildFragment is inherited and puts the login fragment into the overlay container.
     */
    override fun showLoginDialog(fragment: LoginFragment?) {
        fragmentAllContainer.visibility = View.VISIBLE
        replaceChildFragment(R.id.fragment_all_container, fragment)
    }

    /**
     * 把第一頁或第二頁的現有fragment顯示出來，它會隱藏第一個fragment與第二個fragment。
     */
    private fun showTabContent(tabIndex: Int) {
        firstContent.visibility = View.GONE
        secondContent.visibility = View.GONE
        ViewUtils.setVisibleOrGone(true, titleBar.searchButton)
        when (tabIndex) {
            0 -> firstContent.visibility = View.VISIBLE
            1 -> secondContent.visibility = View.VISIBLE
        }
    }

    /**
     * Delegates with an empty folder name.
     */
    override fun setSelectMode(
        selectMode: Boolean,
        folderMode: BookcaseContentManager.FolderMode?
    ) {
        onModeChanged(selectMode, folderMode, "")
    }

    override fun onModeChanged(
        selectMode: Boolean,
        folderMode: BookcaseContentManager.FolderMode?,
        folderName: String
    ) {
        // folderMode!! throws NullPointerException when null. The intent carries currentTab, so
        // the folder screen works on the active tab, and edit mode is closed right after the
        // launch.
        startActivityForResult(bookcaseManager.createFolderIntent(context, folderMode!!, folderName, currentTab), requestCode)
        setEditMode(false)
    }

    /**
     * Shows the fab, asks BookcaseFolderManager for the create-folder dialog on the current tab
     * with a callback back to this fragment, then enters edit mode.
     */
    fun loadContent() {
        setFabVisibility(View.VISIBLE)
        BookcaseFolderManager.getInstance().showCreateFolderDialog(
            currentTab, activity,
            FragmentRefreshCallback(this)
        )
        setEditMode(true)
    }

    override fun onFolderChanged(folderName: String) {
        // Handles a folder change by simulating a press of the inherited back button.
        backButton.performClick()
    }

    /**
     * Only the non-private case acts: it hides the overlay and shows search and refresh, the
     * reverse of showConfirmDialog.
     */
    override fun onPrivacyChanged(isPrivate: Boolean) {
        if(isPrivate) {
            return
        }
        fragmentAllContainer.visibility = View.GONE
        ViewUtils.setVisibleOrGone(true, titleBar.searchButton)
        titleBar.setRefreshVisible(true)
    }

    /**
     * The edit bar always gets the enabled state and the current tab's folder title. Everything
     * after the early return runs only when enabled is true.
     */
    override fun setToolbarEnabled(enabled: Boolean) {
        bookcaseEditBar.slidingDrawerControl(enabled)
        bookcaseEditBar.checkEditFolderTitle(currentTab)
        if(!enabled) {
            return
        }
        updateFolderVisibility()
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).slidingMenu.setTouchModeAbove(2)
        }
        bookcaseEditBar.setRlCloseSlidingdrawerBar(true)
        if (currentFragment is BookcaseItemsModuleFragment) {
            // For example, currentTab 1 with 12 books in firstModuleFragment gives 12. A null
            // fragment or list gives -1 and falls back to currentFragment's list size. If that
            // list is also null, -1 reaches setEditButtonMode.
            val size1 = when (currentTab) {
                1 -> firstModuleFragment?.bookList?.size ?: -1
                2 -> secondModuleFragment?.bookList?.size ?: -1
                else -> -1
            }
            val size = if (size1 == -1 && currentFragment is BookcaseItemsModuleFragment) {
                (currentFragment as BookcaseItemsModuleFragment).bookList?.size ?: -1
            } else {
                size1
            }
            bookcaseEditBar.setEditButtonMode(
                BookcaseEditBar.BOOKCASE_MODE,
                size,
                ContentSyncManager.syncSucceeded
            )
        }
    }

    /**
     * Clears the shared list holder before edit mode starts.
     */
    override fun onFolderOpened() {
        ObjectHolder.getListHolder().clearElements()
        refreshContent()
    }

    /**
     * Shows the overlay with the given fragment and hides search and refresh while it is up.
     */
    override fun showConfirmDialog(fragment: PrivateBookcaseFragment?) {
        fragmentAllContainer.visibility = View.VISIBLE
        replaceChildFragment(R.id.fragment_all_container, fragment)
        ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
        titleBar.setRefreshVisible(false)
    }

    /**
     * Shows the edit bar's folder control only while the network is connected. Returns early when
     * detached and context is null.
     */
    fun updateFolderVisibility() {
        if (context == null) return
        bookcaseEditBar.setFolderVisiable(NetworkChecker.getInstance().isConnected(context))
    }

    /**
     * Does nothing when already detached or when write-storage permission is held. Otherwise it
     * requests the permission with request code 1, and the explanation dialog appears only when
     * requestPermission returns true.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity == null) return
        if(PermissionHelper.hasWriteStoragePermission(context)) {
            return;
        }
        if(PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
            val messageId = ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuStorage)
            DialogManager.getInstance().showDialog(
                getContext(),
                resources.getString(R.string.app_name),
                resources.getString(messageId),
                resources.getString(R.string.OK),
                null,
                ClickDispatcher(this),
                null
            )
        }
    }

    /**
     * For a BookcaseItemsModuleFragment, recomputes app layout sizes and rebinds every view from
     * the stored rootView. This also re-wires listeners and the login flag. It then reapplies the
     * tab styling from selectedTabIndex. The edit bar's close bar is hidden in all cases.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (currentFragment != null && currentFragment is BookcaseItemsModuleFragment) {
            MainApp.getInstance().computeLayoutSizes()
            bindViews(rootView)
            selectTab(selectedTabIndex)
        }
        bookcaseEditBar.setRlCloseSlidingdrawerBar(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // bookListType and context are inherited fields, and context must be set before
        // loadSettings and PreferenceStore use it.
        val rootView = inflater.inflate(R.layout.fragment_my_content, container, false)
        bookListType = 9
        context = getContext()
        registerEventReceiver(memberStateReceiver)
        loadSettings()
        // Has to come before bindViews, which writes userInfoPref.isLoggedIn and reads its
        // preferences through updateNoticeIcons.
        setUserInfoPref(PreferenceStore(context))
        bindViews(rootView)
        // Kept for onConfigurationChanged, which rebinds from it.
        this.rootView = rootView

        val domains = HashSet(DomainProvider.getDomains(context))
        // The book rack tab is visible only when the domains include "Digest" or "Sub-Digest". For
        // example, a list holding only "Sub-Digest" shows it, and an empty list hides it.
        ViewUtils.setVisibleOrGone(domains.contains("Digest") || domains.contains("Sub-Digest"), bookRackLayout)

        // A new first module fragment is created each time the view is built. It becomes current
        // and receives this fragment's arguments Bundle, and its frame is shown as tab 0.
        firstModuleFragment = BookcaseItemsModuleFragment()
        currentFragment = firstModuleFragment
        if (arguments != null) {
            firstModuleFragment!!.arguments = arguments
        }
        replaceChildFragment(R.id.fl_first_content, firstModuleFragment)
        showTabContent(0)
        return rootView
    }

    /**
     * Drops the cached book list, logs the event and unregisters the member-state receiver from
     * the activity when one is still attached.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        BookcaseCache.clearBookList()
        BugReportLogger.logToFileAsync(context, "user", "onDestroyView")
        if (activity != null) activity!!.unregisterReceiver(memberStateReceiver)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        // The login flag is cleared on every pause. onResume sets it back to true only in the
        // logged-in, not-busy branch, so the notice icons are recomputed with the flag off.
        userInfoPref.isLoggedIn = false
        updateNoticeIcons()
    }

    override fun onResume() {
        super.onResume()
        val loginManager = LoginManager.getInstance()
        if (loginManager.hasLoginInfo(context)) {
            // busy comes from the per-account lock preference read in loadSettings.
            if (!BookcaseItemsModuleFragment.syncManager().busy) {
                // 書櫃未上鎖
                fragmentAllContainer.visibility = View.GONE
                titleBar.setRefreshVisible(true)
                userInfoPref.isLoggedIn = true
            } else {
                // 書櫃已上鎖
                ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
                titleBar.setRefreshVisible(false)
            }
        } else {
            // 如果沒登入帳號
            ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
            titleBar.setRefreshVisible(false)
        }
        if (context != null && tabsLayout != null) {
            // Either value equal to 200 counts as supported. For example, supportVersion 500 with
            // responseCode 200 gives true, and the tabs then follow connectivity. Without support
            // the tabs are hidden.
            val support = PrisaRiaApi.supportVersion == 200 ||
                    ProxyConfig.responseCode == 200
            if (support) {
                val internet = NetworkChecker.getInstance().isConnected(context)
                if (internet) {
                    tabsLayout!!.visibility = View.VISIBLE
                } else {
                    tabsLayout!!.visibility = View.GONE
                }
            } else {
                tabsLayout!!.visibility = View.GONE
            }
        }
        updateFolderVisibility()
        // Only a BookcaseItemsModuleFragment gets the exit-edit call, and it goes to the fragment
        // chosen by currentTab.
        if (currentFragment == null || (currentFragment !is BookcaseItemsModuleFragment)) {
            return
        }
        when(currentTab) {
            1 -> firstModuleFragment?.exitEditMode()
            2 -> secondModuleFragment?.exitEditMode()
        }
    }

    override fun onStop() {
        super.onStop()
        // Any exception thrown while checking or closing the edit bar is printed and swallowed so
        // onStop still returns. This includes an uninitialized bookcaseEditBar when no view was
        // created.
        userInfoPref.isMemberVisible = false
        try {
            if (bookcaseEditBar.isOpenEditBar()) {
                setEditMode(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTrimMemory(level: Int) {
        // Only TRIM_MEMORY_RUNNING_LOW clears the cached book list. All other levels leave it.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            BookcaseCache.clearBookList()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Status bar and toolbar styling need an attached activity and are skipped otherwise.
        if (activity != null) {
            UiStyles.setTransparentStatusBar(activity)
            ViewColors.setBackgroundGreen(context, view.findViewById<View>(R.id.toolbar))
        }
    }

    /**
     * Every call sets touch mode 0 and hides the close bar. With on true it stops there. With on
     * false it also shows the fabs and closes the sliding drawer, leaving edit mode.
     */
    fun setEditMode(on: Boolean) {
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).slidingMenu.setTouchModeAbove(0)
        }
        bookcaseEditBar.setRlCloseSlidingdrawerBar(false)
        if (on) return
        setFabVisibility(View.VISIBLE)
        bookcaseEditBar.slidingDrawerControl(false)
        if (currentFragment == null || (currentFragment !is BookcaseItemsModuleFragment)) return
        (currentFragment as BookcaseItemsModuleFragment).setFabVisibility(View.VISIBLE)
    }

    private fun isEmptyTab(
        tabIndex: Int,
        index: Int,
        frg: BookcaseItemsModuleFragment?
    ): Boolean {
        // True only when both indexes match, sync is stopped, and the fragment has a non-null,
        // empty book list. For example, (1, 1, a fragment with 0 books) while stopped gives true,
        // and 3 books gives false.
        return tabIndex == index && BookcaseItemsModuleFragment.syncManager().stopped && frg != null
                && frg.bookList != null && frg.bookList!!.size == 0
    }

    fun getBookcaseEditBar(): BookcaseEditBar? {
        return bookcaseEditBar
    }

    fun getBookRackLayout(): ConstraintLayout? {
        return bookRackLayout
    }

    fun getMediaRackLayout(): ConstraintLayout? {
        return mediaRackLayout
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        // Only a change to visible does anything. It reloads the lock flag and logging first.
        if (visible) {
            loadSettings()
            if (firstModuleFragment != null) {
                // Called before the other conditions are checked, so it runs every time the first
                // fragment exists. A true result skips the scroll and refresh.
                val handleLoginState = firstModuleFragment!!.showAccessFragmentIfNeeded()
                if (!handleLoginState && BookcaseItemsModuleFragment.syncManager().stopped
                    && firstModuleFragment!!.contentAdapter != null
                    && firstModuleFragment!!.contentAdapter!!.itemCount != 0
                ) {
                    // Scrolls to the top and refreshes only when the adapter already has items.
                    firstModuleFragment!!.booksRecyclerView?.scrollToPosition(0)
                    firstModuleFragment!!.refreshContentList(true)
                }
            }
        }
    }

    fun getFragmentAllContainer(): FrameLayout? {
        return fragmentAllContainer
    }

    fun getTitleBar(): BaseGlobalToolBar? {
        return titleBar
    }

    fun getUserInfoPref(): PreferenceStore? {
        return userInfoPref
    }

    fun loadSettings() {
        if (activity != null) {
            // Reads the per-account lock flag: the key is "bookcaseLock" followed by the account
            // name, and it defaults to false. When detached, busy keeps its previous value.
            val settingPref = activity!!.getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE)
            BookcaseItemsModuleFragment.syncManager().busy = settingPref.getBoolean(
                "bookcaseLock" + LoginManager.getInstance().accountName,
                false
            )
        }
        AnalyticsTracker.getInstance()
        BugReportLogger.initSettings()
        BugReportLogger.logToFileAsync(context, "user", "open MyPubuContentFragment")
    }

    /**
     * Looks up all views first and wires listeners and state afterwards. Calling it again, as
     * onConfigurationChanged does, replaces every reference with the views found under rootView.
     */
    fun bindViews(rootView: View) {
        // title
        titleBar = rootView.findViewById(com.example.pubushow.R.id.title_bar)
        // switch button
        bookRackLayout = rootView.findViewById(R.id.clBookRack)
        bookRackTab = rootView.findViewById(R.id.tvBookRack)
        mediaRackLayout = rootView.findViewById(R.id.clMediaRack)
        mediaRackTab = rootView.findViewById(R.id.tvMediaRack)
        bookNoticeIcon = rootView.findViewById(R.id.ivBookNoticeIcon)
        mediaNoticeIcon = rootView.findViewById(R.id.ivMediaNoticeIcon)
        tabsLayout = rootView.findViewById(R.id.rlTabs)
        // contents
        fragmentAllContainer = rootView.findViewById(R.id.fragment_all_container)
        bookcaseEditBar = rootView.findViewById(R.id.bookcase_edit_bar)
        val editFolderButton = rootView.findViewById<TextView>(R.id.txt_edit_folder)
        syncProgressBar = rootView.findViewById(R.id.pbSyncBooksProgress)
        firstContent = rootView.findViewById(R.id.fl_first_content)
        secondContent = rootView.findViewById(R.id.fl_second_content)
        updateFolderVisibility()
        // Hides the tabs when the "store-tracking" flag is missing. onResume later sets the same
        // visibility again from server state and connectivity without checking this flag.
        if (tabsLayout != null && !DomainProvider.hasFlag(context, "store-tracking")) {
            tabsLayout!!.visibility = View.GONE
        }
        titleBar.setContentMode(clickListener)
        bookRackLayout.setOnClickListener(clickListener)
        mediaRackLayout.setOnClickListener(clickListener)
        bookcaseEditBar.resetClickListener(clickListener)
        // Tells the edit bar which tab (1 or 2) is active.
        bookcaseEditBar.setCurrentContentType(currentTab)
        val loggedIn = LoginManager.getInstance().hasLoginInfo(context)
        userInfoPref.isLoggedIn = loggedIn
        // Restores the styling of the last selected tab. This also refreshes the notice icons.
        selectTab(selectedTabIndex)
        updateNoticeIcons()
    }

    fun updateNoticeIcons() {
        // A null preferences object counts as false. Without "has_record" the method returns early
        // and both icons keep their current visibility.
        var visible = userInfoPref.sharedPreferences?.getBoolean("has_record", false) ?: false
        if(!visible) return
        visible = userInfoPref.sharedPreferences?.getBoolean("has_new_book", false) ?: false
        ViewUtils.setVisibleOrGone(visible, bookNoticeIcon)
        visible = userInfoPref.sharedPreferences?.getBoolean("has_new_media", false) ?: false
        ViewUtils.setVisibleOrGone(visible, mediaNoticeIcon)
    }

    // Read by the tab clicks of ClickDispatcher2: 1 is the book rack, 2 the media rack.
    var currentContentType: Int
        get() = currentTab
        set(value) { currentTab = value }
    /**
     * Restyles the tabs and refreshes the icons but does not switch frames. showContentPage
     * switches frames.
     */
    fun setTabSelected(tabIdx: Int) = selectTab(tabIdx)
    val ivBookNoticeIcon: ImageView get() = bookNoticeIcon
    val ivMediaNoticeIcon: ImageView get() = mediaNoticeIcon
    // Used by the rack clicks of ClickDispatcher2.
    fun isContentEmpty(tabIndex: Int, index: Int, frg: BookcaseItemsModuleFragment?) = isEmptyTab(tabIndex, index, frg)
    /**
     * 0 shows the first frame and 1 the second. Any other value hides both.
     */
    fun showContentPage(tabIndex: Int) = showTabContent(tabIndex)
}
