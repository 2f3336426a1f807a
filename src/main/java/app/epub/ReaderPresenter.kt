/*
 * Holds the open EPUB book for the reader activity and works out where reading starts and which
 * bookmarks the book has. Construction loads the book from the activity's intent extras, loads its
 * notes and opens a per-book SharedPreferences file. It then turns the saved chapter and page into
 * a whole-book page number stored in pagePosition. startPosition chooses between the local saved
 * position and the server's position by comparing modification times, and currentChapter clamps
 * its chapter into the book. The bookmark methods build and read notes keyed by
 * "documentId_productId" through NoteStore.
 */
package app.epub

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.data.DataHolder
import app.network.PreferenceStore
import app.reader.bookmark.Bookmark
import app.reader.bookmark.ChapterProgress
import app.reader.bookmark.ReadingProgress
import app.task2.ReaderHelper
import app.util.BugReportLogger
import app.account.ReaderSettings
import app.config.AppPaths
import app.epub.html.BookNavUtils
import app.epub.html.NoteStore
import app.logging.ErrorLogger
import app.sync.SyncHelper
import com.caldenor.beans.BookInfoBean
import com.caldenor.beans.CommonBean
import com.caldenor.epubreader.book.NAEpubbook
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.epubreader.epubReaderMVP.TranslationOption
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.tools.BookFileUtil
import java.text.SimpleDateFormat

class ReaderPresenter(val activity: EPubReaderActivity) {

    /**
     * Set by loadEpubBook, which the constructor calls first; reading epubBook before any load
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var epubbook: NAEpubbook
    /**
     * Whole-book page number estimated in the constructor from the saved chapter state; it is 1
     * when the saved chapter is 0 and no page count was saved.
     */
    var pagePosition = 0
    var isConfigurationChange = false
    /**
     * Runs after each load in loadEpubBook; it is still null during the constructor's own load, so
     * that first load calls nothing.
     */
    var onBookLoaded: (() -> Unit)? = null
    /**
     * Initialized before the init block, so getElementDetail already works while the constructor
     * runs.
     */
    var bookModel = DataHolder(this)

    /**
     * Casts on every call, so a store holding any other type throws here.
     */
    fun getElementDetail(): ElementDetail = bookModel.store as ElementDetail

    val epubBook: NAEpubbook get() = epubbook

    val transferSettings: PreferenceStore = PreferenceStore(activity)
    private lateinit var preferences: SharedPreferences
    private val bookmarkStore = ReaderHelper()

