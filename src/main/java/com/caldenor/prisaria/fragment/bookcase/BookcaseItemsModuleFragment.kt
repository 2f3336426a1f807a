/*
 * Shows the user's bookcase, either books (contentType 1) or media (contentType 2), as a grid
 * inside a swipe-to-refresh layout, with an edit mode for deleting, moving, selecting all and
 * freeing space on selected items. Data reaches the grid by two paths. refreshContentList reads
 * the local BookcaseCache on loadExecutor and hands the result to RefreshContentRunnable on the UI
 * thread. startReNewBookcaseTask runs a full sync through the shared ContentSyncManager on
 * syncExecutor and then posts ReloadFinishedRunnable. Both paths write bookList and contentAdapter
 * from background threads before the UI thread rebinds the RecyclerView. Selection state lives in
 * ObjectHolder's list holder, which this fragment and the adapter share, and a host implementing
 * OnStatusListener supplies the dialogs and toolbar state.
 */
package com.caldenor.prisaria.fragment.bookcase

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.access.EventHub
import app.access.PermissionHelper
import app.account.ContentSyncManager
import app.account.LoginManager
import app.bookcase.BookcaseCache
import app.bookcase2.BookcaseMessageHandler
import app.bookcase2.BookcaseLoadListener
import app.bookcase2.BookcaseLoadTask
import app.bookcase2.BookcaseRefreshAction
import app.bookcase2.BookcaseRefreshListener
import app.bookcase2.BookcaseScrollListener
import app.bookcase2.BookcaseTouchListener
import app.bookcase2.BookcaseLoadRunnable
import app.bookcase2.BookcaseResetAction
import app.bookcase2.BookcaseRefreshTask
import app.bookcase2.LoginFragment
import app.bookcase2.PrivateBookcaseFragment
import app.bookcase2.BookcaseUpdateHandler
import app.bookcase2.ConfirmDismissListener
import app.bookcase2.BookcaseSyncCallback
import app.bookcase2.BookListUpdateCallback
import app.bookcase2.FolderSelectListener
import app.bookcase6.BookcaseFolderManager
import app.bookshelf.folder.BookcaseFolderStore
import app.network.DomainProvider
import app.download2.BookDownloadManager
import app.download2.DownloadFileType
import app.priviren.util.ResourceMapper
import app.prisaria.listeners.BindingStateUpdateTask
import app.cache3.ObjectHolder
import app.player.TaskRunnable
import app.player.TaskRunnable3
import app.player.MultiTaskRunnable
import app.player.ClickDispatcher4
import app.ads.OnboardManager
import app.task.DispatchTask
import app.ui.HomeFragment
import app.util.BugReportLogger
import app.util.DeviceUtils
import app.util.NetworkChecker
import app.util.ProgressDialogHelper
import app.util.ToastUtils
import app.util.ViewUtils
import elmetec.AdManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.caldenor.beans.BookcaseFolderBean
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.MyBookcaseFolderBooksActivity
import com.caldenor.prisaria.R
import com.caldenor.prisaria.manager.BookcaseContentManager
import com.caldenor.prisaria.view.BookcaseRecycleView
import com.caldenor.network.beans.BookDetailBean
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.network.beans.sub.FolderListBean
import com.caldenor.shopping.ShoppingBean
import com.caldenor.tools.BookFileUtil
import com.caldenor.view.PubuGridLayoutManager
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import app.logging.ErrorLogger
import com.caldenor.apt.priviren.R as PrivirenR

/**
 * Implements EventHub.ChangeListener, so every change event triggers a cache-only reload through
 * onChanged. The fragment registers itself in onCreateView, and onDestroyView clears the whole
 * listener list.
 */
class BookcaseItemsModuleFragment : HomeFragment(), EventHub.ChangeListener {

