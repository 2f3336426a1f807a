/*
 * Loads the bookcase list, reading all books from BookcaseCache only when the fragment has none
 * yet. When the fragment is attached and has a data manager, it builds a new BookcaseAdapter and
 * replaces bookList with that adapter's type-filtered partitions. While attached, it then posts a
 * TaskRunnable2 to the sync handler 100 ms later.
 */
package app.bookcase2

import app.bookcase.BookcaseCache
import app.player.TaskRunnable2
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment

class BookcaseLoadRunnable(private val fragment: BookcaseItemsModuleFragment) : Runnable {
    override fun run() {
        if (fragment.bookList == null) {
            fragment.bookList = BookcaseCache.getAllBooks(false, fragment.context)
        }
        val partitions = BookcaseCache.partitionContentList(fragment.bookList!!)
        if (fragment.activity != null && fragment.bookcaseDataManager != null) {
            fragment.contentAdapter = BookcaseAdapter(fragment.bookcaseDataManager!!, fragment.contentType, fragment.activity!!, fragment.context, fragment.folderName, fragment.bookcaseActListener)
            fragment.bookList = fragment.contentAdapter!!.getFilteredBooks(fragment.contentType, partitions)
        }
        if (fragment.activity != null) {
            fragment.syncMessageHandler.postDelayed(TaskRunnable2(fragment), 100L)
        }
    }
}
