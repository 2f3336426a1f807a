/*
 * A custom RelativeLayout bar for the bookcase screen with select, lock and add-folder buttons and
 * a close strip; setEditButtonMode picks which buttons show for each mode. One shared click
 * listener handles every tap. Select and add-folder taps are dropped while the content manager
 * reports a sync. Lock either marks the bookcase locked or opens a dialog to set a 4-character
 * password. Folder checks split folders by content type on a background executor and post the
 * result to the UI thread, which then prompts for a first folder or calls FolderSetting. The view
 * fields are filled only in onFinishInflate, so callers set listeners, fragment and content type
 * before taps arrive.
 */
package com.caldenor.prisaria.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.AsyncTask
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.account.ContentSyncManager
import app.account.LoginManager
import app.bookcase2.PrivateBookcaseFragment
import app.bookcase4.AppUtils
import app.bookcase6.BookcaseFolderManager
import app.bookshelf.folder.BookcaseFolderStore
import app.crop.AppDialogBuilder
import app.dialog.EditTextUtils
import app.network.DomainProvider
import app.cache3.ObjectHolder
import app.util.AnalyticsTracker
import app.util.ToastUtils
import app.util.ViewUtils
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.R
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.manager.BookcaseContentManager
import com.caldenor.network.Result
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.network.beans.sub.FolderListBean
import java.util.concurrent.Executors

class BookcaseEditBar : RelativeLayout {
    companion object {
        /**
         * Mode values accepted by setEditButtonMode; any other value leaves all three buttons gone
         * after resetButtons.
         */
        @JvmField
        val BOOKCASE_MODE: Int = 1
        @JvmField
        val STORE_STRACK_MODE: Int = 2
        @JvmField
        val FAVORITE_MODE: Int = 3

        /** Entry point for the Java click listener; runs the bar's own click handling. */
        @JvmStatic
        fun onBarClick(bar: BookcaseEditBar, v: View) = bar.click.onClick(v)

        /** Entry point for the Java click listener: the OK button of the password dialog. */
        @JvmStatic
        fun onConfirmClick(bar: BookcaseEditBar, etPassword: EditText, context: Context, etRecheckPassword: EditText, v: View) =
            bar.onConfirmClick(etPassword, context, etRecheckPassword, v)

        /** The UI half of setFolderEditClick: with the folders partitioned by content type, asks for a first
         * folder when the type has none, else opens the folder setting. */
        @JvmStatic
        fun applyCounts(bar: BookcaseEditBar, contentType: Int, count: Int, folders: Pair<List<*>, List<*>>) {
            // Example: contentType 1 with folders (empty, [a]) gives count 1 but an empty first
            // list, so the first-folder prompt shows. contentType 3 with count above zero passes
            // both type checks and reaches setFolder.
            if (count == 0 || (contentType == 1 && folders.first.isEmpty()) || (contentType == 2 && folders.second.isEmpty())) {
                bar.showAddFirstNewFolderAlert()
            } else {
                bar.folderSetting?.setFolder()
            }
        }
    }

    /**
     * Set by setBookcaseBarOpen and cleared by closeSlidingDrawer; slidingDrawerControl changes
     * the bar's visibility without touching this flag.
     */
    var isOpen = false

    private var rlCloseSlidingdrawerBar: RelativeLayout? = null

    /**
     * Read when select is tapped; null or empty shows the no-book toast instead of calling
     * OnSelectListener.
     */
    var allBookList: ArrayList<ElementDetail>? = null
    private var rlBookcaseSelect: RelativeLayout? = null
    private var imgBookcaseSelect: ImageView? = null
    private var rlBookcaseLock: RelativeLayout? = null
    private var imgBookcaseLock: ImageView? = null
    private var rlBookcaseAddFolder: RelativeLayout? = null
    private var imgBookcaseAddFolder: ImageView? = null

    private var editBar: RelativeLayout? = null

    private var bookcaseModuleFragment: BookcaseItemsModuleFragment? = null

    private var txtEditFolder: TextView? = null
    /**
     * Supplies the syncing guard for taps and the split of folders into two per-type lists, called
     * from background threads.
     */
    private val controller = BookcaseContentManager()


    var alert: AlertDialog? = null

