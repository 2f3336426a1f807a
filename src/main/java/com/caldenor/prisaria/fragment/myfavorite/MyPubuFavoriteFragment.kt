/*
 * Hosts a favorites screen with a track-list tab and a favorite-list tab, each shown as a nested
 * child fragment in its own FrameLayout, plus a third full-screen container used as an overlay for
 * a login page or a private-bookcase confirmation page. onCreateView binds the views, creates a
 * DigestFavoriteFragment as the current child and shows tab 2. onResume then decides which overlay
 * to show from the login state and the busy flag of the lazily created ContentSyncManager
 * singleton. A broadcast receiver reacts to member-state changes, and the edit-bar callbacks
 * switch the bookcase edit bar and the activity's sliding menu between editing and normal states.
 * bindViews must run before anything that touches the lateinit views.
 */
package com.caldenor.prisaria.fragment.myfavorite

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.account.ContentSyncManager
import app.account.LoginManager
import app.ui.HomeFragment
import app.bookcase2.BookcaseFolderFragment.FolderStatusListener
import app.bookcase2.LoginFragment
import app.bookcase2.PrivateBookcaseFragment
import app.bookcase2.PrivateBookcaseFragment.PrivateBookListener
import app.bookcase.BookcaseCache
import app.network.DomainProvider
import app.cache3.ObjectHolder
import app.player.ClickDispatcher
import app.player.ClickDispatcher2
import app.priviren.util.ResourceMapper
import app.access.PermissionHelper
import app.bookcase6.ViewColors

import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.R
import com.caldenor.prisaria.fragment.bookcase.StoreTrackFragment
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment.OnStatusListener
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment
import com.caldenor.prisaria.manager.BookcaseContentManager.FolderMode
import com.caldenor.prisaria.view.BookcaseEditBar

import app.util.AnalyticsTracker
import app.util.BugReportLogger
import app.util.DialogManager
import app.util.NetworkChecker
import app.util.ViewUtils

import java.util.concurrent.Executors

/**
 * Implements the status, private-bookcase and folder listener interfaces so that child fragments
 * and the edit bar can call back into this screen.
 */
class MyPubuFavoriteFragment : HomeFragment(), OnStatusListener, PrivateBookListener, FolderStatusListener {
    lateinit var titleBar: BaseGlobalToolBar
    var rlTabs: RelativeLayout? = null
    var bookcaseFragment: StoreTrackFragment? = null
    var digestFavoriteFragment: DigestFavoriteFragment? = null
    lateinit var bookcaseEditBar: BookcaseEditBar
    lateinit var mView: View
    /**
     * Checked by type to choose the edit-bar mode and which floating button to show again; in this
     * class it is assigned only from digestFavoriteFragment.
     */
    var currentFragment: Fragment? = null
    /**
     * Selected tab, where 1 is the track list and 2 the favorite list; updateTabs stores it and
     * onConfigurationChanged applies it again.
     */
    var tabMode: Int = 2
    /**
     * Declared without an initializer, so the init block must assign it.
     */
    var memberStateReceiver: BroadcastReceiver
    /**
     * One dispatcher instance is shared by the title bar, both tab buttons and the edit bar.
     */
    val onTabClickListener = ClickDispatcher2(this)

    lateinit var trrackListBtn: Button
    lateinit var btnFavoriteList: Button
    lateinit var pbSyncBooksProgress: ProgressBar
    lateinit var fragmentTrackContainer: FrameLayout
    lateinit var fragmentFavoriteContainer: FrameLayout
    lateinit var fragmentAllContainer: FrameLayout

