/*
 * Takes a fresh book list, partitions it through BookcaseCache and filters it for the fragment's
 * content type. The filtered list becomes both the fragment's bookList and the adapter's contents.
 * Then the progress dialog, edit mode and delete dialog are closed. Cached page numbers are then
 * cleared, and the sync handler is messaged with contentType1 unless the shared ContentSyncManager
 * is busy.
 */
package app.bookcase2

import app.bookcase.BookcaseCache
import app.account.ContentSyncManager
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.network.beans.sub.ElementDetail
import java.util.ArrayList

class BookListUpdateCallback(private val fragment: BookcaseItemsModuleFragment) : (ArrayList<ElementDetail>) -> Unit {

    override fun invoke(bookList: ArrayList<ElementDetail>) {
        // A list that arrives before the adapter exists is dropped entirely.
        if (fragment.contentAdapter != null) {
            val partitions = BookcaseCache.partitionContentList(bookList)
            val arrayList = fragment.contentAdapter!!.getFilteredBooks(fragment.contentType, partitions)
            // When filtering returns null the UI is left as it was, but the page-number clearing
            // and the sync message below still run.
            if (arrayList != null) {
                val filterBooks = fragment.contentAdapter!!.filterBooks(arrayList, fragment.contentType)
                fragment.bookList = filterBooks
                fragment.contentAdapter!!.setBooks(filterBooks)
                fragment.progressDialog.dismissDialog()
                fragment.exitEditMode()
                val alertDialog = fragment.deleteDialog
                alertDialog?.dismiss()
            }
            if (fragment.pageNumberMap.size != 0) {
                fragment.pageNumberMap.clear()
            }
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = ContentSyncManager()
            }
            if (!ContentSyncManager.instance!!.busy) {
                fragment.syncMessageHandler.sendEmptyMessage(fragment.contentType1)
            }
        }
    }
}
