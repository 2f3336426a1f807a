/*
 * Handles bookcase UI messages for a BookcaseItemsModuleFragment held by a WeakReference, so a
 * queued message never keeps the fragment alive and is ignored once the fragment is gone. The
 * fragment's contentType2 code starts the pull-to-refresh spinner. Code 0 pushes bookList into the
 * adapter and, once ContentSyncManager reports stopped, resumes pending work. Code 3 shows sync
 * progress in whichever parent fragment hosts it, and code 4 downloads pending books.
 */
package app.bookcase2

import android.os.Handler
import android.os.Message
import android.view.View
import app.account.ContentSyncManager
import app.util.ViewUtils
import com.example.pubushow.R
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment
import java.lang.ref.WeakReference

class BookcaseMessageHandler(fragment: BookcaseItemsModuleFragment) : Handler() {
    private var fragmentRef: WeakReference<BookcaseItemsModuleFragment>? = WeakReference(fragment)

    override fun handleMessage(msg: Message) {
        val fragment = fragmentRef!!.get() ?: return
        // This is checked before the when, so if contentType2 equals 0, 3 or 4, that message only
        // starts the spinner.
        if (msg.what == fragment.contentType2) {
            ViewUtils.setVisibleOrGone(false, fragment.noBookView)
            if (fragment.swipeRefreshLayout != null) {
                ViewUtils.setVisibleOrGone(true, fragment.swipeRefreshLayout)
                fragment.swipeRefreshLayout!!.isRefreshing = true
            }
            return
        }
        when (msg.what) {
            0 -> {
                if (fragment.contentAdapter != null && fragment.bookList != null) {
                    fragment.contentAdapter!!.setBooks(fragment.bookList!!)
                    fragment.contentAdapter!!.notifyDataSetChanged()
                    // ContentSyncManager is created on demand here and below, so instance!! never
                    // meets null when the stopped flag is read.
                    if (ContentSyncManager.instance == null) {
                        ContentSyncManager.instance = ContentSyncManager()
                    }
                    fragment.refreshNoBookState(
                        ContentSyncManager.instance!!.stopped,
                        fragment.contentAdapter!!.books
                    )
                }
                if (fragment.activity != null) {
                    if (ContentSyncManager.instance == null) {
                        ContentSyncManager.instance = ContentSyncManager()
                    }
                    // Pending actions and downloads resume, and the spinner stops, only after sync
                    // has stopped; while sync runs, this message just refreshes the list.
                    if (ContentSyncManager.instance!!.stopped) {
                        fragment.resumePendingAction(fragment.context)
                        fragment.downloadPendingBooks()
                        if (fragment.swipeRefreshLayout != null) {
                            fragment.swipeRefreshLayout!!.isRefreshing = false
                        }
                    }
                }
            }
            3 -> {
                var i = 0
                if (fragment.parentFragment != null && fragment.parentFragment is MyPubuBookcaseFragment) {
                    val bookcaseFragment = fragment.parentFragment as MyPubuBookcaseFragment
                    i = msg.data.getInt("sync_books_progress_key")
                    if (bookcaseFragment.currentFragment is BookcaseItemsModuleFragment) {
                        // When the current child is a BookcaseItemsModuleFragment, 100 hides the
                        // bar, any other nonzero value shows it, and 0 leaves visibility as it is.
                        // The progress value is set either way.
                        if (i == 100) {
                            bookcaseFragment.pbSyncBooksProgress.visibility = View.INVISIBLE
                        } else if (i != 0) {
                            bookcaseFragment.pbSyncBooksProgress.visibility = View.VISIBLE
                        }
                    }
                    bookcaseFragment.pbSyncBooksProgress.progress = i
                }
                // If the parent is of neither type, i stays 0, so the text shows 0%.
                if (fragment.parentFragment != null && fragment.parentFragment is MyPubuContentFragment) {
                    val myPubuContentFragment = fragment.parentFragment as MyPubuContentFragment
                    i = msg.data.getInt("sync_books_progress_key")
                    if (myPubuContentFragment.currentFragment is BookcaseItemsModuleFragment) {
                        if (i == 100) {
                            if (myPubuContentFragment.syncProgressBar != null) {
                                myPubuContentFragment.syncProgressBar!!.visibility = View.INVISIBLE
                            }
                        } else if (i != 0 && myPubuContentFragment.syncProgressBar != null) {
                            myPubuContentFragment.syncProgressBar!!.visibility = View.VISIBLE
                        }
                    }
                    if (myPubuContentFragment.syncProgressBar != null) {
                        myPubuContentFragment.syncProgressBar!!.progress = i
                    }
                }
                var syncProgress = i
                // The text resets to 0 from 60 upward: 45 shows "(45%)" and 75 shows "(0%)", while
                // the bars still get 75.
                if (i >= 60) {
                    syncProgress = 0
                }
                // isAdded is checked because getString needs the fragment to be attached to a
                // context.
                if (fragment.isAdded && fragment.loadingProgress != null) {
                    fragment.loadingProgress!!.text = (fragment.getString(R.string.SyncingPleaseWait)
                            + " (" + syncProgress + "%) ")
                }
            }
            4 -> fragment.downloadPendingBooks()
        }
    }
}
