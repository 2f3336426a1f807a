package com.caldenor.prisaria.fragment.bookcase

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.folder.BookcaseFolderStore
import app.download2.BookDownloadManager
import app.download2.DownloadFileType
import app.download2.DownloadInfo
import app.download2.DownloadStatus
import app.util.ImageLoader
import com.caldenor.beans.BookcaseFolderBean
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.network.beans.sub.FolderListBean
import com.caldenor.prisaria.R
import elmetec.AdManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Grid of the bookcase: folders first (only in the "MAIN" folder), then the books of the current
 * content type. A long click starts edit mode; in edit mode a click toggles the selection.
 */
class BookcaseAdapter(
    @JvmField val contentManager: AdManager,
    @JvmField val contentType: Int,
    @JvmField val activity: FragmentActivity,
    context: Context?,
    @JvmField var folderName: String,
    @JvmField var listener: BookcaseListener
) : RecyclerView.Adapter<BookcaseAdapter.BookcaseViewHolder>() {

    interface BookcaseListener {
        fun onSelectModeRequested()
        fun onFolderClicked(folderTitle: String)
        fun onEditModeStarted()

        /** Same as onFolderClicked; "MAIN" goes back to the root. */
        fun openFolder(folderTitle: String) = onFolderClicked(folderTitle)

        /** Called after edit mode was switched on from a long click. */
        fun notifyListChanged() = onEditModeStarted()
    }

    @JvmField val context: Context = context ?: activity
    @JvmField var books = ArrayList<ElementDetail>()
    @JvmField var editMode = false
    @JvmField val selectedPositions = HashSet<Int>()
    /** documentId to the file type of the downloaded copy. */
    @JvmField var downloadTypes = HashMap<String, DownloadFileType>()
    /** documentId to true once its hint was shown. */
    @JvmField val shownHintMap = HashMap<String, Boolean>()
    /** documentId to the last download percent drawn. */
    @JvmField val downloadStates = HashMap<String, Int>()
    /** Books that finished or progressed in a download and must be redrawn. */
    @JvmField val pendingBooks = ArrayList<ElementDetail>()
    @JvmField var coverExecutor: ExecutorService? = Executors.newSingleThreadExecutor()
    @JvmField var downloadExecutor: ExecutorService? = Executors.newSingleThreadExecutor()
    @JvmField val statusUpdater = StatusUpdater()

    inner class StatusUpdater {
        /** Re-reads the download state of every book and redraws the grid. */
        fun update(context: Context?) {
            refreshDownloadState(context)
        }
    }

    class BookcaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.requireViewById<ImageView>(R.id.ivBookcaseCover)
        val title: TextView = itemView.requireViewById<TextView>(R.id.tvBookcaseTitle)
        val progress: ProgressBar = itemView.requireViewById<ProgressBar>(R.id.pbBookcaseDownload)
        val select: CheckBox = itemView.requireViewById<CheckBox>(R.id.cbBookcaseSelect)
        /** Marks a book whose files are not (all) on the device and not being fetched. */
        val notDownloaded: View = itemView.requireViewById<View>(R.id.ivBookcaseNotDownloaded)
        /** Shown while the book's channel is not in the read-new-books list (MultiTaskRunnable kind 17). */
        val imgAttention: ImageView = itemView.requireViewById<ImageView>(R.id.imgAttention)
        /** The download control: a tap cancels, pauses or resumes the book's download (ActionClickListener kind 2). */
        val download: ConstraintLayout = itemView.requireViewById<ConstraintLayout>(R.id.clBookcaseDownload)

        companion object {
            const val DEFAULT_STATE = 0
        }
    }

    fun setData(list: ArrayList<ElementDetail>) {
        books = list
        selectedPositions.clear()
    }

    fun setBooks(list: ArrayList<ElementDetail>) = setData(list)

    fun clear() {
        books.clear()
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    fun setEditMode(on: Boolean) {
        editMode = on
        if (!on) selectedPositions.clear()
        notifyDataSetChanged()
    }

    fun clearDownloadTypes() = downloadTypes.clear()

    fun addPendingBook(book: ElementDetail) {
        if (!pendingBooks.contains(book)) pendingBooks.add(book)
    }

    val selectedItems: ArrayList<ElementDetail>
        get() = ArrayList(selectedPositions.sorted().filter { it < books.size }.map { books[it] })

    /**
     * The pair is (normal books, packages) as split by BookcaseCache.partitionContentList. Content
     * type 1 takes the first, 2 the second; any other type gives null.
     */
    fun getFilteredBooks(type: Int, partitions: Pair<ArrayList<ElementDetail>, ArrayList<ElementDetail>>): ArrayList<ElementDetail>? {
        val list = when (type) {
            1 -> partitions.first
            2 -> partitions.second
            else -> return null
        }
        return filterBooks(list, type)
    }

    fun filterContentList(type: Int, partitions: Pair<ArrayList<ElementDetail>, ArrayList<ElementDetail>>): ArrayList<ElementDetail>? =
        getFilteredBooks(type, partitions)

    /**
     * In "MAIN" everything is kept. In another folder only the books whose documentId or product id
     * (as the folder sync stores them) the folder lists are kept, and folders are dropped.
     */
    fun filterBooks(list: ArrayList<ElementDetail>, type: Int): ArrayList<ElementDetail> {
        if (folderName == "MAIN") return ArrayList(list)
        val folder = BookcaseFolderStore.getBookcaseFolders().firstOrNull { it.bookcaseFolderTitle == folderName }
            ?: return ArrayList()
        val ids = (folder.doucmentIds ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        return ArrayList(list.filter { !it.isFolder && (ids.contains(it.documentId) || ids.contains(it.productId)) })
    }

    /**
     * In "MAIN" the server folders come first, each as a folder entry counting the listed products
     * it holds, followed by the books no folder holds. In another folder only that folder's books.
     */
    fun buildFolderContent(items: ArrayList<ElementDetail>, folders: FolderListBean?, type: Int): ArrayList<ElementDetail> {
        val result = ArrayList<ElementDetail>()
        val folderBeans = folders?.data ?: ArrayList()
        if (folderName != "MAIN") {
            val folder = folderBeans.firstOrNull { it.name == folderName } ?: return result
            val products = folder.products ?: emptyList()
            items.filterTo(result) { products.contains(it.productId) }
            return result
        }
        val inFolder = HashSet<String>()
        for (folder in folderBeans) {
            val products = folder.products ?: emptyList()
            val held = items.filter { products.contains(it.productId) }
            held.forEach { inFolder.add(it.productId ?: "") }
            val bean = BookcaseFolderBean()
            bean.bookcaseFolderTitle = folder.name
            bean.folderId = folder.id
            bean.bookcaseFolerCount = held.size
            bean.doucmentIds = held.joinToString(",") { it.documentId ?: "" }
            val entry = ElementDetail()
            entry.isFolder = true
            entry.title = folder.name
            entry.bookcaseFolderBean = bean
            result.add(entry)
        }
        items.filterTo(result) { !inFolder.contains(it.productId ?: "") }
        return result
    }

    /** Records each book's download percent and redraws. */
    fun refreshDownloadState(context: Context?) {
        if (context == null) return
        for (book in books) {
            if (book.isFolder || book.documentId == null) continue
            downloadStates[book.documentId] = BookDownloadManager.getInstance().getProgress(book.documentId)
        }
        pendingBooks.clear()
        notifyDataSetChanged()
    }

    /** Draws the tile's download state: read off the UI thread (MultiTaskRunnable kind 15), which posts updateDownloadUI. */
    fun bindBookState(holder: BookcaseViewHolder, book: ElementDetail) {
        if (book.isFolder || book.documentId == null) {
            holder.progress.visibility = View.GONE
            holder.notDownloaded.visibility = View.GONE
            holder.download.visibility = View.GONE
            return
        }
        // The fragment shuts the executors down while paused; a tile bound after that gets new ones.
        if (downloadExecutor?.isShutdown != false) downloadExecutor = Executors.newSingleThreadExecutor()
        downloadExecutor?.execute(app.player.MultiTaskRunnable(this, book, holder))
    }

    /**
     * Shows info's state in the tile, if it still holds book: the bar with the percent while the
     * book waits, downloads or is paused; the mark while it is not on the device and not fetched;
     * the download control while there is a download to cancel (waiting), pause (running) or resume
     * (paused, or partly on the device), which redraws the tile once tapped.
     */
    fun updateDownloadUI(holder: BookcaseViewHolder, book: ElementDetail, info: DownloadInfo) {
        if (books.getOrNull(holder.bindingAdapterPosition) !== book) return
        val notFetched = info.status in listOf(DownloadStatus.NOT_DOWNLOAD_NEVER_START, DownloadStatus.NOT_DOWNLOAD_PARTIAL_CAN_OPEN)
        val paused = info.status in listOf(DownloadStatus.PAUSE_CANT_OPEN, DownloadStatus.PAUSE_CAN_OPEN)
        // queuePosition holds the download percent (BookDownloadManager.getProgress).
        holder.progress.progress = info.queuePosition
        holder.progress.visibility = if (info.status == DownloadStatus.DOWNLOAD_COMPLETE || notFetched) View.GONE else View.VISIBLE
        holder.notDownloaded.visibility = if (notFetched || paused) View.VISIBLE else View.GONE
        val action = when (info.status) {
            DownloadStatus.WAITING_QUEUE_NEVER_START, DownloadStatus.WAITING_QUEUE_PARTIAL_CAN_OPEN -> DownloadAction.CANCEL_WAITING
            DownloadStatus.DOWNLOAD_QUEUE_PARTIAL_CAN_OPEN, DownloadStatus.DOWNLOAD_QUEUE_PARTIAL_CANT_OPEN -> DownloadAction.PAUSE
            DownloadStatus.NOT_DOWNLOAD_NEVER_START, DownloadStatus.DOWNLOAD_COMPLETE -> null
            else -> DownloadAction.DOWNLOAD
        }
        holder.download.visibility = if (action == null) View.GONE else View.VISIBLE
        if (action != null) holder.download.setOnClickListener(app.bookshelf.ui.ActionClickListener(this, holder.download, action, book, info.fileInfo, app.callback.Callback { bindBookState(holder, book) }))
    }

    override fun getItemCount(): Int = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookcaseViewHolder =
        BookcaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bookcase_book_item, parent, false))

    override fun onBindViewHolder(holder: BookcaseViewHolder, position: Int) {
        val book = books[position]
        if (book.isFolder) {
            val bean = book.bookcaseFolderBean
            holder.title.text = bean?.bookcaseFolderTitle ?: book.title
            holder.cover.setImageResource(R.drawable.icon_menu_shelf)
        } else {
            holder.title.text = book.title
            ImageLoader.loadUrlWithPlaceholder(context, book.coverImageUrl, holder.cover, R.drawable.icon_menu_shelf)
        }
        bindBookState(holder, book)
        holder.imgAttention.visibility = View.GONE
        if (coverExecutor?.isShutdown != false) coverExecutor = Executors.newSingleThreadExecutor()
        if (!book.isFolder) coverExecutor?.execute(app.player.MultiTaskRunnable(book, this, holder.imgAttention))
        holder.select.visibility = if (editMode && !book.isFolder) View.VISIBLE else View.GONE
        // Checked as the shared selection the edit bar acts on holds it (a reload of the grid keeps it).
        holder.select.isChecked = book.elementId != null && app.cache3.ObjectHolder.getListHolder().elementDatas?.any { it.elementId == book.elementId } == true
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos < 0 || pos >= books.size) return@setOnClickListener
            val item = books[pos]
            if (editMode) {
                if (!item.isFolder) {
                    if (!selectedPositions.remove(pos)) selectedPositions.add(pos)
                    // The edit bar's delete / move read the selection from the shared list holder.
                    app.cache3.ObjectHolder.getListHolder().toggleElement(item)
                    notifyItemChanged(pos)
                }
            } else if (item.isFolder) {
                listener.onFolderClicked(item.bookcaseFolderBean?.bookcaseFolderTitle ?: item.title)
            } else {
                // Opened as a shelf book is (ClickDispatcher4): the tag is the row's position.
                it.tag = pos.toString()
                app.player.ClickDispatcher4(this).onClick(it)
            }
        }
        holder.itemView.setOnLongClickListener {
            if (!editMode) {
                editMode = true
                notifyDataSetChanged()
                listener.onEditModeStarted()
            }
            true
        }
    }

    /** Shows the books of the current folder whose title contains keyword (ignoring case). */
    fun searchBooks(folderId: Int, list: ArrayList<ElementDetail>, keyword: String) {
        setData(ArrayList(filterBooks(list, contentType).filter { it.title?.contains(keyword, ignoreCase = true) == true }))
    }

    /** The dialog last shown for a book (renew result, loan actions); closed by its buttons. */
    @JvmField var loadingDialog: android.app.Dialog? = null

    /** Loading indicator shown while a book task runs. */
    @JvmField val loadingHelper = app.util.ProgressDialogHelper()

    /** The content type under the name the loan and return tasks use. */
    @JvmField val shelfType: Int = contentType

    /** Per document id: whether the book's channel is marked read (its attention badge hidden). */
    @JvmField val attentionMap = HashMap<String, Boolean>()
    /** Redraws the grid while a book opened from here downloads. */
    private val readingListener = object : app.download2.DownloadListener {
        override fun onProgress(progress: Int) = notifyDataSetChanged()
        override fun onStateChanged(downloadState: app.download2.DownloadState) = refreshDownloadState(context)
    }

    /** Asks EPUB or PDF for a book never downloaded; the pick downloads and opens it. */
    fun chooseFormatAndOpen(context: Context, book: ElementDetail) {
        val view = LayoutInflater.from(context).inflate(R.layout.select_format_dialog, null)
        view.findViewById<TextView>(R.id.txtTitle).text = book.title
        val builder = app.crop.PubuDialogBuilder(context)
        builder.addCustomContent(view)
        val dialog = builder.create()
        view.findViewById<TextView>(R.id.txtEPUB).setOnClickListener {
            BookDownloadManager.getInstance().startReadingNow(context, com.caldenor.prisaria.JPGReader::class.java, contentManager, book, "epub", false, readingListener)
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.txtPDF).setOnClickListener {
            BookDownloadManager.getInstance().startReadingNow(context, com.caldenor.prisaria.JPGReader::class.java, contentManager, book, "pdf", false, readingListener)
            dialog.dismiss()
        }
        dialog.show()
    }

    /** type is a DownloadFileType name: a never-downloaded book is downloaded in its own file type, any other opens from its local copy. */
    fun openBookByType(context: Context, type: String, book: ElementDetail) {
        val manager = BookDownloadManager.getInstance()
        if (type == DownloadFileType.NEVER_DOWNLOAD.toString()) {
            manager.startReadingNow(context, com.caldenor.prisaria.JPGReader::class.java, contentManager, book, book.fileType, false, readingListener)
        } else {
            manager.ReadingFinishHandler(context, manager.ProgressHandler(context, readingListener), contentManager,
                com.caldenor.prisaria.JPGReader::class.java, readingListener, book, false).openBook(com.caldenor.prisaria.JPGReader::class.java)
        }
    }

    /**
     * Opens the book of the row whose position the tapped view's tag holds, once the device is
     * bound (ClickDispatcher4): as the loan row's read button does.
     */
    fun onItemClick(tag: String, context: Context) {
        val book = books[Integer.parseInt(tag)]
        val type = app.util.AppUtilsKt.getDownloadType(book)
        if (type == DownloadFileType.NEVER_DOWNLOAD && app.util.NetworkChecker.getInstance().isOnline(context)) {
            chooseFormatAndOpen(context, book)
        } else {
            openBookByType(context, type.toString(), book)
        }
    }

    /** A media rack tile opens its album: the album's shows (MediaRackAlbumActivity). */
    fun openItem(tag: String, activity: android.app.Activity) {
        val item = books[Integer.parseInt(tag)]
        val intent = Intent(activity, com.caldenor.prisaria.MediaRackAlbumActivity::class.java)
        intent.putExtra("title", item.title)
        intent.putExtra("mid", item.mediaId)
        intent.putExtra("channelId", item.channelId ?: "0")
        activity.startActivityForResult(intent, 100)
    }
    /** What a tap on a book's download control does; ActionClickListener switches on the ordinal. */
    enum class DownloadAction {
        /** Drops a download still waiting in the queue. */
        CANCEL_WAITING,
        /** Pauses a running download. */
        PAUSE,
        /** Resumes a paused download, or starts one never begun. */
        DOWNLOAD
    }

    /** Shows the no-network toast itself, so callers only need to check the result. */
    fun checkNetwork(context: Context): Boolean {
        if (!app.util.NetworkChecker.getInstance().isConnected(context)) {
            app.util.ToastUtils.showToast(context, context.getString(R.string.neednetwork), 20)
            return false
        }
        return true
    }

    fun interface LoadListener {
        /** Called once loaded books were set and drawn. */
        fun onLoaded()
    }

    /** Told after the books loaded in the background were put on the grid; nobody listens by default. */
    @JvmField var loadListener: LoadListener = LoadListener { }

    /** The loading indicator dismissed when a deferred book action returns. */
    @JvmField val progressView: app.util.ProgressDialogHelper = loadingHelper

    /** What runs after the progress view closes: 1 opens the book of the tag, 2 updates it with targetData. */
    @JvmField var pendingAction = 0

    /** The book that replaces the tag's row when pendingAction is 2. */
    @JvmField var targetData: ElementDetail? = null

    /** Puts data in the row whose position the tag holds and redraws that row. */
    fun updateByTag(tag: String, data: ElementDetail?) {
        val pos = Integer.parseInt(tag)
        if (data == null || pos < 0 || pos >= books.size) return
        books[pos] = data
        notifyItemChanged(pos)
    }

    /** Opens the item of the row whose position the tag holds, as a tap on a bound device does (ClickDispatcher4). */
    fun openByTag(tag: String, context: Context) = if (shelfType == 2) openItem(tag, activity) else onItemClick(tag, context)
}
