package app.player

import android.view.View
import app.account.ContentSyncManager
import app.account.LoginManager
import app.api.RetailApi
import app.callback.Callback
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import com.caldenor.network.beans.BookcaseListBean
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.prisaria.ShoppingCartActivity
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment
import com.caldenor.quadero.QuadeRoActivity

/**
 * One Runnable for several posters: each constructor fixes `kind` and the target, and run() does
 * that kind's work.
 */
class ActionRunnable2 private constructor(val kind: Int, val target: Any) : Runnable {
    /** Posted on the bottom-sheet parent after the sheet closes: hides the system bars again. */
    constructor(sheetParent: View) : this(0, sheetParent)

    /** Off the main thread: fetches the folders, then refreshes the bookcase list on the UI thread. */
    constructor(fragment: MyPubuBookcaseFragment) : this(1, fragment)

    /** On the UI thread when a download is cancelled: refreshes the module's list. */
    constructor(fragment: BookcaseItemsModuleFragment) : this(2, fragment)

    /** Posted on the main handler when the ad sync is done: calls the finish listener. */
    constructor(finishListener: Callback<*>) : this(3, finishListener)

    /** Off the main thread: marks the cart items the account already owns. */
    constructor(activity: ShoppingCartActivity) : this(4, activity)

    /** Posted after the page state is reset for a restart: reports the page loaded. */
    constructor(webview: NAEpubWebview) : this(5, webview)

    /** Posted 500 ms after an anchor jump: ends the anchor-jump state. */
    constructor(client: NAEpubWebview.EpubWebViewClient) : this(6, client)

    /** Posted on the reader's handler after the share tap: redraws the current page. */
    constructor(activity: QuadeRoActivity) : this(7, activity)

    override fun run() {
        when (kind) {
            0 -> (target as View).systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            1 -> {
                val fragment = target as MyPubuBookcaseFragment
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = ContentSyncManager()
                }
                val activity = fragment.activity
                if (ContentSyncManager.instance!!.fetchFolders() != null && activity != null) {
                    activity.runOnUiThread { fragment.bookcaseItemsFragment?.refreshContentList(false) }
                }
            }
            2 -> (target as BookcaseItemsModuleFragment).refreshContentList(false)
            3 -> (target as Callback<*>).invoke()
            4 -> {
                val activity = target as ShoppingCartActivity
                if (!LoginManager.getInstance().hasLoginInfo(activity)) return
                val bought = ArrayList<ElementDetail>()
                val adapter = activity.cartAdapter ?: return
                for (item in adapter.visibleItems ?: ArrayList()) {
                    val result = RetailApi.getInstance().getBookcase(item.productId)
                    val data = (result.resultBean as BookcaseListBean?)?.data
                    if (result.isSuccess && !data.isNullOrEmpty()) bought.add(data[0])
                }
                activity.runOnUiThread {
                    adapter.alreadyBoughtDetails = bought
                    adapter.notifyDataSetChanged()
                }
            }
            5 -> (target as NAEpubWebview).notifyPageLoaded()
            6 -> (target as NAEpubWebview.EpubWebViewClient).webView.anchorJump = false
            7 -> (target as QuadeRoActivity).currentPageView?.invalidate()
        }
    }
}