    var mainView: View? = null
    var noBookView: RelativeLayout? = null
    var editBarLayout: RelativeLayout? = null
    var moveLayout: RelativeLayout? = null
    var selectAllLayout: RelativeLayout? = null
    var cancelLayout: RelativeLayout? = null
    /**
     * Assigned in onCreateView. hideDeleteTooltip runs at the end of most clicks and reads this
     * field, so no click may be handled before the view exists.
     */
    lateinit var tooltip_delete: RelativeLayout
    var deleteLayout: RelativeLayout? = null
    lateinit var tooltip_delete_gotit_button: Button
    var deleteDialog: AlertDialog? = null
    @JvmField var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Each of these executors is set to null by shutdownExecutors and rebuilt lazily when a caller
     * finds it null or shut down. addBooksExecutor is instead replaced on every downloadBooks
     * call.
     */
    var refreshExecutor: ExecutorService? = null
    var syncExecutor: ExecutorService? = null
    var loadExecutor: ExecutorService? = null
    var addBooksExecutor: ExecutorService? = null
    var gridLayoutManager: PubuGridLayoutManager? = null
    var booksRecyclerView: BookcaseRecycleView? = null
    @JvmField var contentAdapter: BookcaseAdapter? = null
    var fab: FloatingActionButton? = null
    /**
     * Compared against contentType1 (books) and contentType2 (media). onCreate overwrites it from
     * the "current_content_type" argument.
     */
    var contentType = 1
    /**
     * Taken from the application's tracker in onCreate. An adapter is only built while this is
     * non-null.
     */
    var bookcaseDataManager: AdManager? = null
    var bookDownloadListener: BookcaseUpdateHandler? = null
    /**
     * The filtered list currently on screen. Background tasks assign it and UI-thread code reads
     * it.
     */
    var bookList: ArrayList<ElementDetail>? = null
    var dataLoadingLayout: RelativeLayout? = null
    var noBookTitleText: TextView? = null
    var syncingLayout: RelativeLayout? = null
    var loadingProgress:  TextView? = null
    val contentType1 = 1
    val contentType2 = 2
    /**
     * Passed to bookActionTracker.resumePendingAction, so a pending action knows whether the
     * fragment is paused.
     */
    var isPaused = false
    var statusListener: OnStatusListener? = null
    /**
     * Keeps startReNewBookcaseTask from starting a second sync while one is running. It is cleared
     * after the reload runnable is posted, or when the sync throws.
     */
    var isSyncingFlag = false
    /**
     * Purchased books that arrived before a successful sync. downloadPendingBooks drains this list
     * once a reload finishes.
     */
    @JvmField var pendingDownloadList: ArrayList<Pair<String, String>>? = null
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so the purchased-download prompt in
     * onViewCreated is not shown again after the fragment is recreated.
     */
    var downloadPurchasedDialogShown = false
    val pageNumberMap = HashMap<String, Int>()
    var progressDialog = ProgressDialogHelper()
    val bookActionTracker = BookcaseContentManager()
    val secondActionTracker = BookcaseContentManager()
    /**
     * Passed to syncAll so the sync can report progress back to this fragment.
     */
    var syncMessageHandler = BookcaseMessageHandler(this)
    /**
     * Runs BookcaseLoadRunnable once per created view. It is shut down only in onDestroy, not
     * together with the other executors.
     */
    val initExecutor = Executors.newSingleThreadExecutor()
    /**
     * "MAIN" marks the root bookcase. onCreate overwrites it from the "folder_name_key" argument.
     */
    var folderName: String = "MAIN"
    var shouldRefresh: Boolean = true
    /**
     * One listener shared by the fab, the edit-bar buttons and the book delete dialog, which
     * receives this listener at creation, and it dispatches on the view id. Branches that return
     * early skip the final hideDeleteTooltip call.
     */
    var clickListener: View.OnClickListener = object : View.OnClickListener{
        override fun onClick(v: View) {
            when (v.id) {
                // The tooltip is offered only when the adapter holds more than one entry. A
                // failure while showing it is logged and does not stop handleFabClick.
                PrivirenR.id.fab -> {
                    val fragment = this@BookcaseItemsModuleFragment
                    try {
                        if (fragment.context != null) {
                            val adapter = fragment.contentAdapter
                            if (adapter != null && adapter.books.size > 1) {
                                val isMainFolder = fragment.contentAdapter!!.folderName == "MAIN"
                                OnboardManager.instance.showBookcaseTooltip(fragment.context,
                                    BookcaseSyncCallback(fragment), isMainFolder)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("catch Exeption!! from BookcaseItemsModuleFragment showToolTipView")
                        ErrorLogger.logException(fragment.context, e)
                    }
                    handleFabClick(fragment)
                }
                // Needs a selection, no running sync, and storage permission. Books get a dialog
                // built with this same clickListener, so its txtDelete and txtCancel buttons come
                // back to this method. Media go straight to a confirm dialog that runs
                // BookcaseRefreshAction.
                R.id.rl_delete -> {
                    if (!hasSelection()) return
                    if (bookActionTracker.isSyncing(v.getContext())) return
                    val permissionTextId = ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuStorage)
                    if (!PermissionHelper.checkStoragePermission(this@BookcaseItemsModuleFragment.activity, permissionTextId)) return
                    when (this@BookcaseItemsModuleFragment.contentType) {
                        contentType1 -> {
                            val manager = this@BookcaseItemsModuleFragment.bookActionTracker
                            this@BookcaseItemsModuleFragment.deleteDialog =
                                manager.createDeleteDialog(
                                    this@BookcaseItemsModuleFragment.context,
                                    this@BookcaseItemsModuleFragment.contentType,
                                    this@BookcaseItemsModuleFragment.clickListener
                                )
                            // The dialog is kept in deleteDialog so that txtCancel and
                            // exitEditMode can dismiss it later.
                            this@BookcaseItemsModuleFragment.deleteDialog!!.show()
                        }
                        contentType2 -> {
                            val manager = this@BookcaseItemsModuleFragment.bookActionTracker
                            manager.showDeleteConfirmDialog(this@BookcaseItemsModuleFragment.context,
                                BookcaseRefreshAction(this@BookcaseItemsModuleFragment))
                        }
                    }
                }
                // Network is checked first, then the sync, then the selection, so the "select a
                // book" toast only appears when the device is online and no sync is running.
                R.id.rl_move -> {
                    if (!this@BookcaseItemsModuleFragment.checkNetwork(this@BookcaseItemsModuleFragment.context)) return
                    if (bookActionTracker.isSyncing(v.getContext())) return
                    if (!hasSelection()) return
                    val callback = SelectionMoveCallback(this@BookcaseItemsModuleFragment)
                    // Uses a fresh single-thread executor on each click. Calling shutdown right
                    // after submit lets the queued DispatchTask finish before the thread ends.
                    val moveService = Executors.newSingleThreadExecutor()
                    moveService.submit(DispatchTask(this@BookcaseItemsModuleFragment, contentType, callback))
                    moveService.shutdown()
                }
                R.id.rl_select_all -> {
                    // In the root bookcase, the selection is rebuilt from the adapter's items plus
                    // the folders of the current content type. Inside a folder, only the items are
                    // used.
                    if (contentAdapter!!.folderName == "MAIN") {
                        // media folders are prefixed with "m_", book folders are not
                        val folders = ArrayList<BookcaseFolderBean>()
                        for (bean in BookcaseFolderStore.getBookcaseFolders()) {
                            // For example, with folders titled "m_Videos" and "Novels", type 2
                            // keeps only "m_Videos" and type 1 keeps only "Novels".
                            if (contentType == 2) {
                                if (bean.bookcaseFolderTitle.startsWith("m_")) {
                                    folders.add(bean)
                                }
                                continue
                            }
                            if (!bean.bookcaseFolderTitle.startsWith("m_")) {
                                folders.add(bean)
                            }
                        }
                        val holder = ObjectHolder.getListHolder()
                        holder.syncFolders(contentAdapter!!.books, folders)
                    } else {
                        val holder = ObjectHolder.getListHolder()
                        holder.syncFolders(contentAdapter!!.books, ArrayList<BookcaseFolderBean>())
                    }
                    // Redraws the whole grid so every item shows its new selection state.
                    contentAdapter?.notifyDataSetChanged()
                }
                R.id.rl_cancel -> {
                    // Leaves edit mode first, then empties the shared selection.
                    exitEditMode()
                    val holder = ObjectHolder.getListHolder()
                    holder.clearElements()
                }
                // Frees space for the selected items on a background thread, with
                // BookcaseResetAction as the completion action. The progress dialog is made
                // non-cancelable while the work runs.
                R.id.txtReleaseSpace -> {
                    if (!hasSelection()) return
                    if (progressDialog != null) {
                        progressDialog.showDialog()
                        progressDialog.setDialogCancelable(false)
                    }
                    progressDialog.showDialog()
                    val manager = bookActionTracker
                    // Handler() binds to the looper of the calling thread, which here is the main
                    // thread, so results posted through it reach the UI thread.
                    val handler = Handler()
                    val resetAction = BookcaseResetAction(this@BookcaseItemsModuleFragment)
                    val service = Executors.newSingleThreadExecutor()
                    service.submit(
                        MultiTaskRunnable(manager, handler, resetAction))
                    service.shutdown()
                }
                // Reached from the delete dialog built in the rl_delete branch.
                R.id.txtDelete -> {
                    deleteSelectedBooks()
                }
                R.id.txtCancel -> {
                    deleteDialog?.dismiss()
                }
            }
            hideDeleteTooltip()
        }
    }

    /**
     * Callbacks that the adapter raises when items are long-pressed, folders are opened, or edit
     * mode starts.
     */
    var bookcaseActListener: BookcaseAdapter.BookcaseListener = object : BookcaseAdapter.BookcaseListener {

        override fun onSelectModeRequested() {
            // Requires the host listener found in onAttach.
            statusListener!!.setSelectMode(true, BookcaseContentManager.FolderMode.SELECT_MODE)

        }

        // Opens the folder screen with the folder title, the total list size (null when bookList
        // has not loaded yet) and the content type, without a transition animation.
        override fun onFolderClicked(folderTitle: String) {
            val intent = Intent()
            intent.setClass(context, MyBookcaseFolderBooksActivity::class.java)
            intent.putExtra("folder_title", folderTitle)
            intent.putExtra("all_booklist_size", if (bookList == null) null else bookList!!.size)
            intent.putExtra("current_content_type", contentType)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            startActivity(intent)
        }

        override fun onEditModeStarted() {

            // Clears any previous selection and resets the sliding-menu touch mode. This must run
            // before the touch mode is set below, because updateEditToolbar would overwrite it.
            updateEditToolbar(true)
            bookActionTracker.showEditBar(context, editBarLayout, fab, moveLayout)
            if (activity != null && activity is MainActivity) {
                val mainActivity = activity as MainActivity?
                mainActivity!!.slidingMenu.setTouchModeAbove(2)
            }

            // The delete tooltip appears only for the two domain types checked by isEnableRetail,
            // and only until the user has agreed to it.
            if (!isDeleteTooltipAgreed() && isEnableRetail()) {
                tooltip_delete.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Registered for three actions but reacts only to "action_member_state_change". After a login
     * it reinitialises and resets the sync manager, then starts a metadata-only sync. After a
     * logout it stops all work, empties the adapter and shows the empty state.
     */
    var memberStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "action_member_state_change") {
                if (LoginManager.getInstance().hasLoginInfo(context)) {
                    syncManager().init(context)
                    syncManager().reset()
                    startReNewBookcaseTask(true)
                } else {
                    shutdownExecutors()
                    contentAdapter?.clear()
                    refreshNoBookState(true, ArrayList())
                }
            }
        }
    }

    /**
     * Contract the host fulfils. onAttach looks for it on the context or on the parent fragment.
     */
    interface OnStatusListener {
        fun showLoginDialog(fragment: LoginFragment?)
        fun showConfirmDialog(fragment: PrivateBookcaseFragment?)
        fun setSelectMode(enabled: Boolean, mode: BookcaseContentManager.FolderMode?)
        fun onModeChanged(isEditing: Boolean, mode: BookcaseContentManager.FolderMode?, folderName: String)
        fun setToolbarEnabled(enabled: Boolean)
        fun onFolderOpened()
    }

    /**
     * Returns true when a dialog has taken over, which makes onStart skip loading. Without login
     * info it shows the login dialog. While the sync manager is busy it shows the confirm dialog.
     * Otherwise it returns false.
     */
    fun showAccessFragmentIfNeeded(): Boolean {
        ViewUtils.setVisibleOrGone(false, noBookView)

        if (!LoginManager.getInstance().hasLoginInfo(context)) {
            val loginFragment = LoginFragment()
            statusListener!!.showLoginDialog(loginFragment)
            return true
        }

        if (!syncManager().busy) {
            return false
        }

        val privateFragment = PrivateBookcaseFragment()
        statusListener!!.showConfirmDialog(privateFragment)

        return true
    }

    /**
     * True for either of two domain types. The only caller here combines it with the tooltip
     * check.
     */
    fun isEnableRetail(): Boolean {
        return DomainProvider.isDomainType(context, "Retail") ||
               DomainProvider.isDomainType(context, "Sub-Retail")
    }

    /**
     * Reads "delete_agreed" from the "tooltips" preferences. It returns false when the fragment is
     * detached.
     */
    fun isDeleteTooltipAgreed(): Boolean {
        if (getContext() == null) return false
        return getContext()!!.getSharedPreferences("tooltips", Context.MODE_PRIVATE).getBoolean("delete_agreed", false)
    }

    /**
     * Ignores the flag and always reloads from the cache with booksHaveChanged set to false.
     */
    override fun onChanged(previouslyHandled: Boolean) {
        refreshContentList(false)
    }

    /**
     * Each pair of strings is handed to TaskRunnable on a new executor. Calling shutdown right
     * after submit lets that one task finish, while shutdownExecutors can still interrupt it.
     */
    fun downloadBooks(files: ArrayList<Pair<String, String>>) {
        addBooksExecutor = Executors.newSingleThreadExecutor()
        addBooksExecutor?.submit(
            TaskRunnable(
                files,
                this
            )
        )
        if (addBooksExecutor != null) {
            addBooksExecutor!!.shutdown()
        }
    }

    /**
     * Called for a pull-to-refresh. When the device is offline and the swipe layout exists, it
     * stops the spinner and returns. No refresh is queued while ContentSyncManager.resetPending is
     * set, and onFinished goes to BookcaseRefreshTask.
     */
    fun refreshBookcase(onFinished: () -> Unit) {
        if (!checkNetwork(context)) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout!!.isRefreshing = false
                return
            }
        }