    init {
        // With a null intent the book is built from the activity's own intent extras, not from an
        // "EPubBook" extra.
        loadEpubBook(null, false, null)
        loadBookmarks()
        val appEnv = AppPaths.environment
        if (appEnv == "Uat" || appEnv == "Omed") {
            BugReportLogger.logToFileAsync(activity, "EpubBook", "Title ${epubBook.bookTitle} Publisher ${epubBook.bookModel.publisher} Language ${epubBook.language}")
        }
        // The preferences file is per book: "INK_", then the document id for the library channel
        // or the element id (blank when null), then "_" and the product id, e.g. "INK_D1_P2".
        preferences = if (getElementDetail().channelId.equals("library")) {
            activity.getSharedPreferences("INK_" + getElementDetail().getDocumentId() + "_" + getElementDetail().productId, Context.MODE_PRIVATE)
        } else {
            activity.getSharedPreferences("INK_" + (getElementDetail().elementId ?: "") + "_" + getElementDetail().productId, Context.MODE_PRIVATE)
        }
        val totalchapter = epubBook.totalChapters
        // The saved values are strings; a non-numeric one throws here, outside the try below.
        val chapter = preferences.getString("Epub_Chapter", "0")!!.toInt()
        var tpageinchap = preferences.getString("Epub_total_Page", "0")!!.toInt()
        var pagePosition = preferences.getString("Epub_Page", "0")!!.toInt()
        val totalpage = epubBook.bookmodel.totalPage.toInt()
        var per = 1.0f
        run {
            try {
                // With no saved chapter page count, the count is estimated as totalpage /
                // totalchapter using integer division. For 200 pages and 4 chapters that gives 50.
                // At chapter 0 no estimate is made.
                if (tpageinchap == 0) {
                    if (chapter == 0) {
                        return@run
                    } else {
                        tpageinchap += totalpage / totalchapter
                    }
                }
                // Counts the current page itself, so a saved 9 becomes 10.
                pagePosition += 1
                BugReportLogger.logWarning("", "countingReadPage pagePosition = $pagePosition / $tpageinchap/$totalchapter*$totalpage")
                // pagePosition/tpageinchap/totalchapter is the share of the book read inside the
                // current chapter, and chapter/totalchapter adds the chapters before it, scaled by
                // totalpage. For chapter 2 of 4, saved page 9, 50 pages per chapter and 200 pages:
                // (10/50/4 + 2/4) * 200 = 110.
                per = if (chapter == 0) {
                    pagePosition.toFloat() / tpageinchap / totalchapter.toFloat() * totalpage
                } else {
                    (pagePosition.toFloat() / tpageinchap / totalchapter.toFloat() + chapter / totalchapter.toFloat()) * totalpage
                }
                BugReportLogger.logWarning("", "countingReadPage pagePosition = $per")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Writes the property, which the local pagePosition above shadows; 12.5 rounds to 13.
        this.pagePosition = Math.round(per)

    }

    /**
     * Clamps the start chapter into 0..totalChapters-1. With 0 chapters the first check gives -1
     * and the second raises it to 0. Each read recomputes startPosition.
     */
    val currentChapter: Int get() {
        var startposition = startPosition.chapter
        if (startposition >= epubBook.totalChapters) {
            startposition = epubBook.totalChapters - 1
        }
        if (startposition < 0) {
            startposition = 0
        }
        return startposition
    }

    /**
     * Computed afresh on each read, so every access goes through the settings, the saved files and
     * the date parsing again.
     */
    val startPosition: ReadingProgress get() {
        val detail = getElementDetail()
        val epubbook = epubBook
        val settings = CommonBean.settings
        var progress: ReadingProgress
        try {
            progress = ReadingProgress()
            if (settings != null && !settings.getBoolean("lastread", true) && !isConfigurationChange) {
                // last-read position disabled: start from the beginning
                progress.chapter = 0
                progress.page = 0
            } else {
                // first tells whether the server position is used outright; second is the locally
                // saved modification time.
                val pair = BookFileUtil.getSavedModifiedTime(detail, activity)
                val useServerPosition = pair.first as Boolean
                val localModified = pair.second as String
                if (useServerPosition) {
                    progress.chapter = BookNavUtils.getPageFromProgress(detail.position.toFloat(), epubbook)
                    BookNavUtils.getChapterFraction(detail.position.toFloat(), epubbook)
                } else {
                    val format = SimpleDateFormat("yyyy/MM/dd HH:mm")
                    // Date.compareTo gives -1, 0 or 1. Equal times or a newer local time restore
                    // the local position; an older local time takes the server's position.
                    val compare = format.parse(localModified).compareTo(format.parse(detail.modified))
                    if (compare == 0) {
                        BookFileUtil.restoreReadingPosition(activity, progress, detail, epubbook)
                    } else if (compare != 1) {
                        progress.chapter = BookNavUtils.getPageFromProgress(detail.position.toFloat(), epubbook)
                        BookNavUtils.getChapterFraction(detail.position.toFloat(), epubbook)
                    } else {
                        BookFileUtil.restoreReadingPosition(activity, progress, detail, epubbook)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logMessage("catch exception!! getStartPositionBean 1430")
            ErrorLogger.logException(activity, e)
            progress = ReadingProgress()
            BookFileUtil.restoreReadingPosition(activity, progress, detail, epubbook)
        }
        return progress
    }

    /**
     * Snapshots the main web view's current chapter index, page index and progress into a new
     * Bookmark with text k; the indices and the sync state are stored as strings. noteId comes
     * from NoteStore.findExistingNoteId given the loaded bookmarks, the chapter page count and k.
     */
    fun createBookmark(k: String): Bookmark {
        val epubbook = epubBook
        var syncstate = 0
        var bookmark = Bookmark()
        syncstate = SyncHelper().syncState(activity.applicationContext)
        bookmark.chapterIndex = "" + epubbook.referenceCurrentChapterIndexFromMainEpubWebview
        bookmark.pageIndex = "" + epubbook.referenceCurrentPageIndexFromMainEpubWebView
        bookmark.bookKey = epubbook.documentId + "_" + epubbook.productId
        bookmark.syncState = syncstate.toString() + ""
        bookmark.progress =
            BookNavUtils.computeBookProgress(epubbook, epubbook.referenceMainWebviewPagePercentage, epubbook.referenceCurrentChapterPageCountFromMainEpubWebview, epubbook.referenceCurrentChapterIndexFromMainEpubWebview).toFloat()
        bookmark.chapterProgress = BookNavUtils.getChapterProgress(epubbook)
        bookmark.noteId = NoteStore.findExistingNoteId(epubbook.bookmarks, bookmark, epubbook.referenceCurrentChapterPageCountFromMainEpubWebview, k)

        bookmark.text = k
        return bookmark
    }

    /**
     * Loads the notes from NoteStore on each call, not from epubBook.bookmarks, and returns the
     * first one with the given id, or null.
     */
    fun findBookmark(s: String): Bookmark? {
        for (b in NoteStore.loadNotes(epubBook.documentId + "_" + epubBook.productId)) {
            if (b.noteId == s) return b
        }
        return null
    }

    /**
     * Returns NoteStore.hasDuplicateNote's answer for a bookmark built at the current position
     * with text "bookmark", checked against the loaded bookmarks with i.
     */
    fun toggleBookmark(i: Int): Boolean {
        val epubbook = epubBook
        return NoteStore.hasDuplicateNote(epubbook.bookmarks, createBookmark("bookmark"), i, "bookmark")
    }

    /**
     * Replaces the book's bookmark list with the notes stored under "documentId_productId".
     */
    fun loadBookmarks() {
        val bookmarks = NoteStore.loadNotes(epubBook.documentId + "_" + epubBook.productId)
        epubBook.bookmarks = bookmarks
    }

    /**
     * @param intent may carry a ready book in the "EPubBook" extra
     * @param isPreview whether the book opens as a preview
     * @param galmeLixBoundaries preview boundaries handed to the book
     */
    fun loadEpubBook(intent: Intent?, isPreview: Boolean, galmeLixBoundaries: ChapterProgress?) {
        if (intent != null && intent.hasExtra("EPubBook")) {
            epubbook = intent.getSerializableExtra("EPubBook") as NAEpubbook
            onBookLoaded?.invoke()
        } else {
            var m = transferSettings.getTransferIndex()
            // Transfer index 1 gives ZHS, 2 gives ZHT, and any other value means no transfer.
            val mode: TranslationOption = when (m) {
                1 -> {
                    TranslationOption.TRANSFER_ZHS
                }
                2 -> {
                    TranslationOption.TRANSFER_ZHT
                }
                else -> {
                    TranslationOption.DONT_TRANSFER
                }
            }
            val ft = ReaderSettings.fontForIndex(transferSettings.getFontIndex())

            val epubIntent = activity.intent
            // Without a BookCaseModel extra the book is opened with an empty path.
            val extra = epubIntent.getSerializableExtra("BookCaseModel") as ElementDetail?
            val isLibrary = epubIntent.hasExtra("isLibrary") && epubIntent.getBooleanExtra("isLibrary", false)
            // a name without a local file is used as is; a found path is cut down to its file name
            val unZipPath = run {
                val fileToOpen = if (extra != null) {
                    val coverImageName = extra.coverImageName
                    if (coverImageName == null || coverImageName == "") {
                        // Library books are looked up with a "_lib" suffix, but when that lookup
                        // finds nothing the bare id is returned without the suffix.
                        val localEPupPath = BookFileUtil.findEpubPath(if (isLibrary) extra.documentId + "_lib" else extra.documentId)
                        if (localEPupPath == "") {
                            return@run extra.documentId
                        }
                        localEPupPath
                    } else {
                        BugReportLogger.logWarning("", "getEpubPath CoverImageName = " + coverImageName)
                        val localEPupPath = BookFileUtil.findEpubPath(if (isLibrary) coverImageName + "_lib" else coverImageName)
                        if (localEPupPath == "") {
                            return@run coverImageName
                        }
                        localEPupPath
                    }
                } else {
                    return@run ""
                }
                BugReportLogger.logWarning("", "fileToOpen = $fileToOpen")
                // Keeps the text between the last "/" and the last ".", so "/books/abc_lib.epub"
                // gives "abc_lib".
                val fileName = fileToOpen.substring(fileToOpen.lastIndexOf("/") + 1, fileToOpen.lastIndexOf("."))
                BugReportLogger.logWarning("epub", "unZipPath = $fileName")

                BugReportLogger.logWarning("epub", "INK_ = INK_" + BookInfoBean.elementId + "_" + BookInfoBean.productId)
                fileName
            }

                // The new book gets its notes, font, preview flag and boundaries before
                // onBookLoaded runs.
                epubbook = NAEpubbook(unZipPath, getElementDetail(), mode)
                loadBookmarks()
                epubBook.userTextFontSetting = ft
                epubBook.isPreview = isPreview
                epubBook.galmeLixBoundaries = galmeLixBoundaries
                onBookLoaded?.invoke()
        }
        // Only decides whether the document id is logged; the book is set in either case.
        if (getElementDetail().documentId == null) return
        ErrorLogger.logMessage("epub book id: " + getElementDetail().documentId)
    }

    // Names other readers' code uses for the same things.
    fun getBook(): NAEpubbook = epubbook

    /**
     * Like getBook, these return the same book object as epubBook.
     */
    fun getSettings(): NAEpubbook = epubbook

    fun getReadingInfo(): NAEpubbook = epubbook

    fun getUsermarkStore(): NAEpubbook = epubbook

    fun reloadUsermarks() = loadBookmarks()

    fun findUsermark(markKey: String): Bookmark? = findBookmark(markKey)

    val readerView: EPubReaderActivity get() = activity

    /**
     * The single ReaderHelper created along with this presenter.
     */
    val progressHelper: ReaderHelper get() = bookmarkStore
}
