/*
 * Collects helpers for the bookcase screen. These refresh download progress on visible grid rows,
 * split folders by title prefix, and build delete dialogs and folder-activity intents. They also
 * toggle empty and edit states and gate actions while a content sync runs. Deletion is queued on a
 * single-thread executor as a DeleteBooksInBookcaseTask. That task reads the same ObjectHolder
 * list holder as removeDownloadedSelections and posts its result back through the caller's
 * Handler.
 */
package com.caldenor.prisaria.manager

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.caldenor.beans.BookcaseFolderBean
import com.caldenor.prisaria.MyContentFolderActivity
import com.caldenor.prisaria.R
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.view.PubuGridLayoutManager

import app.account.ContentSyncManager
import app.account.LoginManager
import app.bookshelf.folder.BookcaseFolderStore
import app.cache3.ObjectHolder
import app.crop.PubuDialogBuilder
import app.download2.BookDownloadManager
import app.network.DomainProvider
import app.player.ClickDispatcher
import app.util.DialogManager
import app.util.NetworkChecker
import app.util.ToastUtils

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BookcaseContentManager {
    /**
     * Sent as the "folder_mode_key" extra by createFolderIntent.
     */
    enum class FolderMode {
        SELECT_MODE,
        EDIT_MODE,
        MOVE_MODE
    }

    /**
     * A single thread runs submitted delete tasks one at a time, in submission order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Rebinds rows in positions start..end whose progress changed. progressCache maps a documentId
     * to the last progress drawn for it, and it is kept by the caller across calls.
     */
    fun updateDownloadProgress(
        start: Int, end: Int, recyclerView: RecyclerView,
        adapter: BookcaseAdapter, progressCache: HashMap<String, Int>,
    ) {
        // Only the grid layout manager is handled; with any other layout manager nothing is
        // refreshed.
        if (!(recyclerView.layoutManager is PubuGridLayoutManager)) return
        if (start > end) return

        for (i in start..end) {
            // The range is inclusive; a start of -1 refreshes nothing.
            if (!(start == -1) && start <= end) {
                var holder: BookcaseAdapter.BookcaseViewHolder? = null
                // Positions without a bound view holder, such as rows scrolled off screen, are
                // skipped.
                if (recyclerView.findViewHolderForAdapterPosition(i) != null
                    && recyclerView.findViewHolderForAdapterPosition(i) is BookcaseAdapter.BookcaseViewHolder
                ) {
                    holder =
                        recyclerView.findViewHolderForAdapterPosition(i) as BookcaseAdapter.BookcaseViewHolder
                }
                val books = adapter.books
                if (holder != null && books.size > i) {
                    // Multiplying by 100.0 and then 0.01 leaves the manager's value truncated
                    // toward zero, so 42.7 becomes 42.
                    val progress = (100.0 * BookDownloadManager.getInstance()
                        .getProgress(books[i].documentId) * 0.01).toInt()
                    // If the cache already holds 42 for this document and progress is still 42,
                    // the row is not rebound.
                    if (progressCache.containsKey(books[i].documentId)
                        && progressCache[books[i].documentId] == progress
                    ) {
                        continue
                    }
                    adapter.bindBookState(holder, books[i])
                    // Finished books (100) are dropped from the cache, so it holds only unfinished
                    // downloads. A finished book has no entry and is therefore rebound on each
                    // call while visible.
                    if (progress != 100) {
                        progressCache[books[i].documentId] = progress
                    } else {
                        progressCache.remove(books[i].documentId)
                    }
                }
            }
            if (i == end) {
                break
            }
        }
    }

    /**
     * The first element of the pair holds folders without the "m_" prefix and the second holds
     * those with it; for example, "m_news" goes second and "Travel" goes first.
     */
    fun partitionBookcaseFolders(): Pair<ArrayList<BookcaseFolderBean>, ArrayList<BookcaseFolderBean>> {
        val folders = BookcaseFolderStore.getBookcaseFolders()
        val subscribedFolders = ArrayList<BookcaseFolderBean>()
        val addedFolders = ArrayList<BookcaseFolderBean>()
        for (folder in folders) {
            val title = folder.bookcaseFolderTitle
            if (title.startsWith("m_")) {
                subscribedFolders.add(folder)
            } else {
                addedFolders.add(folder)
            }
        }
        return Pair(addedFolders, subscribedFolders)
    }

    /**
     * Type 1 shows the release-space option and type 2 hides it; any other type leaves the
     * layout's default visibility. The same listener is set on every option, so it must tell them
     * apart by view id.
     */
    fun createDeleteDialog(context: Context, type: Int, listener: View.OnClickListener): AlertDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.bookcase_select_deletetype, null)
        val builder = PubuDialogBuilder(context)
        val title =
            "" + Html.fromHtml(
                "<font color='#fd8a00'>" + context.resources.getString(
                    R.string.bookcase_delete_check
                ) + "</font>"
            )
        builder.setTitle(title)
        builder.addCustomContentWithoutPadding(view)
        when (type) {
            1 -> {
                view.findViewById<View>(R.id.txtReleaseSpace).visibility = View.VISIBLE
            }
            2 -> {
                view.findViewById<View>(R.id.txtReleaseSpace).visibility = View.GONE
            }
        }
        view.findViewById<View>(R.id.txtReleaseSpace).setOnClickListener(listener)
        val txtDelete = view.findViewById<TextView>(R.id.txtDelete)
        // While offline the delete option gets no listener and shows red text saying that deleting
        // needs internet.
        if (NetworkChecker.getInstance().isConnected(context)) {
            view.findViewById<View>(R.id.txtDelete).setOnClickListener(listener)
            txtDelete.text = context.getString(R.string.ConfirmToRemoveThisBookFromDevice)
        } else {
            txtDelete.setTextColor(ContextCompat.getColor(context, R.color.apple_red))
            txtDelete.text = context.getString(R.string.DeleteWebNeedInternet)
        }
        view.findViewById<View>(R.id.txtCancel).setOnClickListener(listener)
        val dialog = builder.create()
        return dialog
    }

    /**
     * Always shows the empty view and hides the add button. The folder title is toggled by the
     * "bookshelf-folders" feature only while online; offline it keeps its current visibility.
     */
    fun updateEmptyState(
        context: Context,
        empty_view: RelativeLayout?,
        fab_add_content: FloatingActionButton?,
        shelfFolderTitle: RelativeLayout?,
    ) {
        if (empty_view != null) {
            empty_view.visibility = View.VISIBLE
        }
        if (fab_add_content != null) {
            fab_add_content.visibility = View.GONE
        }
        if (NetworkChecker.getInstance().isConnected(context)) {
            if (!DomainProvider.isFeatureEnabled(context, "bookshelf-folders")) {
                if (shelfFolderTitle != null) {
                    shelfFolderTitle.visibility = View.GONE
                }
            } else {
                if (shelfFolderTitle != null) {
                    shelfFolderTitle.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The callback runs through ClickDispatcher as the OK button's listener; the dialog message is
     * empty.
     */
    fun showDeleteConfirmDialog(context: Context, callback: () -> Unit) {
        DialogManager.getInstance().showDialog(
            context,
            context.getString(R.string.yt_media_delete_confirm_title), "", context.getString(R.string.OK1), context.getString(R.string.Cancel),
            ClickDispatcher(callback), null
        )
    }

    fun removeDownloadedSelections() {
        // The list holder's first slot is the list of selected books.
        @Suppress("UNCHECKED_CAST")
        val elementDetails = ObjectHolder.getListHolder().first as ArrayList<ElementDetail>
        // The list is only read: matching downloads are stopped, but no book is removed from the
        // selection.
        if (elementDetails.isEmpty()) return
        val iterator = elementDetails.iterator()
        while (iterator.hasNext()) {
            val elementDetail = iterator.next()
            if (BookDownloadManager.getInstance().isBookQueuedOrDownloading(elementDetail)) {
                // Stop downloads that are still queued or running for the selected book.
                BookDownloadManager.getInstance()
                    .stopSingleDownloadTask(elementDetail.documentId)
            }
        }
    }

    /**
     * The root folder is addressed by an empty folder key.
     */
    fun createRootFolderIntent(context: Context, folderMode: FolderMode, contentType: Int): Intent {
        return createFolderIntent(context, folderMode, "", contentType)
    }

    /**
     * Builds an explicit intent for MyContentFolderActivity with the folder, mode and content type
     * as extras; the enum mode travels as a Serializable extra.
     */
    fun createFolderIntent(context: Context, folderMode: FolderMode, currentFolder: String, contentType: Int): Intent {
        val intent = Intent()
        intent.putExtra("current_folder_key", currentFolder)
        intent.putExtra("folder_mode_key", folderMode)
        intent.putExtra("current_content_type_key", contentType)
        intent.setClass(context, MyContentFolderActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        return intent
    }

    /**
     * Shows the sync toast only when the caller has not shown it yet and the user has login info;
     * the caller keeps the hasShown flag.
     */
    fun showSyncHint(hasShown: Boolean, context: Context?) {
        if (!hasShown && context != null) {
            if (LoginManager.getInstance().hasLoginInfo(context)) {
                ToastUtils.showToast(context, context.getString(R.string.sync_server), 20)
            }
        }
    }

    /**
     * Creates the shared ContentSyncManager instance if none exists. It returns true, with a
     * toast, while a sync is running so the caller can skip its action.
     */
    fun isSyncing(context: Context): Boolean {
        ContentSyncManager.instance ?: run {
            ContentSyncManager.instance = ContentSyncManager()
        }
        if (ContentSyncManager.syncing) {
            ToastUtils.showToast(
                context,
                context.getString(R.string.SyncingPleaseWait),
                20
            )
            return true
        }
        return false
    }

    /**
     * Shows the edit bar in place of the add button. The move button keeps its space but is
     * hidden when the "bookshelf-folders" feature is off.
     */
    fun showEditBar(context: Context, editBar: RelativeLayout?, fab: FloatingActionButton?, moveLayout: RelativeLayout?) {
        editBar?.visibility = View.VISIBLE
        fab?.visibility = View.GONE
        moveLayout?.visibility =
            if (DomainProvider.isFeatureEnabled(context, "bookshelf-folders")) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Once a sync has reloaded the bookcase, restarts the queued downloads, unless the screen is
     * paused or the device is offline.
     */
    fun resumePendingAction(isPaused: Boolean, context: Context?) {
        if (isPaused || context == null) return
        if (!NetworkChecker.getInstance().isConnected(context)) return
        BookDownloadManager.getInstance().triggerDownloadProcess()
    }

    /**
     * Runs the deletion on the executor thread; the callback receives the reloaded elements on the
     * handler's thread.
     */
    fun deleteBooksAsync(context: Context, type: Int, mHandler: Handler,
                        callback: (ArrayList<ElementDetail>) -> Unit
    ) {
        executor.submit(
            (DeleteBooksInBookcaseTask(type, this, context, mHandler, callback))
        )
    }

}
