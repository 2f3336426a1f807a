package app.ui

import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.RecyclerView
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.view.PubuGridLayoutManager
import java.lang.ref.WeakReference

/**
 * The no-argument Handler binds to the Looper of the thread that constructs it, so every message
 * is handled on that thread.
 */
class LayoutUpdateHandler(fragment: BookcaseController) : Handler() {

    // Weak Reference to the host Fragment.
    var fragmentRef: WeakReference<BookcaseController> =
        WeakReference(fragment)

    /**
     * Every message triggers the first refresh, whatever its what value. Only what values 0 and 1
     * can add a book.
     */
    override fun handleMessage(msg: Message) {
        // Retrieve the fragment instance; return immediately if it has been destroyed (GC)
        val fragment: BookcaseController = fragmentRef.get() ?: return

        // Verify essential views and adapter are initialized before proceeding
        val adapter: BookcaseAdapter = fragment.adapter ?: return
        val booksView: RecyclerView = fragment.booksView ?: return

        // Identify the currently visible range in the RecyclerView
        val lastVisibleItem =
            (booksView.layoutManager as PubuGridLayoutManager).findFirstVisibleItemPosition()
        // Both layout-manager values are read once, before any book is added, and are reused by
        // the second refresh. A layout manager of any other type throws ClassCastException here.
        val visibleRange =
            (booksView.layoutManager as PubuGridLayoutManager).findLastVisibleItemPosition()

        val layoutManager = fragment.bookcaseManager

        // Refresh the visible items
        layoutManager.updateDownloadProgress(
            lastVisibleItem,
            visibleRange,
            booksView,
            adapter,
            fragment.itemCounts
        )

        // msg.what == 0: always hand the book to the adapter
        if (msg.what == 0) {
            val book = msg.obj
            // An obj that is not an ElementDetail, including null, adds nothing and skips the
            // second refresh.
            if (book is ElementDetail) {
                // Hand the book to the adapter
                adapter.addPendingBook(book)
                // Refresh the visible items again after adding the book
                fragment.bookcaseManager.updateDownloadProgress(
                    lastVisibleItem,
                    visibleRange,
                    booksView,
                    adapter,
                    fragment.itemCounts
                )
            }
        }

        // msg.what == 1: hand the book to the adapter only while scrollIdle is set
        if (msg.what == 1 && fragment.scrollIdle) {
            // While scrollIdle is false, the book carried by this message is not added.
            val book = msg.obj
            if (book is ElementDetail) {
                // Hand the book to the adapter
                adapter.addPendingBook(book)
                // Refresh the visible items again after adding the book
                fragment.bookcaseManager.updateDownloadProgress(
                    lastVisibleItem,
                    visibleRange,
                    booksView,
                    adapter,
                    fragment.itemCounts
                )
            }
        }
    }
}