    /**
     * Defaults to 1. Values 1 and 2 pick the first and second partition lists in the folder
     * checks; it is also the type given to the folder-creation dialog.
     */
    private var currentContentType = 1

    private var mOnSelectListener: OnSelectListener? = null

    fun setBookcaseModuleFragment(bookcaseModuleFragment: BookcaseItemsModuleFragment) {
        this.bookcaseModuleFragment = bookcaseModuleFragment
    }

    fun setCurrentContentType(currentContentType: Int) {
        this.currentContentType = currentContentType
    }

    interface OnSelectListener {
        fun onSelect()
    }

    /**
     * Starts with all three buttons gone, then shows the set for the mode. In BOOKCASE_MODE
     * add-folder turns INVISIBLE, keeping its space, when the bookshelf-folders feature is off. In
     * bookcase and favorite modes select is hidden only when folder editing is on and there are no
     * folders: count 0 with isFolderEdit true hides it, and count 0 with false shows it.
     */
    fun setEditButtonMode(mode: Int, bookcaseFolderCount: Int, isFolderEdit: Boolean) {

        resetButtons()

        if (mode == BOOKCASE_MODE) {
            rlBookcaseSelect!!.visibility = VISIBLE
            rlBookcaseAddFolder!!.visibility = VISIBLE
            rlBookcaseLock!!.visibility = VISIBLE

            if (!DomainProvider.isFeatureEnabled(
                    getContext(), "bookshelf-folders"
                )
            ) {
                rlBookcaseAddFolder!!.visibility = INVISIBLE
            }

            if (bookcaseFolderCount == 0 && isFolderEdit) {
                ViewUtils.setVisibleOrGone(false, rlBookcaseSelect)
            } else {
                ViewUtils.setVisibleOrGone(true, rlBookcaseSelect)
            }
        } else if (mode == STORE_STRACK_MODE) {
            // Store mode shows only the lock button.
            rlBookcaseLock!!.visibility = VISIBLE
        } else if (mode == FAVORITE_MODE) {
            rlBookcaseSelect!!.visibility = VISIBLE
            // Favorite mode never shows add-folder; lock always shows and select follows the
            // folder rule below.
            ViewUtils.setVisibleOrGone(true, rlBookcaseLock!!)
            if (bookcaseFolderCount == 0 && isFolderEdit) {
                ViewUtils.setVisibleOrGone(false, rlBookcaseSelect)
            } else {
                ViewUtils.setVisibleOrGone(true, rlBookcaseSelect)
            }
        }
    }

    fun resetButtons() {
        rlBookcaseSelect!!.visibility = GONE
        rlBookcaseAddFolder!!.visibility = GONE;
        rlBookcaseLock!!.visibility = GONE
    }


    /**
     * XML constructors leave inflation to onFinishInflate, which the framework calls once this
     * view is inflated from a layout.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {

    }

    interface OnPrivateView {
        fun onPrivateViewOpen(privateBookcaseFragment: PrivateBookcaseFragment)
    }

    private var mOnPrivateView: OnPrivateView? = null

    fun getmOnPrivateView(): OnPrivateView? {
        return mOnPrivateView
    }

    fun setmOnPrivateView(mOnPrivateView: OnPrivateView) {
        this.mOnPrivateView = mOnPrivateView
    }

    fun getmOnSelectListener(): OnSelectListener? {
        return mOnSelectListener
    }

    fun setmOnSelectListener(mOnSelectListener: OnSelectListener) {
        this.mOnSelectListener = mOnSelectListener
    }

    interface OnCloseListener {
        fun onClose()
    }

    internal var mOnCloseListener: OnCloseListener? = null

    fun setCloseBarListener(onCloseListener: OnCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    /**
     * Code-built instances don't get onFinishInflate from the framework, so it is called here to
     * inflate the children and wire listeners. Without it every view field stays null and the !!
     * accesses throw.
     */
    constructor(context: Context, currentContentType: Int) : super(context) {
        this.currentContentType = currentContentType
        onFinishInflate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Attaches the bar layout's children to this view; every findViewById below depends on
        // this running first.
        View.inflate(
            getContext(),
            R.layout.bookcase_editbar, this
        )
        rlCloseSlidingdrawerBar = findViewById<RelativeLayout>(R.id.rl_close_slidingdrawer_bar)
        editBar = findViewById<RelativeLayout>(R.id.editBar)
        rlBookcaseSelect = findViewById<RelativeLayout>(R.id.rl_bookcase_select)
        imgBookcaseSelect = findViewById<ImageView>(R.id.imgBookcaseSelect)
        rlBookcaseLock = findViewById<RelativeLayout>(R.id.rl_bookcase_lock)
        imgBookcaseLock = findViewById<ImageView>(R.id.imgBookcaseLock)
        rlBookcaseAddFolder = findViewById<RelativeLayout>(R.id.rl_bookcase_add_folder)
        imgBookcaseAddFolder = findViewById<ImageView>(R.id.imgBookcaseAddFolder)
        txtEditFolder = findViewById<TextView>(R.id.txt_edit_folder)

        // All four buttons share click, so resetClickListener can swap the handling for all of
        // them at once.
        rlCloseSlidingdrawerBar!!.setOnClickListener(click)
        rlBookcaseLock!!.setOnClickListener(click)
        rlBookcaseSelect!!.setOnClickListener(click)
        rlBookcaseAddFolder!!.setOnClickListener(click)

        // Runs after editBar is assigned, since it replaces that view's layout params.
        setTabletView()
    }


