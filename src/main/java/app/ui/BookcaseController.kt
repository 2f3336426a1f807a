/*
 * A bookcase screen that shows the user's books in a grid and switches between list, edit, select,
 * lock and login-prompt states by changing which views are visible. onCreateView registers
 * download callbacks that post to layoutUpdateHandler, creates its own FrameLayout container and
 * calls initViews. initViews inflates the layout, swaps the edit and select bars attached to the
 * activity's content view, and submits LoadCallbackTask with a callback that builds the adapter
 * from the loaded list. The selection lives in the shared ObjectHolder list holder. The helper
 * listener classes reach back into this fragment's public fields, so they assume initViews has
 * already run.
 */
package app.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.LoginManager
import app.bookcase2.PrivateBookcaseFragment
import app.cache3.ObjectHolder
import app.dialog.CancelTaskFragment
import app.download2.BookDownloadManager
import app.download2.BookDownloadCallback
import app.prisaria.listeners.TouchTintHandler
import app.logging.ErrorLogger
import app.player.ClickDispatcher2
import app.util.ProgressDialogHelper
import app.util.ToastUtils
import app.util.ViewUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.caldenor.apt.priviren.R
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.SearchActivity
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.prisaria.manager.BookcaseContentManager
import com.caldenor.prisaria.view.BookcaseEditBar
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.segpdf.PdfSegment
import com.caldenor.view.PubuGridLayoutManager
import elmetec.AdManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BookcaseController : CancelTaskFragment(), PrivateBookcaseFragment.PrivateBookListener {
    /**
     * setLockVisible(false) first shows the search button, so the setToolbarVisible call after it
     * decides the final state: the button is hidden only while privacy is on.
     */
    override fun onPrivacyChanged(isPrivacy: Boolean) {
        setLockVisible(false)
        setToolbarVisible(!isPrivacy)
    }

    var editBar: BookcaseEditBar? = null
    var selectBar: RelativeLayout? = null
    var selectAllLayout: RelativeLayout? = null
    var moveLayout: RelativeLayout? = null
    var deleteLayout: RelativeLayout? = null
    var cancelLayout: RelativeLayout? = null
    var dialog: AlertDialog? = null
    var container: FrameLayout? = null
    var rootView: View? = null
    var booksView: RecyclerView? = null
    @JvmField var books: ArrayList<ElementDetail>? = null
    var layoutManager: PubuGridLayoutManager? = null
    var adapter: BookcaseAdapter? = null
    var addButton: FloatingActionButton? = null
    @JvmField var swipeLayout: SwipeRefreshLayout? = null
    @JvmField var loadThread: Thread? = null
    var noDataText: TextView? = null
    var inflater: LayoutInflater? = null
    /**
     * Set from MainApp.gridColumns on each initViews call and passed to the grid layout manager.
     */
    var columnCount: Int = 0
    /**
     * True from onPause until the end of onResume.
     */
    var paused: Boolean = false
    var syncManager: AdManager? = null
    var lockLayout: RelativeLayout? = null
    var loginLayout: RelativeLayout? = null
    var loginButton: Button? = null

    var loadingDialog = ProgressDialogHelper()
    var bookcaseManager = BookcaseContentManager()
    /**
     * Passed to adapter.searchBooks and formatted into the no-data message; the load callback uses
     * keyword!!, so it must not be null by then.
     */
    var keyword: String? = ""

    /**
     * The toast and the false result happen only when the selection is empty and the fragment is
     * attached with a context; an empty selection in a detached fragment returns true.
     */
    fun hasSelectedBooks(): Boolean {
        if (ObjectHolder.getListHolder().primary.size == 0 && context != null && isAdded()) {
            ToastUtils.showToast(context, getString(com.caldenor.library.R.string.please_select_book), 5)
            return false
        }
        return true
    }

    /**
     * Reverses SelectListener.onSelect: it puts the sliding menu touch mode back to 0 (onSelect
     * sets 2), clears the selection, hides the select bar, turns off adapter edit mode and shows
     * the add button.
     */
    fun exitEditMode() {
        if (activity is SearchActivity) {
            val search = activity as SearchActivity
            search.slidingMenu.setTouchModeAbove(0)
        }
        clearSelection(false)
        selectBar?.visibility = View.GONE
        adapter?.setEditMode(false)
        addButton?.visibility = View.VISIBLE
    }

    /**
     * With keepAddButton true the add button is left as it is. With it false it is shown again.
     */
    fun clearSelection(keepAddButton: Boolean) {
        if (activity is SearchActivity) {
            val search = activity as SearchActivity
            search.slidingMenu.setTouchModeAbove(0)
        }
        // Clearing the shared holder also empties the selection that hasSelectedBooks and
        // deleteSelectedBooks read.
        ObjectHolder.getListHolder().clearElements()
        if (!keepAddButton) {
            addButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Stops with a toast when nothing is selected and stops silently while a sync runs. Otherwise
     * it shows a loading dialog the user cannot cancel and starts an async delete for folderId.
     * The delete gets a Handler bound to the calling thread's looper and BookListUpdateAction for
     * the result. The context argument must be non-null.
     */
    fun deleteSelectedBooks(context: Context?) {
        if (ObjectHolder.getListHolder().primary.size == 0) {
            ToastUtils.showToast(context, getString(com.caldenor.library.R.string.please_select_book), 5)
            return
        }
        if (bookcaseManager!!.isSyncing(context!!)) {
            return
        }
        loadingDialog!!.showDialog()
        loadingDialog!!.setDialogCancelable(false)
        if (getContext() != null) {
            bookcaseManager!!.deleteBooksAsync(getContext()!!, folderId, Handler(), BookListUpdateAction(this))
        }
    }

    /**
     * Runs from onCreateView and again on every configuration change, so it first empties the
     * container and rebuilds the whole view tree; inflater must already be set.
     */
    fun initViews() {
        container?.removeAllViews()
        rootView = inflater!!.inflate(R.layout.search_bookcase_fragment, null, false)
        booksView = rootView!!.findViewById(R.id.booksView)
        loginLayout = rootView!!.findViewById(R.id.bookcaseLoginview)
        lockLayout = rootView!!.findViewById(R.id.rlBookcaseLockview)
        loginButton = rootView!!.findViewById(R.id.btnLoginBookcase)
        swipeLayout = rootView!!.findViewById(R.id.laySwipe)
        noDataText = rootView!!.findViewById(com.example.pubushow.R.id.txtNoData)

        loginButton!!.setOnClickListener(clickListener)

        loadingDialog!!.createDialog(context!!, this.getResources().getString(R.string.loading))

        // The edit bar and select bar hang off the activity's content view, not the container, so
        // removeAllViews does not reach them; they are removed here by hand so that each rebuild
        // does not stack another copy.
        if (isAdded && getActivity() != null && getContext() != null) {
            val viewGroup = activity!!.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            editBar?.let { viewGroup.removeView(it) }
            // this.selectBar is the inner editBar view, not the inflated root that was added, so
            // the loop climbs parents until it reaches the view directly under the content view
            // and removes the whole inflated bar.
            var oldSelectBar: View? = this.selectBar
            while (oldSelectBar != null && oldSelectBar.parent !== viewGroup) {
                oldSelectBar = oldSelectBar.parent as? View
            }
            if (oldSelectBar != null) {
                viewGroup.removeView(oldSelectBar)
            }
            editBar = BookcaseEditBar(context!!, folderId)
            ErrorLogger.e("SearchMyContentFragment initEditBar")
            viewGroup.addView(editBar)
            (activity as SearchActivity).editBar = editBar

            // The content view is given as parent only for layout params; attachToRoot is false,
            // so the bar is added explicitly on the next lines.
            val selectBar = inflater!!.inflate(R.layout.bookcase_selectbar, viewGroup, false)
            this.selectBar = selectBar.findViewById(R.id.editBar)
            ErrorLogger.e("SearchMyContentFragment initEditBar")
            viewGroup.addView(selectBar)

            selectAllLayout = this.selectBar!!.findViewById(R.id.rl_select_all)
            moveLayout = this.selectBar!!.findViewById(R.id.rl_move)
            deleteLayout = this.selectBar!!.findViewById(R.id.rl_delete)
            cancelLayout = this.selectBar!!.findViewById(R.id.rl_cancel)

            // All four actions share clickListener, a ClickDispatcher2 that receives the clicked
            // view.
            selectAllLayout!!.setOnClickListener(clickListener)
            moveLayout!!.setOnClickListener(clickListener)
            deleteLayout!!.setOnClickListener(clickListener)
            cancelLayout!!.setOnClickListener(clickListener)
        }

        // addButton is not assigned by this class itself; while it is null, this and every other
        // addButton?. call do nothing.
        this.addButton?.setImageResource(R.drawable.btn_bookcase)
        this.addButton?.setOnClickListener(clickListener)
        this.addButton?.setOnTouchListener(TouchTintHandler(this))
        columnCount = MainApp.gridColumns(this.context)
        if (MainApp.instance.isXLargeScreen) {
            val params = RelativeLayout.LayoutParams(MainApp.dp(450), MainApp.dp(90))
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        layoutManager = PubuGridLayoutManager(BookcaseController::class.java, context, columnCount)
        booksView!!.layoutManager = layoutManager
        swipeLayout!!.setColorSchemeResources(
            android.R.color.holo_red_light, android.R.color.holo_blue_light,
            android.R.color.holo_green_light, android.R.color.holo_orange_light
        )
        swipeLayout!!.setOnRefreshListener(RefreshCallback(this))
        booksView?.setLayoutManager(layoutManager)

        // Loading, the scroll listener, the lock and login state and adding rootView to the
        // container all happen only when syncManager, activity and context exist; otherwise the
        // container is left empty.
        if (syncManager != null && activity != null && getContext() != null) {
            // Each load builds a fresh adapter, passes it the loaded list with folderId and
            // keyword through searchBooks, and sets the empty view from adapter.books rather than
            // from the raw list.
            val callBack: (arrayList: java.util.ArrayList<ElementDetail>) -> Unit = { arrayList ->
                adapter = BookcaseAdapter(
                    syncManager!!, folderId, activity!!, context!!, bookcaseTag, editListener
                )
                adapter!!.searchBooks(folderId, arrayList, keyword!!)
                booksView?.adapter = adapter

                updateEmptyView(adapter!!.books)
            }

            // A new single-thread executor is made on each call; shutdown right after submit still
            // lets the queued task run but accepts no further tasks, so the thread ends when the
            // load finishes.
            val executor: ExecutorService = Executors.newSingleThreadExecutor() // 创建一个线程池
            executor.submit(LoadCallbackTask(this, callBack, 0))
            executor.shutdown() // 关闭线程池

            // Only scrollIdle is tracked; because booksView is newly inflated on each call,
            // listeners do not pile up across rebuilds.
            booksView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滑动已停止
                        scrollIdle = true
                    } else { // 滑动未停止
                        scrollIdle = false
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }
            })

            if (noDataText != null) {
                val temp = getString(com.example.pubushow.R.string.SorryCantFindAnyResult)
                // String.format fills the resource's placeholder with the current keyword.
                noDataText!!.text = temp.format(keyword)
            }

            if (activity != null) {
                // The lock flag is stored per account under "bookcaseLock" plus the account name
                // and defaults to false; PrivateViewListener reads the same key.
                val shared = activity!!.getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE)
                val isBookcaseLock = shared.getBoolean(
                    "bookcaseLock" + LoginManager.getInstance().accountName, java.lang.Boolean.FALSE
                )
                if (!isBookcaseLock) {
                    setLockVisible(false)
                } else {
                    setLockVisible(true)
                }
            }

            // A logged-out user sees the login prompt in place of the lock view chosen just
            // above.
            if (!LoginManager.getInstance().hasLoginInfo(this.context)) {
                setLoginPromptVisible(true)
            } else {
                setLoginPromptVisible(false)
            }
            // rootView is attached only after all its state has been set.
            container?.addView(rootView)
        }
    }

    /**
     * Only SearchActivity's title-bar search button is affected; with no activity or another host
     * nothing happens.
     */
    fun setToolbarVisible(visible: Boolean) {
        if (activity == null) {
            return
        }
        if (activity is SearchActivity) {
            val searchActivity = activity as SearchActivity
            if (visible) {
                searchActivity.titleBar.searchButton.visibility = View.VISIBLE
            } else {
                searchActivity.titleBar.searchButton.visibility = View.GONE
            }
        }
    }

    /**
     * The search button is shown only while the lock view is hidden. Showing the lock empties the
     * lock container and replaces it with a new PrivateBookcaseFragment on the back stack, so Back
     * pops it. Each call with true adds another back-stack entry. lockLayout and swipeLayout must
     * already be inflated.
     */
    fun setLockVisible(visible: Boolean) {
        setToolbarVisible(!visible)
        if (visible) {
            addButton?.visibility = View.INVISIBLE
            lockLayout!!.visibility = View.VISIBLE
            lockLayout!!.removeAllViews()
            val fragment = PrivateBookcaseFragment()
            childFragmentManager.beginTransaction().replace(R.id.rlBookcaseLockview, fragment).addToBackStack(null).commit()
            swipeLayout!!.visibility = View.GONE
        } else {
            addButton?.visibility = View.VISIBLE
            lockLayout!!.visibility = View.GONE
            swipeLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * The search button is always shown here. The lock view is hidden while the prompt shows.
     */
    fun setLoginPromptVisible(visible: Boolean) {
        setToolbarVisible(true)
        if (visible) {
            loginLayout!!.visibility = View.VISIBLE
            addButton?.visibility = View.INVISIBLE
            lockLayout!!.visibility = View.GONE
            swipeLayout!!.visibility = View.GONE
        } else {
            loginLayout!!.visibility = View.GONE
            // The list and add button come back only if the lock view is not showing. For example,
            // with lock on and the user logged in, initViews calls setLockVisible(true) and then
            // this with false, and the lock view stays up.
            if (lockLayout!!.visibility != View.VISIBLE) {
                addButton?.visibility = View.VISIBLE
                swipeLayout!!.visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 13107 is the request code FolderSettingListener.setFolder uses, so coming back from
        // folder editing leaves edit mode whatever resultCode is.
        if (requestCode == 13107) {
            exitEditMode()
        }
    }

    /**
     * Layout sizes are recomputed before initViews so that the new column count is used. The
     * adapter notified here is the old one until the async load replaces it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        MainApp.instance.computeLayoutSizes()
        initViews()
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(pInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        syncManager = (activity?.getApplication() as MainApp).tracker
        // The download manager is a shared instance, so these calls make this fragment's handler
        // and listener the current ones.
        BookDownloadManager.getInstance().setHandler(layoutUpdateHandler)
        BookDownloadManager.getInstance().listener = object : BookDownloadCallback {
            override fun onStart(book: ElementDetail) {
            }

            override fun onCancel() {
                if (context == null) {
                    return
                }
                ToastUtils.showToast(
                    context,
                    context!!.getString(com.example.pubushow.R.string.sdcardtosmall1), 20
                )
            }

            // Codes posted to layoutUpdateHandler: 0 with the book when a download finishes, 1
            // with the book on pause, and a bare 0 from onFinish.
            override fun onDownloaded(book: ElementDetail, detailPages: ArrayList<PdfSegment?>, endPage: Int, isCached: Boolean) {
                val msg = Message()
                msg.what = 0
                msg.obj = book
                layoutUpdateHandler.sendMessage(msg)
            }

            override fun onPause(book: ElementDetail) {
                val msg = Message()
                msg.what = 1
                msg.obj = book
                layoutUpdateHandler.sendMessage(msg)
            }

            override fun onFinish() {
                layoutUpdateHandler.sendEmptyMessage(0)
            }
        }
        inflater = pInflater
        // The parameter named container shadows the field, hence this.container; initViews fills
        // this new FrameLayout.
        this.container = FrameLayout(this.context!!)
        initViews()
        if (activity != null) {
            activity!!.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
        return this.container
    }

    override fun onPause() {
        super.onPause()
        paused = true
        if (context != null) {
            syncManager?.pauseRewardedAd(context!!)
        }
    }

    override fun onResume() {
        super.onResume()
        if (context != null) {
            syncManager?.resumeRewardedAd(context!!)
        }
        // Login state is checked again on every resume, so the prompt follows logins or logouts
        // made while paused.
        if (!LoginManager.getInstance().hasLoginInfo(this.context)) {
            setLoginPromptVisible(true)
        } else {
            setLoginPromptVisible(false)
        }
        paused = false
        // editBar!! needs initViews to have reached its attached branch.
        editBar!!.checkEditFolderTitle(folderId)
        // Until the first load has created the adapter, the empty view is left as it is.
        if (adapter == null) {
            return
        }
        updateEmptyView(adapter!!.books)
    }

    /**
     * The no-data text is visible when the list is null or empty and gone otherwise.
     */
    fun updateEmptyView(arrayList: java.util.ArrayList<ElementDetail>?) {
        ViewUtils.setVisibleOrGone(arrayList == null || arrayList.size == 0, noDataText)
    }

    /**
     * True while the RecyclerView is idle, as set by the scroll listener in initViews.
     */
    var scrollIdle: Boolean = true

    /**
     * Passed to every BookcaseAdapter this fragment creates.
     */
    val bookcaseTag: String = "MAIN"
    @JvmField var initThread: Thread = Thread(LoadTask(this, 0))
    var clickListener: View.OnClickListener = ClickDispatcher2 (this@BookcaseController)

    /**
     * Only onSelectModeRequested does anything: it has bookcaseManager show the select bar,
     * passing the select bar, add button and move views.
     */
    var editListener: BookcaseAdapter.BookcaseListener = object :BookcaseAdapter.BookcaseListener {
        override fun onSelectModeRequested() {
            if (context == null) {
                return
            }
            bookcaseManager.showEditBar(context!!, selectBar, addButton, moveLayout)
        }
        override fun onFolderClicked(folderTitle: String) {}
        override fun onEditModeStarted() {}
    }

    /**
     * Both handlers hold a reference to this fragment.
     */
    val layoutUpdateHandler = LayoutUpdateHandler(this)
    @JvmField val refreshHandler = AdapterInitHandler(this)

    /**
     * Starts at 1, not ROOT_FOLDER_ID, and is passed to the adapter, the edit bar, delete and
     * folder editing.
     */
    var folderId: Int = 1

    val itemCounts = HashMap<String, Int>()

    companion object {
        const val ROOT_FOLDER_ID = 0
    }

}
