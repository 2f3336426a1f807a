/*
 * Refreshes download progress in the fragment's book grid when messages arrive. It holds the
 * fragment by a WeakReference and does nothing once the fragment is gone or lacks an adapter or
 * RecyclerView. Each message reads the first and last visible grid positions and passes them, with
 * the adapter and pageNumberMap, to bookActionTracker.updateDownloadProgress. Codes 0 and 1 may
 * first register the carried ElementDetail as a pending book.
 */
package app.bookcase2

import android.os.Handler
import android.os.Message
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.view.PubuGridLayoutManager
import java.lang.ref.WeakReference

class BookcaseUpdateHandler(fragment: BookcaseItemsModuleFragment) : Handler() {
    var fragmentRef: WeakReference<BookcaseItemsModuleFragment>? = WeakReference(fragment)

    override fun handleMessage(msg: Message) {
        val fragment = fragmentRef!!.get() ?: return
        if (fragment.contentAdapter == null || fragment.booksRecyclerView == null) {
            return
        }
        // The layout manager must be a PubuGridLayoutManager; these casts throw otherwise.
        val layoutManager = fragment.booksRecyclerView!!.layoutManager as PubuGridLayoutManager
        val gridLifoStartIndex = layoutManager.findFirstVisibleItemPosition()
        val layoutManager2 = fragment.booksRecyclerView!!.layoutManager as PubuGridLayoutManager
        val gridLifoEndIndex = layoutManager2.findLastVisibleItemPosition()
        // A code 0 message carrying an ElementDetail adds it, updates progress, and then updates
        // again in the else branch below. An empty code 0 goes straight to that update.
        if (msg.what == 0) {
            if (msg.obj != null && msg.obj is ElementDetail) {
                val bookletBean = msg.obj as? ElementDetail ?: return
                fragment.contentAdapter!!.addPendingBook(bookletBean)
                fragment.bookActionTracker.updateDownloadProgress(
                    gridLifoStartIndex,
                    gridLifoEndIndex,
                    fragment.booksRecyclerView!!,
                    fragment.contentAdapter!!,
                    fragment.pageNumberMap
                )
            }
        }
        // Every message other than 1 refreshes the progress here as well
        if (msg.what == 1) {
            // Code 1 acts only while shouldRefresh is set; otherwise it changes nothing.
            if (fragment.shouldRefresh && msg.obj != null && msg.obj is ElementDetail) {
                val bookletBean = msg.obj as? ElementDetail ?: return
                fragment.contentAdapter!!.addPendingBook(bookletBean)
                fragment.bookActionTracker.updateDownloadProgress(
                    gridLifoStartIndex,
                    gridLifoEndIndex,
                    fragment.booksRecyclerView!!,
                    fragment.contentAdapter!!,
                    fragment.pageNumberMap
                )
            }
        } else {
            fragment.bookActionTracker.updateDownloadProgress(
                gridLifoStartIndex,
                gridLifoEndIndex,
                fragment.booksRecyclerView!!,
                fragment.contentAdapter!!,
                fragment.pageNumberMap
            )
        }
    }
}
