/*
 * Hosts the bookcase screen, with three child fragments (bookcase items, store tracking and digest
 * favorites), each in its own FrameLayout, plus a full-screen container for login and privacy
 * fragments. onCreateView inflates the layout and loads the per-account lock flag into
 * ContentSyncManager. It then binds views and installs the digest fragment as the current one.
 * When the user is logged in and the bookcase is not locked, onResume attaches the digest and
 * bookcase fragments. Child fragments call back through the listener interfaces, which drive the
 * BookcaseEditBar, the FAB visibility and the sliding menu touch mode. A broadcast receiver drops
 * the cached digest and store fragments on member-state changes so that they get rebuilt.
 */
package com.caldenor.prisaria.fragment.bookcase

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

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import app.account.ContentSyncManager
import app.account.LoginManager
import app.bookcase.BookcaseCache
import app.network.DomainProvider
import app.cache3.ObjectHolder
import app.player.ActionClickListener
import app.player.ClickDispatcher
import app.priviren.util.ResourceMapper
import app.access.PermissionHelper
import app.bookcase2.BookcaseFolderFragment
import app.bookcase2.LoginFragment
import app.bookcase2.PrivateBookcaseFragment
import app.ui.HomeFragment
import app.util.AnalyticsTracker
import app.util.BugReportLogger
import app.util.DialogManager
import app.util.NetworkChecker
import app.util.ViewUtils

import com.example.pubushow.R.id as ViewIds
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.R
import com.caldenor.prisaria.manager.BookcaseContentManager
import com.caldenor.prisaria.view.BookcaseEditBar

import java.util.Objects

class MyPubuBookcaseFragment() : HomeFragment(), BookcaseItemsModuleFragment.OnStatusListener, PrivateBookcaseFragment.PrivateBookListener, BookcaseFolderFragment.FolderStatusListener {
    companion object {
        /**
         * Tab index selected at start; selectTab treats 0 as the bookcase tab.
         */
        const val defaultIndex: Int = 0
    }

    /**
     * Root view kept so that onConfigurationChanged can run bindViews on it again.
     */
    lateinit var mView: View // 主view
    lateinit var titleBar: BaseGlobalToolBar
    lateinit var btnFavoriteList: Button
    lateinit var bookcaseBtn: Button
    lateinit var trackListBtn: Button
    private var tabsLayout: RelativeLayout? = null
    lateinit var fragmentBookcaseContainer: FrameLayout
    lateinit var fragmentTrackContainer: FrameLayout
    lateinit var fragmentFavoriteContainer: FrameLayout
    lateinit var fragmentAllContainer: FrameLayout
    private var favoriteFrame: FrameLayout? = null
    private var bookcaseFrame: FrameLayout? = null

    lateinit var bookcaseEditBar: BookcaseEditBar
    lateinit var pbSyncBooksProgress: ProgressBar



    /**
     * Set to null by memberStateReceiver; setActionButtonVisibility and onResume act on it only
     * when currentFragment is a StoreTrackFragment.
     */
    private var storeFragment: StoreTrackFragment? = null
    private var digestFavoriteFragment: DigestFavoriteFragment? = null
    /**
     * Created in onResume only while null and recreated in onConfigurationChanged;
     * onPrivacyChanged dereferences it with !!.
     */
    @JvmField var bookcaseItemsFragment: BookcaseItemsModuleFragment? = null
    /**
     * Decides which child gets edit-mode, FAB and item-count calls; onCreateView starts it as the
     * digest fragment.
     */
    var currentFragment: Fragment? = null
    /**
     * Written only by selectTab; the receiver hides search only while this equals defaultIndex.
     */
    private var currentTab: Int = defaultIndex
    // 0: bookcase
    // 1: store
    // 2: digest

    private var contentType = 1 // 目前的收藏的種類
    private val folderManager = BookcaseContentManager()
    /**
     * Request code for the folder activity that onModeChanged starts.
     */
    private val folderRequestCode = 0x4444

    /**
     * Registered in onCreateView through registerEventReceiver and unregistered from the activity
     * in onDestroyView.
     */
    private val memberStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            val action = intent.action

            // The handling below touches titleBar and the fragment fields, so broadcasts that
            // arrive while the fragment is not added are ignored.
            if (!isAdded) {
                return
            }