    /**
     * Routes taps by view id. Ids not listed are ignored.
     */
    val click = View.OnClickListener { v ->
        when (v.id) {
            R.id.rl_bookcase_add_folder -> {
                // During a sync, taps on add-folder and select are dropped with no feedback.
                if (controller.isSyncing(v.context)) {
                    return@OnClickListener
                }
                // Passes this view's folderSetting and its own first-folder prompt as the action
                // for a missing folder.
                setFolderEditClick(currentContentType, folderSetting) { showAddFirstNewFolderAlert() }
            }
            R.id.rl_bookcase_lock -> {
                // The drawer closes before the lock logic, so it is hidden both when the lock
                // applies and when the password dialog opens.
                closeSlidingDrawer()
                setBookcaseLockClick()
            }
            R.id.rl_bookcase_select -> {
                if (controller.isSyncing(v.context)) {
                    return@OnClickListener
                }
                // Clears the shared selection list so a new selection starts empty.
                ObjectHolder.getListHolder().clearElements()
                setSelectClick(allBookList)
            }
            R.id.rl_close_slidingdrawer_bar -> closeSlidingDrawer()
        }
    }


    /**
     * Clears isOpen and hides both the close strip and the bar, then notifies OnCloseListener if
     * one is set. isOpenEditBar reads the strip's visibility, so it returns false afterwards.
     */
    fun closeSlidingDrawer() {
        this.isOpen = false
        rlCloseSlidingdrawerBar!!.visibility = GONE
        editBar!!.visibility = GONE
        if (mOnCloseListener != null) {
            mOnCloseListener!!.onClose()
        }
    }

    /**
     * Opposite of closeSlidingDrawer, but sends no listener callback; it also makes this view
     * focusable.
     */
    fun setBookcaseBarOpen() {
        this.isOpen = true
        editBar!!.visibility = VISIBLE
        this.isFocusable = true;
        rlCloseSlidingdrawerBar!!.visibility = VISIBLE
    }


    /**
     * Changes only the bar; the close strip and isOpen stay as they were.
     */
    fun slidingDrawerControl(isOpen: Boolean) {
        if (!isOpen) {
            editBar!!.visibility = GONE
        } else {
            editBar!!.visibility = View.VISIBLE
        }
    }