        // ensures the shared sync manager exists
        syncManager()
        if (!ContentSyncManager.resetPending) {
            if (refreshExecutor == null || refreshExecutor!!.isShutdown) {
                refreshExecutor = Executors.newSingleThreadExecutor()
            }
            refreshExecutor!!.submit(BookcaseRefreshTask(this, onFinished))
        }
    }

    fun refreshContentList(booksHaveChanged: Boolean){
        // Leaves edit mode before the list is replaced, which hides the edit bar and turns off the
        // adapter's edit mode.
        exitEditMode()

        if (loadExecutor != null) {
            if (loadExecutor!!.isShutdown) {
                loadExecutor = Executors.newSingleThreadExecutor()
            }
        } else
            loadExecutor = Executors.newSingleThreadExecutor()

        loadExecutor?.submit( object : Runnable {
            override fun run() {
                val bookcase = BookcaseCache
                val allBooks = bookcase.getAllBooks(false, context)
                val partitioned = bookcase.partitionContentList(allBooks)
                BugReportLogger.debug("testBookcaseSize", "notifyDataSetChanged refreshContetListAsyncTask " + allBooks.size)

                // Tells RefreshContentRunnable whether it must attach a new adapter to the
                // RecyclerView.
                var adapterCreated = false
                if (activity != null) {
                    var map: HashMap<String, DownloadFileType>? = null

                    val adapter = contentAdapter
                    // An adapter is created here only when none exists and bookcaseDataManager is
                    // set. Otherwise the existing adapter's downloadTypes map is used to detect
                    // EPUB files.
                    if (adapter == null && bookcaseDataManager != null) {
                        contentAdapter = BookcaseAdapter(
                                bookcaseDataManager!!, contentType, activity!!, context, folderName, bookcaseActListener)
                        adapterCreated = true
                    } else {
                        map = adapter!!.downloadTypes
                    }

                    val appContext = context

                    if (!BookcaseCache.bookList.isEmpty()) {
                        for (book in BookcaseCache.bookList) {
                            // Types "6" and "7" get no reading progress. onViewCreated excludes
                            // the same types from purchased downloads.
                            if (book.type == "6" || book.type == "7") {
                                continue
                            }

                            val imported = map != null && map.containsKey(book.documentId) &&
                                    map[book.documentId] == DownloadFileType.EPUB

                            // Progress is position-based when a position is set but pageNumber is
                            // "0", or when the file is an EPUB, giving the fraction times 100.
                            // Otherwise it is page-based. For example, start page 25 of 200 gives
                            // 12.5, and start page 1 always gives 0.
                            book.readingProgress = if (
                                    (book.position != "0" && book.pageNumber == "0")
                                    || imported) {
                                BookFileUtil.getReadingPosition(appContext, book) * 100
                            } else {
                                val currentPage = BookFileUtil.getStartPage(appContext, book).toFloat()
                                val progress = currentPage / book.totalPage.toFloat() * 100
                                if (currentPage == 1.0f) 0f else progress
                            }

                        }

                        // Writes the list back so the recomputed progress persists.
                        bookcase.writeBookListToFile(appContext, BookcaseCache.bookList)
                    }
                }

                // Selects the entries for the current content type from the partitioned list. This
                // requires contentAdapter to exist at this point.
                bookList = contentAdapter!!.filterContentList(contentType, partitioned)

                // If the fragment detached during the load, the UI update is skipped.
                if (activity == null) return

                activity!!.runOnUiThread(
                        RefreshContentRunnable(this@BookcaseItemsModuleFragment, adapterCreated, booksHaveChanged))
            }
        })
    }

    /**
     * The loading view appears only when ContentSyncManager.showLoadingView is set, but the grid
     * is hidden either way while loading.
     */
    fun showDataLoading(isLoading: Boolean) {
        if (isLoading) {
            if (ContentSyncManager.showLoadingView) {
                dataLoadingLayout!!.visibility = View.VISIBLE
            }
            booksRecyclerView!!.visibility = View.GONE

        } else {
            dataLoadingLayout!!.visibility = View.GONE
            booksRecyclerView!!.visibility = View.VISIBLE
        }
    }

    fun enterEditMode() {
        // Edit mode needs a non-empty list, and it is only switched on while the RecyclerView is
        // not computing a layout. An empty list shows a toast and resets the toolbar instead.
        if (bookList != null && bookList!!.size != 0) {
            if (booksRecyclerView != null && !booksRecyclerView!!.isComputingLayout) {
                contentAdapter?.setEditMode(true)

                swipeRefreshLayout?.isEnabled = false

                editBarLayout?.visibility = View.VISIBLE

                if (!isDeleteTooltipAgreed() && isEnableRetail())
                    tooltip_delete.visibility = View.VISIBLE
            }
        } else {
            ToastUtils.showToast(context, getString(R.string.bookcase_nobook),20)
            updateEditToolbar(false)
        }
    }

    fun setFabVisibility(visible: Int) {
        fab?.visibility = visible
    }

    /**
     * The column count comes from MainApp.gridColumns. onConfigurationChanged calls this again, so
     * the column count follows the new configuration.
     */
    fun setupLayoutManager() {
        gridLayoutManager = PubuGridLayoutManager(BookcaseItemsModuleFragment::class.java,
            context, MainApp.gridColumns(context))
        booksRecyclerView!!.layoutManager = gridLayoutManager
    }

    /**
     * Applies only on tablets: 96dp side margins in landscape and 16dp in portrait. On a density-2
     * screen these are 192px and 32px. The cast requires the RecyclerView to sit in a
     * RelativeLayout.
     */
    fun updateRecyclerMargins(context: Context, bookcaseRecyclerView: BookcaseRecycleView?){
        if (MainApp.deviceInfo.isTablet) {
            val isPortrait = DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT
            if (!isPortrait) {
                (bookcaseRecyclerView?.layoutParams as RelativeLayout.LayoutParams).setMargins(
                        DeviceUtils.dpToPixelsFloat(context, 96.0f).toInt(), 0,
                        DeviceUtils.dpToPixelsFloat(context, 96.0f).toInt(),  0)
            } else {
                (bookcaseRecyclerView?.layoutParams as RelativeLayout.LayoutParams).setMargins(
                        DeviceUtils.dpToPixelsFloat(context, 16.0f).toInt(), 0,
                        DeviceUtils.dpToPixelsFloat(context, 16.0f).toInt(),  0)
            }
        }
    }

    /**
     * The empty-state view is visible when the list is null or empty, and its title comes from
     * getNoBookTitle. Exceptions are logged only while a context exists.
     */
    fun updateNoBookView(layout: RelativeLayout?, newData: ArrayList<ElementDetail>?) {
        try {
            val shouldShowWatermark = newData == null || newData.size == 0
            if (layout != null) {
                ViewUtils.setVisibleOrGone(shouldShowWatermark, layout)
            }

            noBookTitleText!!.text = getNoBookTitle()
        } catch (e: Exception) {
            e.printStackTrace()
            if (getContext() != null) {
                ErrorLogger.log("catch exception!!")
                ErrorLogger.logException(getContext(), e)
            }
        }
    }

    fun resumePendingAction(appContext: Context) {
        bookActionTracker.resumePendingAction(isPaused, appContext)
    }

    /**
     * Shows the syncing view only when the list is null or empty and willSync is true.
     * ReloadFinishedRunnable passes false, so it always hides the view.
     */
    fun updateSyncingState(newData: ArrayList<ElementDetail>?, willSync: Boolean) {
        showSyncing((newData != null && newData.size == 0 || newData == null) && willSync)
    }

    /**
     * shutdownNow interrupts running tasks. The three lazily built executors are set to null only
     * when they were still running. An executor that is already shut down keeps its reference,
     * which the lazy checks treat the same as null. addBooksExecutor is always cleared.
     */
    fun shutdownExecutors() {
        if (refreshExecutor != null) {
            if (!refreshExecutor!!.isShutdown) {
                refreshExecutor!!.shutdownNow()
                refreshExecutor = null
            }
        }

        if (syncExecutor != null) {
            if (!syncExecutor!!.isShutdown) {
                syncExecutor!!.shutdownNow()
                syncExecutor = null
            }
        }

        if (loadExecutor != null) {
            if (!loadExecutor!!.isShutdown) {
                loadExecutor!!.shutdownNow()
                loadExecutor = null
            }
        }

        if (addBooksExecutor != null) {
            addBooksExecutor!!.shutdownNow()
        }
        addBooksExecutor = null

    }

    /**
     * At most one sync runs at a time, guarded by isSyncingFlag. When a reset is pending and the
     * arguments carry shopping beans, the method returns without syncing. Otherwise a pending
     * reset is applied and cleared before the sync starts.
     */
    fun startReNewBookcaseTask(shouldSyncMetadataOnly: Boolean) {
        if (isSyncingFlag) return

        // ensures the shared sync manager exists
        syncManager()
        if (ContentSyncManager.resetPending) {
            val hasShoppingBeans = arguments != null && arguments!!.get("shopping_beans") != null
            if (hasShoppingBeans) return
        }

        if (ContentSyncManager.resetPending) {
            syncManager().reset()
            ContentSyncManager.resetPending = false
        }

        if (syncExecutor != null) {
            if (syncExecutor!!.isShutdown) {
                syncExecutor = Executors.newSingleThreadExecutor()
            }
        } else
            syncExecutor = Executors.newSingleThreadExecutor()

        // The background steps run in this order: post TaskRunnable3, re-read the cache unless in
        // metadata-only mode, post BindingStateUpdateTask, run syncAll, then build a new adapter
        // from the result.
        syncExecutor?.submit(object : Runnable {
            override fun run() {
                try {
                    if (activity != null) {
                        activity!!.runOnUiThread(
                            TaskRunnable3(
                                this@BookcaseItemsModuleFragment
                            )
                        )
                    }

                    if (!shouldSyncMetadataOnly) {
                        bookList = BookcaseCache.getAllBooks(false, context)
                    }

                    if (activity != null) {
                        activity!!.runOnUiThread(BindingStateUpdateTask(this@BookcaseItemsModuleFragment, shouldSyncMetadataOnly))
                    }

                    isSyncingFlag = true
                    BugReportLogger.log(context, "user", "startReNewBookcaseTask startBookcaseSyncFlow!! ")

                    var newBooks: ArrayList<ElementDetail>? = null

                    // The sync result is a triple of the folder list, the books and the media, as
                    // buildContentList expects. A null result or a null book list leaves newBooks
                    // null.
                    val copied = syncManager().syncAll(context, true, this@BookcaseItemsModuleFragment.syncMessageHandler)

                    if (copied != null && copied.second != null && activity != null) {
                        if (bookcaseDataManager != null) {
                            // Every successful sync replaces the adapter. The RecyclerView
                            // switches to it in ReloadFinishedRunnable.
                            contentAdapter = BookcaseAdapter(bookcaseDataManager!!, contentType, activity!!, context, folderName, bookcaseActListener)

                            newBooks = buildContentList(
                                contentAdapter!!,
                                this@BookcaseItemsModuleFragment.contentType,
                                copied
                            )
                            bookList = newBooks

                            BugReportLogger.log(context, "user", "startReNewBookcaseTask" +
                                    " elementDatas " + copied.second!!.size)
                        }
                    }

                    if (activity == null)  return

                    activity!!.runOnUiThread(ReloadFinishedRunnable(this@BookcaseItemsModuleFragment, newBooks))

                    isSyncingFlag = false
                } catch (e: Exception) {
                    e.printStackTrace()
                    isSyncingFlag = false
                }
            }
        })
    }

    /**
     * Switches between the grid and the syncing view. Each view is touched only if it exists.
     */
    fun showSyncing(syncing: Boolean) {
        if (syncing) {
            if (booksRecyclerView != null) {
                booksRecyclerView!!.visibility = View.GONE
            }
            if (syncingLayout != null) {
                syncingLayout!!.visibility = View.VISIBLE
            }
        } else {
            if (booksRecyclerView != null) {
                booksRecyclerView!!.visibility = View.VISIBLE
            }
            if (syncingLayout != null) {
                syncingLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * A result with request code 410 and result code 409 carries a list of string pairs under
     * "DOWNLOAD_PURCHASED_RESULT". The books are downloaded at once if the last sync succeeded.
     * Otherwise they are stored in pendingDownloadList.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 410 && resultCode == 409 && data != null) {
            val bookList = data.getSerializableExtra("DOWNLOAD_PURCHASED_RESULT")
            // An extra that is not a list is ignored.
            if (bookList !is ArrayList<*>) {
                return
            }
            @Suppress("UNCHECKED_CAST")
            val books = bookList as ArrayList<Pair<String, String>>
            if (ContentSyncManager.syncSucceeded) {
                downloadBooks(books)
                return
            }
            // downloaded once the running sync has finished
            pendingDownloadList = books
        }
    }

    /**
     * Attaching succeeds when the context or the parent fragment implements OnStatusListener, or
     * when there is no parent fragment, and throws otherwise. When both implement it, the parent
     * fragment wins because it is assigned second.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (this.context is OnStatusListener || getParentFragment() is OnStatusListener
                || getParentFragment() == null) {
        } else {
            throw RuntimeException(
                context.toString()
                        + " must implement OnStatusListener"
            )
        }

        if (context is OnStatusListener) {
            statusListener = context
        }
        if (getParentFragment() is OnStatusListener) {
            statusListener = getParentFragment() as OnStatusListener?
        }
    }

    /**
     * Leaves edit mode and refreshes the device info before the margins and columns read it. It
     * then resets the data and reattaches the adapter so the grid rebinds with the new layout
     * manager.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        exitEditMode()

        MainApp.deviceInfo.refresh()

        updateRecyclerMargins(context, booksRecyclerView)

        setupLayoutManager()

        if (bookList != null) {
            if (contentAdapter != null) {
                contentAdapter!!.setData(bookList!!)
            }
            booksRecyclerView?.adapter = contentAdapter
        }
        hideDeleteTooltip()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (contentType == contentType1) {
            bookDownloadListener = BookcaseUpdateHandler(this)
        }

        // The cast requires the application to be MainApp.
        bookcaseDataManager = (getActivity()?.getApplication() as MainApp).tracker

        if (savedInstanceState != null) {
            downloadPurchasedDialogShown = savedInstanceState.getBoolean("download_purchased_dialog_shown",   false)
        }

        val filter = IntentFilter()
        filter.addAction("finish_reading")
        filter.addAction("action_member_state_change")
        filter.addAction("action_track_status_change")
        // Registered on the activity and unregistered in onDestroy.
        getActivity()?.registerReceiver(memberStateReceiver, filter)

        if (arguments != null && arguments!!.get("folder_name_key") != null) {
            folderName = arguments!!.get("folder_name_key").toString()
        }

        if (arguments != null && arguments!!.get("current_content_type") != null) {
            contentType = arguments!!.getInt("current_content_type")
        }

        // The download manager is wired up only for book content. onResume reattaches the handler
        // and listener, and onDestroyView clears the handler.
        if (contentType == contentType1) {
            BookDownloadManager.getInstance().setHandler(bookDownloadListener)
            BookDownloadManager.getInstance().listener = BookcaseLoadListener(this)
        }

    }


    /**
     * Binds the views, creates the three executors, wires the click, refresh, scroll and touch
     * listeners, starts the initial load behind the loading view, and registers with EventHub.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bookcase_module, container, false)

        swipeRefreshLayout = view.findViewById(PrivirenR.id.laySwipe)

        fab = view.findViewById(PrivirenR.id.fab)
        noBookView = view.findViewById(R.id.bookcaseNobookview)
        editBarLayout = view.findViewById(R.id.editBar)
        moveLayout = view.findViewById(R.id.rl_move)
        selectAllLayout = view.findViewById(R.id.rl_select_all)
        booksRecyclerView = view.findViewById(R.id.booksView)
        deleteLayout = view.findViewById(R.id.rl_delete)
        cancelLayout = view.findViewById(R.id.rl_cancel)
        dataLoadingLayout = view.findViewById(R.id.rl_data_loading)
        noBookTitleText = view.findViewById<TextView>(R.id.txt_no_book_title)
        syncingLayout = view.findViewById(R.id.bookcaseSyncing)

        tooltip_delete = view.findViewById(R.id.tooltip_delete)
        tooltip_delete_gotit_button = view.findViewById(R.id.tooltip_delete_gotit_button)

        loadingProgress = view.findViewById<TextView>(R.id.textViewSyncingPleaseWait)

        refreshExecutor = Executors.newSingleThreadExecutor()
        syncExecutor = Executors.newSingleThreadExecutor()
        loadExecutor = Executors.newSingleThreadExecutor()


        updateRecyclerMargins(context, booksRecyclerView)

        // INVISIBLE keeps the move button's space in the edit bar while hiding it.
        if (!DomainProvider.isFeatureEnabled(getContext(), "bookshelf-folders")) {
            moveLayout!!.visibility = View.INVISIBLE
        }
        moveLayout!!.setOnClickListener(clickListener)
        selectAllLayout!!.setOnClickListener(clickListener)
        deleteLayout!!.setOnClickListener(clickListener)
        cancelLayout!!.setOnClickListener(clickListener)
        tooltip_delete_gotit_button.setOnClickListener(ClickDispatcher4(this))


        // The progress dialog is created once per view and reused by the release-space and delete
        // actions.
        progressDialog.createDialog(context, this.resources.getString(R.string.loading))

        setupLayoutManager()

        swipeRefreshLayout!!.setColorSchemeResources(android.R.color.holo_red_light,
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light)
        swipeRefreshLayout!!.setOnRefreshListener(BookcaseRefreshListener(this))

        // The loading view is shown before BookcaseLoadRunnable is queued, so the grid stays
        // hidden until that load finishes.
        showDataLoading(true)
        this.initExecutor.submit(BookcaseLoadRunnable(this))

        booksRecyclerView!!.addOnScrollListener(BookcaseScrollListener(this))

        fab!!.setImageResource(R.drawable.btn_bookcase)
        fab!!.setOnClickListener(clickListener)
        fab!!.setOnTouchListener(BookcaseTouchListener(this))

        mainView = view
        EventHub.getInstance().tasks.add(this)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        initExecutor.shutdownNow()
        getActivity()?.unregisterReceiver(memberStateReceiver)
    }

    /**
     * Stops the executors and detaches this fragment's handlers from the download and sync
     * managers. It also clears the entire EventHub task list, not only this fragment's entry.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        shutdownExecutors()

        BookDownloadManager.getInstance().setHandler(null)
        syncManager().progressHandler = null

        EventHub.getInstance().tasks.clear()
    }

    /**
     * Stops the adapter's cover and download executors and pauses the rewarded ad.
     */
    override fun onPause() {
        super.onPause()

        isPaused = true

        if (contentAdapter != null) {
            contentAdapter!!.coverExecutor?.shutdownNow()
            contentAdapter!!.downloadExecutor?.shutdownNow()
        }

        val context = context
        if (context != null) {
            bookcaseDataManager?.pauseRewardedAd(context)
        }
    }

    /**
     * Re-registers the download handler and listener for book content, refreshes the adapter's
     * status, resumes the ad and forgets clicked ad units. Ad errors are logged and swallowed.
     */
    override fun onResume() {
        super.onResume()

        isPaused = false

        if (contentType == contentType1) {
            BookDownloadManager.getInstance().setHandler(bookDownloadListener)
            BookDownloadManager.getInstance().listener = BookcaseLoadListener(this)
        }

        if (contentAdapter != null) {
            contentAdapter!!.statusUpdater.update(context)
        }

        try {
            val context = context
            if (context != null) {
                bookcaseDataManager?.let {
                    it.resumeRewardedAd(context)
                    if (it.clickedAdUnits.isNotEmpty())
                        it.clickedAdUnits.clear()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.log("catch exception!")
            ErrorLogger.logException(context, e)
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("download_purchased_dialog_shown", downloadPurchasedDialogShown)
    }

    /**
     * Nothing loads while an access dialog is up. Because && binds tighter than ||, a full sync
     * runs when there has been no successful sync and the cache is empty, or when
     * "isBranchDeepLink" is set, and only while online. Every other case reloads from the cache.
     */
    override fun onStart() {
        super.onStart()

        if (showAccessFragmentIfNeeded()) return

        if (!ContentSyncManager.syncSucceeded && BookcaseCache.bookList.size == 0 || getArguments() != null && getArguments()!!.getBoolean("isBranchDeepLink")) {
            if (NetworkChecker.getInstance().isConnected(context)) {
                startReNewBookcaseTask(false)
            }
        } else {
            refreshContentList(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Purchased items arrive as shopping beans, and types "6" and "7" are dropped. If nothing
        // is left, or the prompt was already shown, the shopping cart is cleared and the method
        // stops.
        if (arguments != null && arguments!!.get("shopping_beans") != null) {
            @Suppress("UNCHECKED_CAST")
            val shoppingBooks = arguments!!.get("shopping_beans") as ArrayList<ShoppingBean>
            val downloadableBooks = java.util.ArrayList<BookDetailBean>()
            for (item in shoppingBooks) {
                if (item.type != "6" && item.type != "7")
                    downloadableBooks.add(item)
            }
            if (downloadableBooks.isEmpty() || downloadPurchasedDialogShown) {

                ObjectHolder.getSecondListHolder().clearShoppingCart()
                return
            }

            if (downloadableBooks.all { it is ShoppingBean }) {
                // The download prompt appears only when "AUTO_DOWNLOAD" is a true Boolean. The
                // shown flag is set in either case.
                if (arguments != null
                    && arguments!!.get("AUTO_DOWNLOAD") is Boolean
                    && arguments!!.get("AUTO_DOWNLOAD") as Boolean
                ) {
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(R.string.DownloadTheseContentsNow)
                    builder.setPositiveButton(R.string.Download,
                        DownloadPurchasedClickListener(
                            downloadableBooks,
                            this
                        )
                    )
                    builder.setNegativeButton(R.string.Cancel, ConfirmDismissListener.INSTANCE)
                    builder.show()
                }
            }

            downloadPurchasedDialogShown = true
            savedInstanceState?.putBoolean("download_purchased_dialog_shown", true)
        }
    }

    /**
     * While online, the empty state is updated only when willSync is true. While offline, it is
     * always updated. For example, online with willSync false changes nothing.
     */
    fun refreshNoBookState(willSync: Boolean, currentData: ArrayList<ElementDetail>?) {

        if (willSync && NetworkChecker.getInstance().isConnected(context)) {
            updateNoBookView(noBookView, currentData)

        } else if (!NetworkChecker.getInstance().isConnected(context)) {
            updateNoBookView(noBookView, currentData)
        }
    }

    /**
     * Expects the list holder's first element to be an ArrayList of selected items. An empty list
     * shows a toast and returns false.
     */
    fun hasSelection(): Boolean {
        if ((ObjectHolder.getListHolder().first as ArrayList<*>).size == 0) {
            ToastUtils.showToast(context, getString(R.string.please_select_book), 5)
            return false
        }

        return true
    }

    /**
     * Resets the sliding-menu touch mode and turns off the adapter's edit mode unless a layout
     * pass is running. It re-enables swipe refresh, shows the fab, disables the host toolbar,
     * hides the edit bar and dismisses any open delete dialog.
     */
    fun exitEditMode() {
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).slidingMenu.setTouchModeAbove(0)
        }

        if (contentAdapter != null) {
            if (!booksRecyclerView!!.isComputingLayout) {
                contentAdapter!!.setEditMode(false)
            }
        }

        swipeRefreshLayout?.isEnabled = true

        updateEditToolbar(false)

        editBarLayout?.visibility = View.GONE

        deleteDialog?.dismiss()
    }

    /**
     * Passing true clears the shared selection, so edit mode starts empty. Passing false shows the
     * fab and disables the host toolbar. Both cases reset the touch mode to 0.
     */
    fun updateEditToolbar(showEditToolbarOnly: Boolean) {
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).slidingMenu.setTouchModeAbove(0)
        }

        if (!showEditToolbarOnly) {
            fab?.visibility = View.VISIBLE
            statusListener?.setToolbarEnabled(false)
        } else{
            val holder = ObjectHolder.getListHolder()
            holder.clearElements()
        }
    }

    /**
     * Checks for a selection and a network connection, blocks the UI with a non-cancelable dialog,
     * then deletes the selection in the background, with results delivered through a main-thread
     * Handler to BookListUpdateCallback.
     */
    fun deleteSelectedBooks() {
        if (!hasSelection()) return
        if(!checkNetwork(context)) return

        if (progressDialog != null) {
            progressDialog.showDialog()
            progressDialog.setDialogCancelable(false)
        }

        bookActionTracker.deleteBooksAsync(context, contentType, Handler(), BookListUpdateCallback(this))
    }

    fun hideDeleteTooltip() {
        if (tooltip_delete.visibility == View.VISIBLE)
            tooltip_delete.visibility = View.GONE
    }

    /**
     * Copies the list and clears the field before downloading, so a second call does not start the
     * same downloads again.
     */
    fun downloadPendingBooks() {
        if (pendingDownloadList != null) {
            val newBooks = ArrayList<Pair<String, String>>()
            newBooks.addAll(pendingDownloadList!!)
            pendingDownloadList = null
            downloadBooks(newBooks)
        }
    }

    /**
     * The triple holds the folder list, the books and the media. Type 1 builds from the books,
     * type 2 from the media, and any other type returns null.
     */
    fun buildContentList(copied: BookcaseAdapter, ct: Int, carry: Triple<FolderListBean, ArrayList<ElementDetail>, ArrayList<ElementDetail>>): ArrayList<ElementDetail>? {
        when (ct) {
            contentType1 -> return copied.buildFolderContent(carry.second, carry.first, ct)
            contentType2 -> return copied.buildFolderContent(carry.third, carry.first, ct)
            else -> return null
        }
    }

    /**
     * Picks one of four empty-state titles by root-or-folder and books-or-media. It returns "No
     * data" while detached or without an adapter.
     */
    fun getNoBookTitle(): String {
        if (activity != null && contentAdapter != null) {
            if (contentAdapter!!.folderName == "MAIN") {
                if (contentType == contentType2) {
                    return getString(R.string.yt_nomedia)
                }
                return getString(R.string.bookcase_nobook)
            }
            if (contentType == contentType2) {
                return getString(R.string.yt_folderNoMedia)
            }
            return getString(R.string.folderNoBooks)
        }

        return "No data"
    }


    /**
     * The UI-thread half of refreshContentList. It pushes bookList into the adapter, attaches the
     * adapter when a new one was created, and updates the empty state.
     */
    class RefreshContentRunnable(val fragment: BookcaseItemsModuleFragment,
        val adapterCreated: Boolean, val booksHaveChanged: Boolean ) : Runnable {
        override fun run() {
            // When neither a list nor an adapter exists, there is nothing to show.
            if (fragment.bookList == null && fragment.contentAdapter == null) return

            val bookList = fragment.bookList
            if (fragment.contentAdapter != null) {
                fragment.contentAdapter!!.setData(bookList!!)
            }
            try {
                if (adapterCreated) {
                    fragment.booksRecyclerView?.adapter = fragment.contentAdapter
                    // A new adapter is attached with item animations turned off.
                    fragment.booksRecyclerView?.itemAnimator = null
                }
                fragment.contentAdapter?.notifyDataSetChanged()
                BugReportLogger.debug("testBookcaseSize", "notifyDataSetChanged ")
                fragment.contentAdapter?.refreshDownloadState(fragment.context)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            updateNoBookState(
                fragment,
                fragment.bookList!!
            )

            // When the books changed, it leaves edit mode and queues BookcaseLoadTask on
            // loadExecutor, rebuilding that executor if it was shut down or removed.
            if (booksHaveChanged) {
                fragment.exitEditMode()

                if (fragment.loadExecutor != null) {
                    if (fragment.loadExecutor!!.isShutdown) {
                        fragment.loadExecutor = Executors.newSingleThreadExecutor()
                    }
                } else {
                    fragment.loadExecutor = Executors.newSingleThreadExecutor()
                }

                fragment.loadExecutor?.submit(BookcaseLoadTask(fragment))
            }
        }
    }


    /**
     * Handles the chosen move option. Index 0 opens the create-folder dialog. Any other index
     * hides the edit bar, shows the fab and asks the host to enter MOVE_MODE for the current
     * folder.
     */
    class SelectionMoveCallback(val fragment: BookcaseItemsModuleFragment) : (Int) -> Unit {
        override fun invoke(which: Int) {
            if (which == 0) {
                BookcaseFolderManager.getInstance().showCreateFolderDialog(
                        fragment.contentType, fragment.activity, FolderSelectListener(fragment))
            } else {
                fragment.fab?.visibility = View.VISIBLE
                fragment.editBarLayout?.visibility = View.GONE
                if (fragment.contentAdapter != null) {
                    fragment.statusListener!!.onModeChanged(true,
                            BookcaseContentManager.FolderMode.MOVE_MODE, fragment.contentAdapter!!.folderName)

                }
            }
        }
    }

    /**
     * The UI-thread half of startReNewBookcaseTask. It always restores the swipe layout, stops the
     * spinner and hides the syncing view. A null list means the sync produced nothing, which is
     * logged before returning.
     */
    class ReloadFinishedRunnable( val fragment: BookcaseItemsModuleFragment,
            val newBooks: ArrayList<ElementDetail>? ) : Runnable {

        override fun run() {
            if (fragment.swipeRefreshLayout != null) {
                ViewUtils.setVisibleOrGone(true, fragment.swipeRefreshLayout)
                fragment.swipeRefreshLayout!!.isRefreshing = false
            }

            fragment.updateSyncingState(newBooks, false)

            if (fragment.booksRecyclerView == null || newBooks == null) {
                BugReportLogger.log(fragment.context, "user", "startReNewBookcaseTask fail" + (newBooks == null))
                return
            }

            updateNoBookState(
                fragment,
                newBooks
            )

            BugReportLogger.log(fragment.context, "user", "startReNewBookcaseTask" +
                    " elementDatas " + newBooks.size)

            // Attaches the adapter that the sync built, since the one on the RecyclerView may be
            // older.
            fragment.contentAdapter!!.setData(newBooks)
            fragment.booksRecyclerView!!.adapter = fragment.contentAdapter
            fragment.contentAdapter!!.notifyDataSetChanged()

            val adapter = fragment.contentAdapter
            if (adapter != null) {
                adapter.statusUpdater.update(fragment.context)
            }

            // Only inside MainActivity does the finished sync resume a pending action and start
            // downloads queued by onActivityResult.
            if (fragment.activity != null &&
                fragment.activity is MainActivity) {
                    fragment.resumePendingAction(fragment.context)

                fragment.downloadPendingBooks()
            }
        }
    }


    companion object Statics{
        const val DEFAULT_CONTENT_TYPE = 0

        /**
         * Creates the ContentSyncManager on first use and stores it in
         * ContentSyncManager.instance, so all callers share one manager.
         */
        fun syncManager(): ContentSyncManager {
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = ContentSyncManager()
            }
            return ContentSyncManager.instance!!
        }

        /**
         * Skipped while the fragment is detached or a sync is busy. The last sync's success flag
         * is passed as willSync.
         */
        fun updateNoBookState(fragment: BookcaseItemsModuleFragment,
                                                         newData: ArrayList<ElementDetail>) {
            if (fragment.isAdded && !syncManager().busy) {
                    fragment.refreshNoBookState(ContentSyncManager.syncSucceeded, newData)
                }
            }

            /**
             * Inside a folder, after a successful sync, an empty list shows a toast and keeps the
             * fab. Otherwise the host is told a folder is open. At the root, the host toolbar is
             * enabled. In both non-returning cases the fab is hidden.
             */
            fun handleFabClick(fragment: BookcaseItemsModuleFragment) {
                if (fragment.contentAdapter == null) return

                if (fragment.contentAdapter!!.folderName != "MAIN") {
                    if (ContentSyncManager.syncSucceeded) {
                        if (fragment.bookList!!.size == 0) {
                            ToastUtils.showToast(fragment.context, fragment.getString(R.string.bookcase_nobook),20)
                            return
                        }
                    }
                    fragment.statusListener!!.onFolderOpened()
                } else{

                    fragment.statusListener!!.setToolbarEnabled(true)
                }
                fragment.fab!!.visibility = View.GONE
            }


    }

}