            if (action == "action_member_state_change") {
                // Acts only while login info exists, so a broadcast after logout leaves the cached
                // fragments as they are.
                if (LoginManager.getInstance().hasLoginInfo(c)) {
                    if (currentTab == defaultIndex) {
                        ViewUtils.setVisibleOrGone(false, titleBar.searchButton) // 搜尋 hide
                    }

                    // (使用者更换时要觸發 digestFavoriteFragment | storeFragment)
                    digestFavoriteFragment = null
                    // With both fields null, onResume builds a new DigestFavoriteFragment on its
                    // next logged-in, unlocked run.
                    storeFragment = null
                }
            }
        }
    } // BroadcastReceiver() END

    /**
     * One listener, built with this fragment, is shared by the title bar, the three tab buttons
     * and the edit bar.
     */
    private val tabClickListener = ActionClickListener(this)


    /**
     * Assigns every lateinit view field, so it must run before any method that touches them. It
     * runs from onCreateView and again from onConfigurationChanged on mView.
     */
    fun bindViews(view: View) {
        titleBar = view.findViewById(ViewIds.title_bar)
        btnFavoriteList = view.findViewById(R.id.btn_favorite_list)
        bookcaseBtn = view.findViewById(R.id.btn_bookcase)
        trackListBtn = view.findViewById(R.id.btn_tracklist)
        tabsLayout = view.findViewById(R.id.rlTabs)
        fragmentBookcaseContainer = view.findViewById(R.id.fragment_bookcase_container)
        fragmentTrackContainer = view.findViewById(R.id.fragment_track_container)
        fragmentFavoriteContainer = view.findViewById(R.id.fragment_favorite_container)
        fragmentAllContainer = view.findViewById(R.id.fragment_all_container)
        bookcaseEditBar = view.findViewById(R.id.bookcase_edit_bar)
        pbSyncBooksProgress = view.findViewById(R.id.pbSyncBooksProgress)

        val editFolderButton = view.findViewById<TextView>(R.id.txt_edit_folder)



        // The edit bar receives contentType, which starts at 1.
        bookcaseEditBar.setCurrentContentType(contentType)


        // Needs bookcaseEditBar already bound above. It returns early when no context is attached.
        updateFolderVisibility()
        // The favorites container starts visible and the bookcase container hidden, which matches
        // the digest fragment that onCreateView installs as current.
        favoriteFrame = view.findViewById<FrameLayout>(R.id.fragment_favorite_container)
        favoriteFrame?.visibility = View.VISIBLE

        bookcaseFrame = view.findViewById<FrameLayout>(R.id.fragment_bookcase_container)
        bookcaseFrame?.visibility = View.GONE

        // 变色
        view.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(context.resources.getColor(R.color.gt_green))


        // Needs the context that onCreateView assigns before calling bindViews.
        DomainProvider.setDomain(context, "store-tracking")


        //隱藏 tabs
        tabsLayout!!.visibility = View.GONE

        titleBar.setBookcaseMode(tabClickListener, true)
        bookcaseBtn.setOnClickListener(tabClickListener)
        trackListBtn.setOnClickListener(tabClickListener)
        btnFavoriteList.setOnClickListener(tabClickListener)

        bookcaseEditBar.resetClickListener(tabClickListener)

        // Reapplies the highlight for the stored tab, because a rebind after rotation would
        // otherwise leave the new buttons in their layout defaults.
        selectTab(currentTab)
    } // fun bindViews(view: View) END

    /**
     * Forwards a View visibility constant to the FAB of whichever child is current. It goes
     * through the stored field rather than currentFragment, so nothing happens while that field is
     * null.
     */
    fun setActionButtonVisibility(visibility: Int) {
        // (ＦＡＢ顯示-不同編輯模式)
        if (currentFragment is BookcaseItemsModuleFragment) {
            if (bookcaseItemsFragment != null) {
                if (bookcaseItemsFragment?.fab != null) {
                    bookcaseItemsFragment?.fab?.setVisibility(visibility)
                }
            }
        } else if (currentFragment is StoreTrackFragment) {
            if (storeFragment != null) {
                storeFragment!!.fab?.setVisibility(visibility)
            }
        } else if (currentFragment is DigestFavoriteFragment) {
            if (digestFavoriteFragment != null) {
                digestFavoriteFragment?.setFabVisibility(visibility)
            }
        }
    } // setActionButtonVisibility(visibility: Int) END

    /**
     * Ends editing in the current child, then calls closeEditBar(true), which sets the sliding
     * menu touch mode to 0 and hides the close bar. Because the last step runs after that call,
     * the touch mode ends at 2 whenever a MainActivity is attached.
     */
    fun exitEditMode() {

        if (currentFragment is BookcaseItemsModuleFragment) {
            if (bookcaseItemsFragment != null) {
                bookcaseItemsFragment?.exitEditMode()
            }
        } else if (currentFragment is DigestFavoriteFragment) {
            if (digestFavoriteFragment != null) {
                digestFavoriteFragment?.showEditMode()
            }
        }

        closeEditBar(true)

        // Without an activity the cast below cannot run, so the method stops after the edit bar is
        // closed.
        if (super.getActivity() == null) {
            return
        }

        val activity =        super.getActivity() as MainActivity

        activity.slidingMenu.touchModeAbove = 2
    } // fun exitEditMode() END

    /**
     * Resets all three buttons to their unselected drawables with gray text, then highlights one.
     * For example, selectTab(1) gives the track button the right_selected drawable with white
     * text. A value outside 0..2 leaves all three unselected.
     */
    private fun selectTab(tab: Int) {
        currentTab = tab
        setButtonStyle(trackListBtn, R.drawable.btn_shape_switch_right, R.color.txt_gray_tabs)
        setButtonStyle(bookcaseBtn, R.drawable.btn_shape_switch_left, R.color.txt_gray_tabs)
        setButtonStyle(btnFavoriteList, R.drawable.btn_shape_switch_center, R.color.txt_gray_tabs)

        when (tab) {
            0 -> {
                // (書櫃)
                setButtonStyle(bookcaseBtn, R.drawable.btn_shape_switch_left_selected, R.color.white)
            }
            1 -> {
                // (追蹤)
                setButtonStyle(trackListBtn, R.drawable.btn_shape_switch_right_selected, R.color.white)
            }
            2 -> {
                // (精選)
                setButtonStyle(btnFavoriteList, R.drawable.btn_shape_switch_center_selected, R.color.white)
            }
        }
    } // fun selectTab(tab: Int) END

    private fun setButtonStyle(button: Button, drawableRes: Int, colorRes: Int) {
        button.setBackgroundResource(drawableRes)
        // Resolves a color resource id through the fragment's Resources.
        button.setTextColor(resources.getColor(colorRes))
    } // fun setButtonStyle(button: Button, drawableRes: Int, colorRes: Int) END
    /**
     * Shows exactly one of the bookcase, track and favorite containers. Only type 0 shows the
     * search button. Types 1 and 2 make the sync progress bar INVISIBLE, so it keeps its layout
     * space. Any other type changes nothing, and fragmentAllContainer is never touched here.
     */
    fun switchContent (type: Int) {

        if (type == 0) {
            // (書櫃)
            ViewUtils.setVisibleOrGone(true, titleBar.searchButton) // 搜尋顯示
            fragmentBookcaseContainer.visibility = View.VISIBLE
            fragmentTrackContainer.visibility = View.GONE
            fragmentFavoriteContainer.visibility = View.GONE
        } else if (type == 2) {
            // (精選)
            ViewUtils.setVisibleOrGone(false, titleBar.searchButton) // 搜尋不顯示
            pbSyncBooksProgress.visibility = View.INVISIBLE

            fragmentBookcaseContainer.visibility = View.GONE
            fragmentTrackContainer.visibility = View.GONE
            fragmentFavoriteContainer.visibility = View.VISIBLE
        } else if (type == 1) {
            // (追蹤)
            ViewUtils.setVisibleOrGone(false, titleBar.searchButton) // 搜尋不顯示
            pbSyncBooksProgress.visibility = View.INVISIBLE


            fragmentBookcaseContainer.visibility = View.GONE
            fragmentTrackContainer.visibility = View.VISIBLE
            fragmentFavoriteContainer.visibility = View.GONE
        }


    } // switchContent(type: Int) END


    /**
     * Shows the full-screen container and puts the given login fragment in it, above the tab
     * containers.
     */
    override fun  showLoginDialog(f: LoginFragment?) {
        // (登入)
        fragmentAllContainer.visibility = View.VISIBLE
        this.replaceChildFragment(R.id.fragment_all_container, f)
    }

    /**
     * Reads only mode; isEditing and folderName are ignored. A null mode throws at the !!, and
     * setSelectMode passes its mode straight through. After starting the folder activity,
     * closeEditBar(false) also restores the FABs and closes the drawer.
     */
    override fun onModeChanged(isEditing: Boolean, mode: BookcaseContentManager.FolderMode?, folderName: String) {
        // (目前只有用 mode)
        val intent = folderManager.createRootFolderIntent(context, mode!!, 1)
        startActivityForResult(intent, folderRequestCode)

        // (close editbar)
        closeEditBar(false)
    } // onModeChanged(isEditing: Boolean, mode: BookcaseContentManager.FolderMode?, folderName: String) END




    override fun onFolderChanged(folderName: String) {
        // Delegates to the inherited backButton by simulating a click on it.
        backButton.performClick()
    } // fun onFolderChanged(folderName: String) END

    /**
     * A private choice changes nothing. A public choice puts bookcaseItemsFragment back in the
     * bookcase container and hides the full-screen container that showConfirmDialog opened. It
     * throws if bookcaseItemsFragment has not been created yet.
     */
    override fun   onPrivacyChanged(isPrivate: Boolean) {
        if (isPrivate) {
            // (私人)
            return
        }
        // (公開)
        val itemsFragment = bookcaseItemsFragment!!
        this.replaceChildFragment(R.id.fragment_bookcase_container, itemsFragment)

        fragmentAllContainer.visibility = View.GONE
        ViewUtils.setVisibleOrGone(false, titleBar.searchButton) // 搜尋不顯示
    } // fun onPrivacyChanged(isPrivate: Boolean) END

    /**
     * Opens or closes the edit drawer to match enabled and refreshes the folder title on every
     * call. Only when enabled does it also check connectivity, lock the sliding menu to touch mode
     * 2 and show the close bar. It then sets the edit mode and count for the current child.
     */
    override fun  setToolbarEnabled(enabled: Boolean) {
        // (編輯模式影響 editBar 的動作)

        bookcaseEditBar.slidingDrawerControl(enabled)
        bookcaseEditBar.checkEditFolderTitle(1)

        if (!enabled) {
            // (結束選擇模式)
            return
        }

        updateFolderVisibility()



// (開始選擇模式)
        // (MainActivity 選單觸發移除)
        if (super.getActivity() != null && super.getActivity() is MainActivity) {
            (super.getActivity() as MainActivity?)!!.slidingMenu.touchModeAbove = 2
        }

        // (close editbar touch 觸發 開啟)
        bookcaseEditBar.setRlCloseSlidingdrawerBar(true)

        // (編輯 set 顯示的 數字)
        if (currentFragment is BookcaseItemsModuleFragment) {
            // The count stays 0 when the fragment or its book list is null. For example, a
            // bookcase holding 12 books yields BOOKCASE_MODE with 12.
            var size = 0
            if (bookcaseItemsFragment != null) {
                if (bookcaseItemsFragment?.bookList != null) {
                    size = bookcaseItemsFragment?.bookList!!.size
                }
            }
            bookcaseEditBar.setEditButtonMode(BookcaseEditBar.BOOKCASE_MODE, size, ContentSyncManager.syncSucceeded)
        } else if (currentFragment is StoreTrackFragment) {
            // Store tracking always reports a count of 0.
            bookcaseEditBar.setEditButtonMode(BookcaseEditBar.STORE_STRACK_MODE, 0, ContentSyncManager.syncSucceeded)
        } else if (currentFragment is DigestFavoriteFragment) {
            val frag = currentFragment as DigestFavoriteFragment

            var size = 0
            if (frag.adapter != null) {
                // The digest count is the number of selectable items in its adapter, or 0 without
                // an adapter.
                size = frag.adapter!!.selectableItems.size
            }
            bookcaseEditBar.setEditButtonMode(BookcaseEditBar.FAVORITE_MODE, size, ContentSyncManager.syncSucceeded)
        }



    } // fun setToolbarEnabled(enabled: Boolean) END

    override fun  onFolderOpened() {
        // The shared list holder is emptied before edit mode ends, so no selection carries into
        // the opened folder.
        ObjectHolder.getListHolder().clearElements()

        // (close editbar)
        exitEditMode()
    }


    /**
     * Works like showLoginDialog for the privacy fragment and also hides search.
     * onPrivacyChanged(false) later hides this container again.
     */
    override fun  showConfirmDialog(f: PrivateBookcaseFragment?) {

        fragmentAllContainer.visibility = View.VISIBLE
        this.replaceChildFragment(R.id.fragment_all_container, f)

        ViewUtils.setVisibleOrGone(false, titleBar.searchButton) // 搜尋不顯示

    } // fun showConfirmDialog(f: PrivateBookcaseFragment?) END

    fun updateFolderVisibility() {
        // onCreateView sets context before bindViews, so this returns only when no context is
        // attached.
        if (context == null) {
            return
        }

        // The edit bar shows folder controls only while NetworkChecker reports a connection.
        bookcaseEditBar.setFolderVisiable(NetworkChecker.getInstance().isConnected(context))
    } // updateFolderVisibility() END




    /**
     * Every call resets the sliding menu to touch mode 0 and hides the close bar. With isClosing
     * true it stops there, which is how exitEditMode uses it. With false it also restores the FABs
     * and closes the drawer, which is how onModeChanged and onStop use it.
     */
    fun closeEditBar(isClosing: Boolean) {
        // (設定書櫃內的編輯動作)
        if (super.getActivity() != null && super.getActivity() is MainActivity) {
            (super.getActivity() as MainActivity?)!!.slidingMenu.touchModeAbove = 0
        }

        // (close editbar touch 觸發 關閉)
        bookcaseEditBar.setRlCloseSlidingdrawerBar(false)

        if (isClosing) {
            return
        }

        setActionButtonVisibility(View.VISIBLE)
        bookcaseEditBar.slidingDrawerControl(false)

        // The bookcase child's own FAB is set as well, in addition to the generic FAB call above.
        if (currentFragment != null) {
            if (currentFragment is BookcaseItemsModuleFragment) {
                (currentFragment as BookcaseItemsModuleFragment?)!!.setFabVisibility(View.VISIBLE)
            }
        }
    } // fun closeEditBar(isClosing: Boolean) END

    /**
     * Asks for external-storage write permission when it is missing and an activity is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // (若未取得ＳＤ卡寫入權限，請求權限)
        if (super.getActivity() == null) {
            return
        }

        // (writeable = return)
        if (PermissionHelper.hasWriteStoragePermission(context)) {
            return
        }

        // When this returns true, a dialog with the app name and a mapped message appears. Its OK
        // handler requests the same permission through ActivityCompat with request code 1.
        val result = PermissionHelper.requestPermission(super.getActivity()!!, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)

        if (result) {
            // mapStringRes returns another string resource id, which getString then resolves.
            val message = ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuStorage)

            DialogManager.getInstance().showDialog(this.context, resources.getString(R.string.app_name), resources.getString(message), resources.getString(R.string.OK), null, ClickDispatcher { activity?.let { ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1) } }, null
            )
        }
    } // override fun onAttach(context: Context) END

    /**
     * Acts only when the bookcase child is current. Layout sizes are recomputed and the views are
     * rebound. bindViews leaves the favorites container showing, so switchContent(0) then brings
     * the bookcase container back. A new bookcase fragment with the same arguments replaces the
     * old one, and the tab highlight is restored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // (螢幕轉向判斷顯示)
        if (currentFragment != null && currentFragment is BookcaseItemsModuleFragment) {
            MainApp.instance.computeLayoutSizes()

            bindViews(mView)
            switchContent(0)


            bookcaseItemsFragment = BookcaseItemsModuleFragment()
            bookcaseItemsFragment!!.arguments = arguments
            this.replaceChildFragment(R.id.fragment_bookcase_container, bookcaseItemsFragment!!)

            selectTab(currentTab) //轉回原本的分頁
        }




        // The close bar is hidden after every configuration change, whichever child is current.
        bookcaseEditBar.setRlCloseSlidingdrawerBar(false)
    } // override fun onConfigurationChanged(newConfig: Configuration) END


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //排版使用
        val view = inflater.inflate(R.layout.fragment_my_bookcase, container, false)
        bookListType = 9
        // context must be set before bindViews, the logger and DomainProvider read it.
        context = getContext()

        this.registerEventReceiver(memberStateReceiver)
        // (書櫃鎖的判斷)
        if (super.getActivity() != null) {
            // The lock flag is stored per account under a key of "bookcaseLock" plus the account
            // name and defaults to false. It is copied into ContentSyncManager.busy, which
            // onResume checks before attaching children. The singleton is created here when
            // absent.
            val prefs = super.getActivity()!!.getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE)
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = ContentSyncManager()
            }
            val syncManager = ContentSyncManager.instance
            syncManager!!.busy = prefs.getBoolean("bookcaseLock" + LoginManager.getInstance().accountName, false)
        }

        // Throws if the analytics tracker has no instance; logger settings are initialised only
        // after that.
        Objects.requireNonNull(AnalyticsTracker.getInstance())
        BugReportLogger.initSettings()
        BugReportLogger.logToFileAsync(context, "user", "open MyBookcaseFragment")

        // Must follow the context assignment and precede mView, because onConfigurationChanged
        // rebinds on mView.
        bindViews(view)

        mView = view
        // The digest fragment goes into the favorites container and becomes current, which matches
        // the container visibility bindViews set.
        digestFavoriteFragment = DigestFavoriteFragment()
        currentFragment = digestFavoriteFragment!!

        this.replaceChildFragment(R.id.fragment_favorite_container, digestFavoriteFragment!!)
        // The favorites button is shown only when the domain channels include "Digest" or
        // "Sub-Digest".
        val channels = HashSet(DomainProvider.getChannels(context))


        if (channels.contains("Digest") || channels.contains("Sub-Digest")) {
            ViewUtils.setVisibleOrGone(true, btnFavoriteList)
        } else {
            ViewUtils.setVisibleOrGone(false, btnFavoriteList)
        }
        return view
    } // override fun onCreateView(...) END

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cached book list when the view goes away.
        BookcaseCache.clearBookList()

        BugReportLogger.logToFileAsync(context, "user", "onDestroyView")

        if (super.getActivity() != null) {
            // Undoes the registration done in onCreateView; without an activity the receiver is
            // left as it is.
            super.getActivity()!!.unregisterReceiver(memberStateReceiver)
        }
    } // override fun onDestroyView() END

    override fun onDetach() {
        super.onDetach()
    } // override fun onDetach() END

    /**
     * When logged in and not locked, it attaches the digest fragment on every resume and the
     * bookcase fragment once, then hides the full-screen container and search. When locked or
     * logged out, it only hides search. In every case it refreshes folder visibility and resets
     * the current child.
     */
    override fun onResume() {
        super.onResume()



        // (判斷書櫃顯示)
        if (LoginManager.getInstance().hasLoginInfo(context)) {

            // (未登出)
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = ContentSyncManager()
            }

            val syncManager = ContentSyncManager.instance

            if (!syncManager!!.busy) {
                // (書櫃功能沒被鎖)
                if (digestFavoriteFragment == null) {
                    digestFavoriteFragment = DigestFavoriteFragment()
                    currentFragment = digestFavoriteFragment!!
                }
                this.replaceChildFragment(R.id.fragment_favorite_container, digestFavoriteFragment!!)
                // The bookcase itself in its container, given the page's arguments (deep link, purchased books).
                if (bookcaseItemsFragment == null) {
                    bookcaseItemsFragment = BookcaseItemsModuleFragment()
                    bookcaseItemsFragment!!.arguments = arguments
                    this.replaceChildFragment(R.id.fragment_bookcase_container, bookcaseItemsFragment!!)
                }

                fragmentAllContainer.visibility = View.GONE
                ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
            } else {
                ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
            }
        } else {

            // (已登出)
            ViewUtils.setVisibleOrGone(false, titleBar.searchButton)
        }

        updateFolderVisibility()



        (currentFragment)?.let { f ->
            if (f is BookcaseItemsModuleFragment) {
                bookcaseItemsFragment?.exitEditMode()
            } else if (f is StoreTrackFragment) {
                storeFragment?.reload()
            }
        }
    } // fun onResume() END

    override fun onStop() {
        super.onStop()

        // (判斷正在編輯資料夾表開中)
        try {
            if (bookcaseEditBar.isOpenEditBar()) {
                closeEditBar(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } // override fun onStop() END

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    } // override fun onViewCreated(view: View, savedInstanceState: Bundle?) END

    /**
     * Passes enabled and mode on to onModeChanged, which starts the folder activity whatever
     * enabled is.
     */
    override fun setSelectMode(enabled: Boolean, mode: BookcaseContentManager.FolderMode?) {

        onModeChanged(enabled, mode, "")
    } // override fun setSelectMode(enabled: Boolean, mode: BookcaseContentManager.FolderMode?) END

} // class MyPubuBookcaseFragment END