    /**
     * Returns true only when AppUtils holds a non-empty password for the current account. In that
     * case it logs the analytics event, marks the ContentSyncManager singleton busy (creating it
     * if absent), stores the per-account lock flag and hands a new PrivateBookcaseFragment to
     * OnPrivateView. Otherwise it opens the password dialog and returns false.
     */
    fun setBookcaseLockClick(): Boolean {
        if ((AppUtils.getBookcaseLockPassword(LoginManager.getInstance().getAccountName()) != "")) {
            AnalyticsTracker.getInstance().sendEvent(context, "書櫃", "書櫃上鎖", "書櫃上鎖")
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = ContentSyncManager()
            }
            ContentSyncManager.instance!!.busy = true
            if (getContext() != null) {
                val prefSetting = getContext().getSharedPreferences(
                    "setting_bookcase_lock", Context.MODE_PRIVATE
                )
                val editor = prefSetting.edit()
                // The key joins a fixed prefix with the account name, so each account has its own
                // flag; commit writes synchronously.
                editor.putBoolean(
                    "bookcaseLock" + LoginManager.getInstance().getAccountName(), true
                )
                editor.commit()
            }
            if (mOnPrivateView != null) {
                mOnPrivateView!!.onPrivateViewOpen(PrivateBookcaseFragment())
            }
            return true
        } else {
            setPassWordDialog(getContext())
        }
        return false
    }

    /**
     * Both branches close the drawer; only a non-empty list reaches onSelect.
     */
    private fun setSelectClick(allBookList: ArrayList<ElementDetail>?) {
        if (null != allBookList && 0 != allBookList.size) {
            if (mOnSelectListener != null) {
                mOnSelectListener!!.onSelect()
            }

            closeSlidingDrawer()
            return
        } else {
            ToastUtils.showToast(
                getContext(), getResources().getString(R.string.bookcase_nobook), 20
            )
            closeSlidingDrawer()
        }
    }


    fun setFolderVisiable(visiable: Boolean) {
        ViewUtils.setVisibleOrGone(visiable, rlBookcaseAddFolder)
    }

    var folderSetting: FolderSetting? = null

    interface FolderSetting {
        fun setFolder()
        fun noFolder()
    }

    /**
     * Makes the same decision as applyCounts, but the partition runs on a new single-thread
     * executor and post moves the result back to the UI thread. The when has no else, so a
     * contentType other than 1 or 2 falls through to setFolder whenever any folder exists. Calling
     * shutdown right after submit still lets the queued task run.
     */
    fun setFolderEditClick(
        contentType: Int,
        folderSetting: FolderSetting?,
        showAddFirstNewFolderAlert: () -> Unit
    ) {
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(Runnable {
            val mBookcaseFolderBeanList = controller.partitionBookcaseFolders()
            // Total across both content types; zero means no folders at all, whatever the type.
            val mCount = mBookcaseFolderBeanList.first.size + mBookcaseFolderBeanList.second.size
            post {
                when {
                    mCount == 0 -> {
                        showAddFirstNewFolderAlert()
                        return@post
                    }
                    contentType == 1 -> if (mBookcaseFolderBeanList.first.isEmpty()) {
                        showAddFirstNewFolderAlert()
                        return@post
                    }
                    contentType == 2 -> if (mBookcaseFolderBeanList.second.isEmpty()) {
                        showAddFirstNewFolderAlert()
                        return@post
                    }
                }

                folderSetting?.setFolder()
            }
        })
        executor.shutdown()

    }

    // 第一次建立資料夾Click事件 並重新判斷TXT_EDIT_FOLDER的TEXT
    fun showAddFirstNewFolderAlert() {
        // Tells FolderSetting there is no folder, then opens the create dialog for the current
        // type. Once a folder is created, the callback refetches folders and recomputes the
        // edit-folder label.
        folderSetting?.noFolder()
        BookcaseFolderManager.getInstance().showCreateFolderDialog(
            this.currentContentType, this.context
        ) {
            startFolderListTask()
            checkEditFolderTitle(currentContentType)
        }
    }

    /**
     * The label reads addFolder when the store holds no folders or the type's list is empty, and
     * editFolder otherwise. Example: count 3, contentType 2 and an empty second list give
     * addFolder. Any type other than 1 or 2 gives editFolder once count is nonzero.
     */
    fun checkEditFolderTitle(contentType: Int) {
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(Runnable {
            // The total comes straight from BookcaseFolderStore, while the per-type checks use the
            // controller's partition.
            val count = BookcaseFolderStore.getBookcaseFolders().size

            val folderPairList = controller.partitionBookcaseFolders()

            post {
                txtEditFolder?.apply {
                    if (0 == count) {
                        text = resources.getString(R.string.addFolder)
                    } else when (contentType) {
                        1 -> if (folderPairList.first.isEmpty()) {
                            text = resources.getString(R.string.addFolder)
                        } else {
                            text = resources.getString(R.string.editFolder)
                        }
                        2 -> if (folderPairList.second.isEmpty()) {
                            text = resources.getString(R.string.addFolder)
                        } else {
                            text = resources.getString(R.string.editFolder)
                        }
                        else -> text = resources.getString(R.string.editFolder)
                    }
                }
            }
        })
        executor.shutdown()
    }


    /**
     * Replaces the listener on all four buttons; the click property stays but no longer receives
     * their taps.
     */
    fun resetClickListener(click: OnClickListener) {
        rlCloseSlidingdrawerBar!!.setOnClickListener(click)
        rlBookcaseLock!!.setOnClickListener(click)
        rlBookcaseSelect!!.setOnClickListener(click)
        rlBookcaseAddFolder!!.setOnClickListener(click)
    }


    /**
     * On extra-large screens the bar becomes a fixed 450 by 90 dp box, centered and aligned to the
     * parent's bottom; elsewhere the XML layout params stay.
     */
    private fun setTabletView() {
        val isTablet = MainApp.instance.isXLargeScreen


        if (!isTablet) return

        val params = RelativeLayout.LayoutParams(MainApp.dp(450), MainApp.dp(90))
        params.addRule(ALIGN_PARENT_BOTTOM)
        params.addRule(CENTER_IN_PARENT)
        editBar!!.layoutParams = params

    }

    /**
     * True while the close strip is visible, which setBookcaseBarOpen and closeSlidingDrawer
     * toggle together with the bar.
     */
    fun isOpenEditBar(): Boolean {
        if (rlCloseSlidingdrawerBar!!.visibility == VISIBLE) return true
        else return false
    }

    fun setRlCloseSlidingdrawerBar(isvisible: Boolean) {
        ViewUtils.setVisibleOrGone(isvisible, rlCloseSlidingdrawerBar)
    }

    /**
     * Fetches folders on the AsyncTask thread pool through the ContentSyncManager singleton,
     * creating it if absent. A non-null result refreshes the fragment's list when a fragment is
     * set; without a fragment the task starts again. A null result ends it.
     */
    private fun startFolderListTask() {
        object : AsyncTask<Void?, Void?, Result<FolderListBean>?>() {
            override fun doInBackground(vararg params: Void?): Result<FolderListBean>? {
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = ContentSyncManager()
                }
                return ContentSyncManager.instance!!.fetchFolders()
            }
            override fun onPostExecute(result: Result<FolderListBean>?) {
                super.onPostExecute(result)

                if (result != null) {
                    if (bookcaseModuleFragment != null) {
                        bookcaseModuleFragment!!.refreshContentList(false)
                    } else {
                        startFolderListTask()
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 設定書櫃密碼 Dialog
     */
    fun setPassWordDialog(context: Context) {
        // Builds a dialog with a password field and a confirmation field. OK goes to
        // onConfirmClick and Cancel dismisses alert. alert is assigned before show, so those
        // listeners and onShow can reach it.
        val view = LayoutInflater.from(context).inflate(
            R.layout.passwordset_edittext, null, false
        )
        val etPassword = view.findViewById<EditText>(R.id.SetPassword_Edit)
        val etRecheckPassword = view.findViewById<EditText>(R.id.etRecheckPassword)
        val rlChkPWD = view.findViewById<RelativeLayout>(R.id.rlChkPassword)
        val rlReChkPWD = view.findViewById<RelativeLayout>(R.id.rlReChkPassword)
        val builder = AppDialogBuilder(context)
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The first check row shows only when the password field holds exactly 4
                // characters.
                if (EditTextUtils.getTextLength(etPassword) != 4) {
                    rlChkPWD.visibility = GONE
                } else {
                    rlChkPWD.visibility = VISIBLE
                }
            }
        })
        etRecheckPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The second check row shows when both fields are non-empty and equal: 1234 and
                // 1234 show it, 1234 and 123 hide it. It updates only on edits to the confirmation
                // field.
                if (etPassword.getText().toString() == etRecheckPassword.getText().toString() && etPassword.getText().length != 0 && etRecheckPassword.getText()
                        .toString().length != 0
                ) {
                    rlReChkPWD.visibility = VISIBLE
                } else {
                    rlReChkPWD.visibility = GONE
                }
            }
        })
        builder.setTitle(
            "" + Html.fromHtml(
                "<font color='#fd8a00'>" +
                        getResources().getString(R.string.ParentControlPasswordTitleLable) + "</font>"
            )
        )
        builder.addCustomContent(view)
        builder.setOkButton(context.getString(R.string.OK), object : OnClickListener {
            override fun onClick(v: View?) {
                onConfirmClick(etPassword, context, etRecheckPassword, v)
            }
        })
        builder.setCancelButton(context.getString(R.string.Cancel), object : OnClickListener {
            override fun onClick(v: View?) {
                alert!!.dismiss()
            }
        })
        builder.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface?) {
                // Hides the keyboard for both fields and for the activity's focused view. The
                // catch covers a context that is not an Activity and the case with no focused
                // view.
                try {
                    val isOpen =
                        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    isOpen.hideSoftInputFromWindow(
                        etPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS
                    )
                    isOpen.hideSoftInputFromWindow(
                        etRecheckPassword.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                    etRecheckPassword.clearFocus()
                    etPassword.clearFocus()
                    isOpen.hideSoftInputFromWindow(
                        (context as Activity).getCurrentFocus()!!.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        alert = builder.create()
        // Recolors the negative, positive and neutral buttons with txt_orange once the dialog is
        // showing and its buttons exist.
        alert!!.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                val negative = alert!!.getButton(AlertDialog.BUTTON_NEGATIVE)
                negative.setTextColor(ContextCompat.getColor(context, R.color.txt_orange))
                val ok = alert!!.getButton(AlertDialog.BUTTON_POSITIVE)
                ok.setTextColor(ContextCompat.getColor(context, R.color.txt_orange))
                val neutral = alert!!.getButton(AlertDialog.BUTTON_NEUTRAL)
                neutral.setTextColor(ContextCompat.getColor(context, R.color.txt_orange))
            }
        })
        alert!!.show()
    }

    /** OK button of setPassWordDialog (also reached from ActionClickListener through the companion). */
    fun onConfirmClick(etPassword: EditText, context: Context, etRecheckPassword: EditText, v: View?) {
        alert!!.dismiss()
        if (etPassword.getText()
                .toString().length != 4
        ) {
            try {
                val isOpen =
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                isOpen.hideSoftInputFromWindow(
                    etPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS
                )
                isOpen.hideSoftInputFromWindow(
                    etRecheckPassword.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                etRecheckPassword.clearFocus()
                etPassword.clearFocus()
                isOpen.hideSoftInputFromWindow(
                    (context as Activity).getCurrentFocus()!!.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ToastUtils.showToast(
                context,
                getResources().getString(R.string.enter_password_fault2),
                2
            )
            return
        } else if (etPassword.getText()
                .toString() == etRecheckPassword.getText().toString()
        ) {
            // Uses the same per-account key as setBookcaseLockClick, but apply writes in the
            // background where commit writes at once.
            val prefSetting = context.getSharedPreferences(
                "setting_bookcase_lock", Context.MODE_PRIVATE
            )
            val editor = prefSetting.edit()
            editor.putBoolean(
                "bookcaseLock" + LoginManager.getInstance().getAccountName(), true
            )
            editor.apply()
            // Once the password is stored, the next lock tap takes the direct path in
            // setBookcaseLockClick instead of reopening this dialog.
            AppUtils.setBookcaseLockPassword(
                LoginManager.getInstance().getAccountName(), etPassword.getText().toString()
            )
            ToastUtils.showToast(
                context,
                getResources().getString(R.string.bookcaselock_password_reset),
                2
            )
            if (null != mOnPrivateView) {
                mOnPrivateView!!.onPrivateViewOpen(PrivateBookcaseFragment())
            }
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = ContentSyncManager()
            }
            ContentSyncManager.instance!!.busy = true
            AnalyticsTracker.getInstance()
                .sendEvent(context, "書櫃", "書櫃上鎖", "書櫃上鎖")
        } else {
            ToastUtils.showToast(
                context,
                getResources().getString(R.string.enter_password_fault),
                2
            )
        }
        try {
            val isOpen =
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            isOpen.hideSoftInputFromWindow(
                etPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS
            )
            isOpen.hideSoftInputFromWindow(
                etRecheckPassword.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            etRecheckPassword.clearFocus()
            etPassword.clearFocus()
            isOpen.hideSoftInputFromWindow(
                (context as Activity).getCurrentFocus()!!.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
