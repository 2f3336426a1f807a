/*
 * Deletes the selected bookcase items on a background thread. Library items have their loan
 * cancelled, and other items are deleted through the server API chosen by type. Each item the
 * server confirms with "0" is removed from the local BookcaseCache; any other result shows a
 * server-error toast and writes a log entry. Afterwards the holder processes its elements, and the
 * elements reloaded from the database are posted to the callback through the handler.
 */
package com.caldenor.prisaria.manager

import android.content.Context
import android.os.Handler

import com.caldenor.beans.CommonBean
import com.caldenor.prisaria.R
import com.caldenor.network.NetworkClient
import com.caldenor.network.beans.sub.ElementDetail

import app.account.ContentSyncManager
import app.account.FacebookLoginHelper
import app.account.LoginManager
import app.api.LibraryApi
import app.api.ServerApi
import app.bookcase.BookcaseCache
import app.cache3.ObjectHolder
import app.util.BugReportLogger
import app.util.ToastUtils

class DeleteBooksInBookcaseTask(
        private val type: Int, private val manager: BookcaseContentManager, private val context: Context,
        private val handler: Handler,
        private val callback: (ArrayList<ElementDetail>) -> Unit
) :
        Runnable {
    override fun run() {
        // Type 1 first stops the running or queued downloads of the selected books.
        if (type == 1) {
            manager.removeDownloadedSelections()

        }
        // An empty token or a zero valid time makes the task restore the saved token before any
        // request, and it logs the valid time.
        if (CommonBean.getToken().length == 0 || CommonBean.getValidTime() == 0L) {
            FacebookLoginHelper.restoreTokenInfo(context)
            BugReportLogger.logToFileAsync(
                    context,
                    "user",
                "setLocalToken valid time " + CommonBean.getValidTime()
                )
        }
        for (details in ObjectHolder.getListHolder().elementDatas) {
            var result: String? = null
            // Library items are handled as loans whatever the type. For other items only types 1
            // and 2 send a request; any other type leaves result null, which goes down the error
            // path.
            if (details.channelId == "library") {
                result = LibraryApi.getInstance().cancelLoan(
                    details.loan.id,
                    LoginManager.getInstance().accountInfo.appId
                )
            } else if (type == 1) {
                result = ServerApi.getInstance().getElement(details.elementId)
            } else if (type == 2) {
                result = ServerApi.getInstance().getMediaElement(details.elementId)
            }
            // Only the string "0" counts as success. Type 1 removes the cache entry by element id
            // and type 2 by product id.
            if (result != null && result == "0") {
                if (type == 1) {
                    BookcaseCache.removeByElementId(context, details.elementId)
                } else if (type == 2) {
                    BookcaseCache.removeByProductId(context, details.productId)
                }
                continue
            }
            // Toasts need a looper thread: shown through the handler, as the result is.
            handler.post { ToastUtils.showToast(
                context,
                context.getString(R.string.ServerError),
                20
            ) }
            // Records the element id, the client's last status code, the result and the token
            // state for failed deletions.
            BugReportLogger.logToFileAsync(
                context, "user",
                "startDeleteBooksInBookcaseTask elementId " + details.elementId + " network status " + NetworkClient.statusCode + " result " + result + "_ "
                        + CommonBean.getValidTime() + "_ " + (CommonBean.getToken().length > 0)
            )
        }
        // Runs once after every item has been tried, whether or not some of them failed.
        ObjectHolder.getListHolder().processElements()
        ContentSyncManager.instance ?: run {
            ContentSyncManager.instance = ContentSyncManager()
        }

        // The database is read here on the worker thread, and only the callback is posted to the
        // handler's thread.
        val elements = ContentSyncManager.instance!!.loadElementsFromDb()
        handler.post { callback(elements) }
    }
}
