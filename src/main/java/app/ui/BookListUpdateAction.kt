/*
 * Applies a newly loaded book list to an active bookcase search. The list is partitioned, filtered
 * to the current folder and searched by keyword. The view is then refreshed, and loading, edit
 * mode, the dialog and item counts are reset.
 */
package app.ui

import app.bookcase.BookcaseCache
import com.caldenor.network.beans.sub.ElementDetail
import java.util.ArrayList

class BookListUpdateAction(
    private val bookcase: BookcaseController
) : (ArrayList<ElementDetail>) -> Unit {

    override fun invoke(bookList: ArrayList<ElementDetail>) {
        if (bookcase.keyword == null || bookcase.adapter == null) return

        val splitLists = BookcaseCache.partitionContentList(bookList)

        val searchedBooks = bookcase.adapter!!.getFilteredBooks(
            bookcase.folderId,
            splitLists
        ) ?: return

        bookcase.adapter?.searchBooks(bookcase.folderId, searchedBooks, bookcase.keyword!!)
        bookcase.adapter?.notifyDataSetChanged()
        bookcase.loadingDialog.dismissDialog()
        bookcase.exitEditMode()

        bookcase.dialog?.dismiss()

        if (bookcase.itemCounts.isNotEmpty()) {
            bookcase.itemCounts.clear()
        }
    }

}
