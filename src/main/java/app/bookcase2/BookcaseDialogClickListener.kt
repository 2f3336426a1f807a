/*
 * Handles clicks in a book's detail dialog for a BookcaseAdapter. With type 0 it finds the book
 * from the view's tag, stamps the account's library id on it, and dispatches by view id to borrow
 * again, read or return. Borrowing and returning are submitted to one-off single-thread executors,
 * so that work runs off the click thread. Any other type only dismisses the adapter's loading
 * dialog.
 */
package app.bookcase2

import android.view.View
import app.download2.DownloadFileType
import app.util.AppUtilsKt
import app.util.NetworkChecker
import app.account.LoginManager
import com.caldenor.apt.priviren.R
import com.caldenor.apt.priviren.R.id as ViewIds
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.network.beans.sub.ElementDetail
import java.util.concurrent.Executors

internal class BookcaseDialogClickListener(private val fragment: BookcaseAdapter, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val tag = view.tag
                // The tag must be a String holding a decimal index into fragment.books; any other
                // tag throws here.
                val position = Integer.parseInt(tag as String)
                val book = fragment.books[position]
                book.libraryId = LoginManager.getInstance().accountInfo.libraryId
                when (view.id) {
                    ViewIds.detail_loan_again -> {
                        val context = view.context
                        val executor = Executors.newSingleThreadExecutor()
                        executor.submit(BookLoanTask(book, fragment, position, context))
                        // shutdown lets the submitted task finish, accepts no further tasks, and
                        // lets the thread end afterwards.
                        executor.shutdown()
                    }
                    // The format chooser opens only for a book that was never downloaded while the
                    // device is online; in every other case the book opens by the string form of
                    // its download type.
                    ViewIds.detail_loan_reading -> if (AppUtilsKt.getDownloadType(book) == DownloadFileType.NEVER_DOWNLOAD && NetworkChecker.getInstance().isOnline(view.context)) {
                        fragment.chooseFormatAndOpen(view.context, book)
                    } else {
                        fragment.openBookByType(view.context, AppUtilsKt.getDownloadType(book).toString(), book)
                    }
                    ViewIds.detail_loan_return -> {
                        fragment.loadingHelper.createDialog(view.context, view.context.resources.getString(R.string.loading))
                        fragment.loadingHelper.showDialog()
                        val executor2 = Executors.newSingleThreadExecutor()
                        executor2.submit(BookActionTask(book, fragment, position, fragment.shelfType))
                        executor2.shutdown()
                    }
                }
                // Runs after every type-0 click, including view ids that match no branch.
                fragment.loadingDialog?.dismiss()
            }
            else -> fragment.loadingDialog?.dismiss()
        }
    }
}
