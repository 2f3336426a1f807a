package app.bookcase2

import app.account.ContentSyncManager
import app.util.BugReportLogger
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.network.beans.sub.ElementDetail
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import app.player.MultiTaskRunnable

/**
 * Background full sync: on success it builds a fresh adapter, selects the synced elements and
 * posts them with callback to the bookcase handler.
 */
class BookcaseRefreshTask(private val fragment: BookcaseItemsModuleFragment, private val callback: () -> Unit) : Runnable {

    override fun run() {
        try {
            BugReportLogger.logToFileAsync(fragment.context, "user", "startRefreshAllBooksSyncTask")
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = ContentSyncManager()
            }
            val syncResult = ContentSyncManager.instance!!.syncAll(fragment.context, false, fragment.syncMessageHandler)
            // A null sync result is logged and ends the task, so callback is never posted.
            if (syncResult == null) {
                BugReportLogger.logToFileAsync(fragment.context, "user", "sync books fail")
                return
            }
            // result stays empty without an activity or ad manager, and the posted runnable still
            // receives it.
            val result = Ref.ObjectRef<ArrayList<ElementDetail>>()
            if (fragment.activity != null && fragment.bookcaseDataManager != null) {
                fragment.contentAdapter = BookcaseAdapter(fragment.bookcaseDataManager!!, fragment.contentType, fragment.activity!!, fragment.context, fragment.folderName, fragment.bookcaseActListener)
                result.element = fragment.buildContentList(fragment.contentAdapter!!, fragment.contentType, Triple(syncResult.a, syncResult.b, syncResult.c))
            }
            fragment.syncMessageHandler.post(MultiTaskRunnable(fragment, result, callback))
        } catch (e: Exception) {
            BugReportLogger.logToFileAsync(fragment.getContext(), "user", "BookcaseModuleFragment startRefreshAsyncTask Exception$e")
            e.printStackTrace()
        }
    }
}