    init {
        Executors.newSingleThreadExecutor()
        memberStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action: String? = intent.getAction()
                // The broadcast can arrive after the fragment is detached, and
                // onMemberStateChanged touches views and child fragments, so it is skipped then.
                if (!isAdded()) {
                    return
                }
                when (action) {
                    "action_member_state_change" -> onMemberStateChanged(context)
                }
            }
        }
    }

    // Tab 1 is the track list, tab 2 the favorite list.
    fun updateTabVisibility(tab: Int) {
        // Values other than 1 or 2 change nothing. The progress bar is set to INVISIBLE rather
        // than GONE, so it keeps its layout space.
        if (tab == 2) {
            ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
            pbSyncBooksProgress.setVisibility(View.INVISIBLE)
            fragmentTrackContainer.setVisibility(View.GONE)
            fragmentFavoriteContainer.setVisibility(View.VISIBLE)
        } else if (tab == 1) {
            ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
            pbSyncBooksProgress.setVisibility(View.INVISIBLE)
            fragmentTrackContainer.setVisibility(View.VISIBLE)
            fragmentFavoriteContainer.setVisibility(View.GONE)
        }
    }

    override fun showLoginDialog(fragment: LoginFragment?) {
        // The overlay container is made visible before the login page is placed into it.
        fragmentAllContainer.setVisibility(View.VISIBLE)
        replaceChildFragment(R.id.fragment_all_container, fragment)
    }

    override fun onFolderChanged(folderName: String) {
        // Every folder change is handled as a back press; the folder name is not used.
        backButton.performClick()
    }

    override fun onPrivacyChanged(isPrivacyOpen: Boolean) {
        // While privacy stays open the overlay is left in place. Once it closes, the digest list
        // is put back and the overlay is hidden.
        if (isPrivacyOpen) {
            return
        }
        // The fragment is created lazily, and currentFragment is reassigned only when a new
        // instance is made.
        if (digestFavoriteFragment == null) {
            digestFavoriteFragment = DigestFavoriteFragment()
            currentFragment = digestFavoriteFragment
        }
        replaceChildFragment(R.id.fragment_favorite_container, digestFavoriteFragment!!)
        fragmentAllContainer.setVisibility(View.GONE)
        ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
    }

    override fun setToolbarEnabled(isEnable: Boolean) {
        bookcaseEditBar.slidingDrawerControl(isEnable)
        // Disabling only collapses the edit drawer; the steps below run only when editing is
        // enabled.
        if (!isEnable) {
            return
        }

        refreshFolderVisibility()
        if (getActivity() != null && getActivity() is MainActivity) {
            (getActivity() as MainActivity).slidingMenu.setTouchModeAbove(2)
        }
        bookcaseEditBar.setRlCloseSlidingdrawerBar(true)
        if (currentFragment is StoreTrackFragment) {
            bookcaseEditBar.setEditButtonMode(
                BookcaseEditBar.STORE_STRACK_MODE, 0,
                ContentSyncManager.syncSucceeded
            )
        } else if (currentFragment is DigestFavoriteFragment) {
            val adapter = (currentFragment as DigestFavoriteFragment).adapter
            // The selectable count is 0 when the digest fragment has no adapter yet.
            val count = if (adapter != null) adapter.selectableItems.size else 0
            bookcaseEditBar.setEditButtonMode(
                BookcaseEditBar.FAVORITE_MODE, count,
                ContentSyncManager.syncSucceeded
            )
        }
    }

    /**
     * Empty implementation: mode changes from this listener are ignored on this screen.
     */
    override fun onModeChanged(isSelected: Boolean, folderMode: FolderMode?, folderName: String) {
    }

    override fun onFolderOpened() {
        // The shared list holder is cleared before returning to the main state.
        ObjectHolder.getListHolder().clearElements()
        resetToMain()
    }

    override fun setSelectMode(isSelectMode: Boolean, folderMode: FolderMode?) {
    }

    override fun showConfirmDialog(fragment: PrivateBookcaseFragment?) {
        fragmentAllContainer.setVisibility(View.VISIBLE)
        replaceChildFragment(R.id.fragment_all_container, fragment)
        ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
    }

    fun refreshFolderVisibility() {
        // The context is null while detached. Otherwise the folder option on the edit bar is shown
        // only when the network is online.
        if (context == null) {
            return
        }
        bookcaseEditBar.setFolderVisiable(NetworkChecker.getInstance().isNetworkOnline(context))
    }

    fun onMemberStateChanged(context: Context) {
        // When logged in, cached child fragment references are dropped so that later code creates
        // new ones. When logged out, the login page covers the screen.
        if (LoginManager.getInstance().hasLoginInfo(context)) {
            digestFavoriteFragment = null
            bookcaseFragment = null
        } else {
            var fragment = LoginFragment()
            fragmentAllContainer.setVisibility(View.VISIBLE)
            replaceChildFragment(R.id.fragment_all_container, fragment)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (getActivity() == null) {
            return
        }

        // Returns without asking when write permission is already granted. The request uses
        // request code 1, and an explanatory dialog is shown only when requestPermission returns
        // true.
        if (PermissionHelper.hasWriteStoragePermission(context)) {
            return
        }
        val result: Boolean = PermissionHelper.requestPermission(
            getActivity(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE, 1
        )
        if (result) {
            val resid: Int = ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuStorage)
            DialogManager.getInstance().showDialog(
                getContext(),
                getResources().getString(R.string.app_name),
                getResources().getString(resid),
                getResources().getString(R.string.OK),
                null, ClickDispatcher(this), null
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // currentFragment is non-null only after onCreateView, so nothing is rebuilt before the
        // view exists. The views are rebound on the retained root, and the digest list is swapped
        // for a fresh instance.
        if (currentFragment != null) {
            MainApp.instance.computeLayoutSizes()
            bindViews(mView)

            val wasDigestCurrent = currentFragment is DigestFavoriteFragment
            digestFavoriteFragment = DigestFavoriteFragment()
            if (wasDigestCurrent) {
                currentFragment = digestFavoriteFragment
            }
            replaceChildFragment(R.id.fragment_favorite_container, digestFavoriteFragment!!)
            updateTabs(tabMode)
        }
        // The close bar of the edit drawer is hidden after every configuration change, whether or
        // not anything was rebuilt.
        bookcaseEditBar.setRlCloseSlidingdrawerBar(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mainView = inflater.inflate(R.layout.fragment_my_favorite, container, false)
        bookListType = 9
        context = getContext()

        registerEventReceiver(memberStateReceiver)
        if (getActivity() != null) {
            // The busy flag is read per account, from key "bookcaseLock" plus the account name
            // with a default of false, and is stored on the singleton so that onResume can show
            // the confirmation overlay.
            val shareDeleteLock =
                getActivity()!!.getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE)
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = ContentSyncManager()
            }
            ContentSyncManager.instance!!.busy =
                shareDeleteLock.getBoolean(
                    "bookcaseLock" + LoginManager.getInstance().getAccountName(),
                    false
                )
        }
        AnalyticsTracker.getInstance()
        BugReportLogger.initSettings()
        BugReportLogger.logToFileAsync(context, "user", "open MyPubuFavoriteFragment")
        bindViews(mainView)
        // The root is kept so that onConfigurationChanged can rebind views without inflating
        // again.
        mView = mainView
        digestFavoriteFragment = DigestFavoriteFragment()
        currentFragment = digestFavoriteFragment!!
        replaceChildFragment(R.id.fragment_favorite_container, digestFavoriteFragment!!)
        updateTabVisibility(2)

        // The favorite-list button is visible only when the domain list contains "Digest" or
        // "Sub-Digest".
        val domains = HashSet(DomainProvider.getDomains(context))
        ViewUtils.setVisibleOrGone(
            domains.contains("Digest") || domains.contains("Sub-Digest"),
            btnFavoriteList
        )
        return mainView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached book list is cleared together with the view.
        BookcaseCache.clearBookList()
        BugReportLogger.logToFileAsync(context, "user", "onDestroyView")
        if (getActivity() != null) {
            // Pairs with registerEventReceiver in onCreateView.
            getActivity()!!.unregisterReceiver(memberStateReceiver)
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        val context: Context? = this.context
        if (context == null) {
            return
        }
        // Logged in and not busy hides the overlay. Logged in and busy, or logged out, only hides
        // the search button; the overlays themselves are set further down.
        if (LoginManager.getInstance().hasLoginInfo(context)) {
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = ContentSyncManager()
            }
            if (!ContentSyncManager.instance!!.busy) {
                fragmentAllContainer.setVisibility(View.GONE)
            } else ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
        } else {
            ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
        }
        // bindViews hides the tabs, and they are shown again here only when the network is online.
        if (NetworkChecker.getInstance().isNetworkOnline(this.context)) {
            rlTabs!!.setVisibility(View.VISIBLE)
        } else {
            rlTabs!!.setVisibility(View.GONE)
        }
        refreshFolderVisibility()

        if (currentFragment is StoreTrackFragment) {
            bookcaseFragment?.reload()
        }
        // Called with the current login state, so a logged-out user gets the login overlay on
        // every resume.
        onMemberStateChanged(this.context)
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = ContentSyncManager()
        }
        // This runs after onMemberStateChanged, so when the busy flag is set the confirmation page
        // replaces any login page in the same container.
        if (ContentSyncManager.instance!!.busy) {
            showConfirmDialog(PrivateBookcaseFragment())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewColors.setBackgroundGreen(this.context, view.findViewById<View>(R.id.toolbar))
    }

    /**
     * Passing true only restores the sliding-menu touch mode and hides the close bar. Passing
     * false also shows the floating button of the current child again and collapses the edit
     * drawer.
     */
    fun exitEditMode(isUpdateFolderOnly: Boolean) {
        if (getActivity() != null && getActivity() is MainActivity) {
            (getActivity() as MainActivity).slidingMenu.setTouchModeAbove(0)
        }

        bookcaseEditBar.setRlCloseSlidingdrawerBar(false)
        if (isUpdateFolderOnly) return

        if (currentFragment is StoreTrackFragment) {
            bookcaseFragment?.let { it.fab?.visibility = View.VISIBLE }
        } else if (currentFragment is DigestFavoriteFragment) {
            digestFavoriteFragment?.setFabVisibility(
                View.VISIBLE
            )
        }

        bookcaseEditBar.slidingDrawerControl(false)
        // Checked separately from the branches above, so a child of this type also gets its
        // floating button back.
        if (currentFragment is BookcaseItemsModuleFragment) {
            (currentFragment as BookcaseItemsModuleFragment).setFabVisibility(View.VISIBLE)
        }
    }

    fun bindViews(parent: View) {
        titleBar = parent.findViewById<View>(com.example.pubushow.R.id.title_bar) as BaseGlobalToolBar
        btnFavoriteList = parent.findViewById<View>(R.id.btn_favorite_list) as Button
        trrackListBtn = parent.findViewById<View>(R.id.btn_tracklist) as Button
        rlTabs = parent.findViewById<View>(R.id.rlTabs) as RelativeLayout?
        fragmentTrackContainer = parent.findViewById<View>(R.id.fragment_track_container) as FrameLayout
        fragmentFavoriteContainer =
            parent.findViewById<View>(R.id.fragment_favorite_container) as FrameLayout
        fragmentAllContainer = parent.findViewById<View>(R.id.fragment_all_container) as FrameLayout
        bookcaseEditBar = parent.findViewById<View>(R.id.bookcase_edit_bar) as BookcaseEditBar
        val mTextView = parent.findViewById<View>(R.id.txt_edit_folder) as TextView
        pbSyncBooksProgress = parent.findViewById<View>(R.id.pbSyncBooksProgress) as ProgressBar
        // Must follow the binding of bookcaseEditBar, because refreshFolderVisibility uses it.
        refreshFolderVisibility()
        DomainProvider.hasDomain(context, "store-tracking")

        // The tabs start hidden until onResume finds the network online.
        rlTabs!!.setVisibility(View.GONE)

        titleBar.setFavoriteMode(onTabClickListener)
        trrackListBtn.setOnClickListener(onTabClickListener)
        btnFavoriteList.setOnClickListener(onTabClickListener)
        bookcaseEditBar.resetClickListener(onTabClickListener)

        // Reapplies the stored tab so that the newly bound buttons show the right selection.
        updateTabs(tabMode)
    }

    fun resetToMain() {
        // The digest list is switched to its edit display before edit mode is exited with
        // folder-only handling, after which the sliding menu goes back to touch mode 2.
        if (currentFragment is DigestFavoriteFragment) {
            (currentFragment as DigestFavoriteFragment).showEditMode()
        }

        exitEditMode(true)
        if (getActivity() == null) {
            return
        }
        (getActivity() as MainActivity).slidingMenu.setTouchModeAbove(2)
    }

    fun updateTabs(tabMode: Int) {
        this.tabMode = tabMode
        // Both buttons are first reset to the unselected style and then one is highlighted. For
        // example, tabMode 1 gives a selected right shape with white text on the track button and
        // a gray favorite button, while any other value leaves both unselected.
        setTabStyle(trrackListBtn, R.drawable.btn_shape_switch_right, R.color.txt_gray_tabs)
        setTabStyle(btnFavoriteList, R.drawable.btn_shape_switch_left, R.color.txt_gray_tabs)
        if (tabMode == 1) {
            setTabStyle(trrackListBtn, R.drawable.btn_shape_switch_right_selected, R.color.white)
        } else if (tabMode == 2) {
            setTabStyle(
                btnFavoriteList,
                R.drawable.btn_shape_switch_left_selected,
                R.color.white
            )
        }
    }

    fun setTabStyle(tabButton: Button, resId: Int, color: Int) {
        tabButton.setBackgroundResource(resId)
        // Resolves the color resource id to a color value before applying it to the text.
        tabButton.setTextColor(getResources().getColor(color))
    }

    companion object {
        const val MODE_NONE = 0
    }
}
