/*
 * Moves the books held in ObjectHolder's list holder into the first folder that ContentSyncManager
 * returns, then finishes on the UI thread. run does the network work: it fetches the folders,
 * joins the selected publication ids and calls FolderApi.addPublicationToFolder.
 * BookMoveCompleteTask then dismisses the loading dialog and leaves edit mode. On a response of
 * "0" it records the move in BookcaseFolderStore, sends an analytics event, calls onComplete and
 * clears the holder; any other response goes to the bug log.
 */
package app.bookcase2

import app.account.ContentSyncManager
import app.api.FolderApi
import app.bookshelf.folder.BookcaseFolderStore
import app.cache3.ObjectHolder
import com.caldenor.network.beans.sub.ElementDetail
import app.util.AnalyticsTracker
import app.util.BugReportLogger
import app.util.ProgressDialogHelper
import com.caldenor.beans.CommonBean
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.network.NetworkClient
import com.caldenor.network.beans.sub.FolderBean

class BookMoveTask(
    private val fragment: BookcaseItemsModuleFragment,
    private val loadingDialog: ProgressDialogHelper,
    private val resultCode: String,
    private val onComplete: () -> Unit
) : Runnable {

    override fun run() {
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = ContentSyncManager()
        }
        val folder = ContentSyncManager.instance!!.fetchFolders()
        val folders = folder?.resultBean?.data
        var serverResult = ""
        // Only the first folder in the fetched list is used. A null result, null data or an empty
        // list leaves folderBean null.
        val folderBean = folders?.firstOrNull()
        val bookIds = BookcaseFolderFragment.joinPublicationIds(ObjectHolder.getListHolder().first as ArrayList<ElementDetail>)
        // With no folder the request is skipped, and the empty response later fails the "0" check,
        // so the failure branch logs it.
        val response: String = if (folderBean == null) "" else FolderApi.getInstance().addPublicationToFolder(bookIds, folderBean.id)
        serverResult = response
        // If the fragment has no activity, nothing is posted and none of the completion steps run,
        // including dismissing the dialog.
        if (fragment.activity != null) {
            fragment.activity!!.runOnUiThread(
                BookMoveCompleteTask(loadingDialog, fragment, response, folderBean, resultCode, onComplete, serverResult)
            )
        }
    }

    private class BookMoveCompleteTask(
        private val loadingDialog: ProgressDialogHelper,
        private val fragment: BookcaseItemsModuleFragment,
        private val response: String,
        private val folderBean: FolderBean?,
        private val resultCode: String,
        private val onComplete: () -> Unit,
        private val serverResult: String
    ) : Runnable {

        override fun run() {
            loadingDialog.dismissDialog()
            fragment.exitEditMode()
            // Success needs the exact string "0" plus a folder; every other case falls to the log
            // branch.
            if (response == "0" && folderBean != null) {
                val books = ObjectHolder.getListHolder().first as ArrayList<ElementDetail>
                BookcaseFolderStore.addElementsToFolder(books, resultCode, folderBean.name)
                AnalyticsTracker.getInstance().sendEvent(fragment.context, "移動 ${books.size} 本書", "移至資料夾", folderBean.name)
                onComplete()
                // The holder is cleared last, so onComplete runs while the moved selection is
                // still in it; on failure the selection is kept.
                ObjectHolder.getListHolder().clearElements()
            } else {
                BugReportLogger.logToFileAsync(
                    fragment.context,
                    "user",
                    "server result $serverResult response code ${NetworkClient.statusCode} token is Empty? ${CommonBean.getToken().isNullOrEmpty()} valid time ${CommonBean.getValidTime()}"
                )
            }
        }
    }
}
