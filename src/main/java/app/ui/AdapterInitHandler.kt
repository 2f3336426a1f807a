package app.ui

import android.os.Handler
import android.os.Message
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import app.account.ContentSyncManager
import java.lang.ref.WeakReference

/**
 * Bound to the Looper of the constructing thread, like any no-argument Handler.
 */
class AdapterInitHandler(fragment: BookcaseController) : Handler() {

    // Weak Reference to prevent memory leaks by holding the fragment without strictly owning it
    var fragmentRef: WeakReference<BookcaseController> =
        WeakReference(fragment)

    override fun handleMessage(msg: Message) {
        // Retrieve the fragment instance; return early if the reference has been cleared (GC)
        val fragment: BookcaseController = fragmentRef.get() ?: return

        // Only NullPointerException is caught. If any !! below fails, the fragment keeps the new
        // adapter, which may not be attached, and the refresh indicator may stay on.
        try {
            // Proceed only if the Activity, Context, and Books list are available
            if (fragment.activity != null &&
                fragment.context != null &&
                fragment.books != null
            ) {

                // Ensure the access channel manager is initialized
                val accessChannelManager = fragment.syncManager ?: return

                // Instantiate and assign the adapter using the retrieved configuration and books
                val adapter = BookcaseAdapter(
                    accessChannelManager,
                    fragment.folderId, // Pass the current folder context
                    fragment.activity!!,
                    fragment.context!!,
                    fragment.bookcaseTag,
                    fragment.editListener
                )

                // Load elements of current ID
                fragment.adapter = adapter
                // Lazily create the shared sync manager
                if (ContentSyncManager.instance == null) {
                    // Created only on first use; later messages reuse the same instance.
                    ContentSyncManager.instance = ContentSyncManager()
                }
                val syncManager = ContentSyncManager.instance!!
                // Passes every element loaded from the database along with the folder and keyword.
                // A null keyword throws here, after the adapter is already assigned.
                adapter.searchBooks(
                    fragment.folderId,
                    syncManager.loadElementsFromDb(),
                    fragment.keyword!!
                )

                // Attach adapter to RecyclerView
                fragment.booksView!!.adapter = fragment.adapter

                // Stop the refreshing animation if active
                fragment
                    .swipeLayout!!.isRefreshing = false

                // Show hint
                fragment.bookcaseManager.showSyncHint(
                    fragment.paused,
                    fragment.context!!
                )
                // Stop the refreshing animation if active
                fragment.swipeLayout!!.isRefreshing = false
            }
        } catch (e: NullPointerException) {
            // Print the error if UI components are accessed before being fully initialized
            e.printStackTrace()
        }
    }
}
