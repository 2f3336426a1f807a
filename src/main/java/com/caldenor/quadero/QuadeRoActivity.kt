package com.caldenor.quadero

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import app.reader3.SharePopup
import app.access.ContentFilter
import com.caldenor.quadero.view.PICPaintToolBarView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.bookmark.Annotation
import app.bookmark.CommonUtils
import app.ink.PageState
import app.player.ClickDispatcher
import com.caldenor.beans.BookInfoBean
import app.cache.ImageCache
import app.ink.CanvasState
import app.prisaria.listeners.ActivityActionRunnable
import app.ink.InkStore
import app.ink.PagesModel
import app.task2.ReaderHelper
import app.util.BugReportLogger
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.prisaria.R
import com.caldenor.quadero.view.JPGView
import com.caldenor.quadero.view.QuadeRo
import com.caldenor.tools.FileCodec
import reader.adapter.PageAdapter
import java.io.File
import java.util.Timer
import java.util.TimerTask
import quadero.PreviewPresenter

/**
 * Reads a page-image book: the pages are the image files of the folder named by the "dirName"
 * extra, shown in file-name order; the book itself comes in the "BookCaseModel" extra and
 * "previewBook" marks a preview. The page kept and the notes are in the "INK_" preferences of the
 * book, the bookmarks in its MarkStore.
 */
open class QuadeRoActivity : FragmentActivity(), GestureDetector.OnGestureListener {

    companion object {
        const val REQUEST_CODE_PREVIEW = 500
        /** A page that has not rendered within this time offers to download the book again. */
        const val RENDER_TIMEOUT_MS = 15000L
    }

    @JvmField var mContext: Context? = null
    @JvmField var bookDetail: ElementDetail? = null
    @JvmField var pagesModel: PagesModel? = null
    @JvmField var pageType: PageStyle = PageStyle.SINGLE
    @JvmField var bookmarkHelper: ReaderHelper? = null
    @JvmField var tts: TextToSpeech? = null
    @JvmField var displayMetrics: DisplayMetrics = DisplayMetrics()
    @JvmField var screenWidth = 0
    @JvmField var screenHeight = 0
    @JvmField var lastOrientation = Configuration.ORIENTATION_UNDEFINED
    @JvmField var noteDialog: AlertDialog? = null
    @JvmField var renderStartTime = 0L
    @JvmField var renderTimeout = RENDER_TIMEOUT_MS
    @JvmField var retryTimer: Timer? = null
    @JvmField var downloadTarget: ElementDetail? = null
    @JvmField var quadeRo: QuadeRo? = null
    @JvmField var currentPageView: JPGView? = null
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var isPreview = false
    @JvmField var dirName = ""
    /** The share-page popup: its buttons over the pages, and isShowing while a page crop is chosen. */
    @JvmField var touchState: SharePopup? = null
    /** The page the reader is on, used by paint mode for the page's ink. */
    @JvmField var pageInfo: PageInfo? = PageInfo()
    /** Button that locks the zoom; hidden while pages are chosen for sharing. */
    @JvmField var scaleLockButton: View? = null
    /** Tip shown next to the zoom lock button until its close button is tapped. */
    @JvmField var scaleTooltipView: View? = null
    @JvmField var isScaleTooltipClosed = false
    @JvmField var paintToolBar: PICPaintToolBarView? = null
    /** Set for content whose screen may not be captured (ContentFilter). */
    @JvmField var isRestricted = false

    private lateinit var gestureDetector: GestureDetector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        bookDetail = intent.getSerializableExtra("BookCaseModel") as ElementDetail?
        downloadTarget = bookDetail
        isPreview = intent.getBooleanExtra("previewBook", false)
        dirName = intent.getStringExtra("dirName") ?: ""
        // The pages and the marks' readers (JPGView, the overview and its contents) name the book's
        // MarkStore by these, as TaskRunnable2 sets them.
        JPGView.bookKey = bookDetail?.documentId ?: ""
        BookInfoBean.preViewBook = isPreview
        bookmarkHelper = ReaderHelper()
        gestureDetector = GestureDetector(this, this)
        touchState = SharePopup()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
        lastOrientation = resources.configuration.orientation

        val model = loadPagesModel(dirName)
        pagesModel = model
        // The overview and the contents read the book's pages from the image cache.
        ImageCache.getInstance().pagesModel = model
        readerController = PreviewPresenter(PageState()).apply { updateLayout(model) }
        val pager = QuadeRo(this)
        quadeRo = pager
        val ink = InkStore(this, inkStoreName())
        pager.pagesAdapter = PageAdapter(this, model, ink, null, ImageView(this), ImageView(this), ImageView(this), ImageView(this))
        val root = RelativeLayout(this)
        root.addView(pager, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        // The page menu's paint button shows this bar over the page (ReaderClickListener).
        val bar = PICPaintToolBarView(this)
        paintToolBar = bar
        root.addView(bar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        // The contents of the pages, opened from the reader (ClickDispatcher).
        val contents = ImageButton(this)
        contents.id = R.id.ib_reader_contents
        contents.setImageResource(R.drawable.reader_contents)
        contents.setOnClickListener(ClickDispatcher(this))
        root.addView(contents, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        // The zoom lock button, in the bottom right corner; hidden while a page is chosen for sharing (ReaderClickListener).
        val scaleLock = ImageButton(this)
        scaleLock.setImageResource(R.drawable.reader_scale_lock)
        scaleLockButton = scaleLock
        root.addView(scaleLock, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); addRule(RelativeLayout.ALIGN_PARENT_RIGHT) })
        touchState!!.createPopup(this, root)
        setContentView(root)
        applyScaleType(lastOrientation, false)
        // pageInfo follows the page shown: the contents open at it and the reader comes back to it.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() { override fun onPageSelected(position: Int) = savePagePosition() })
        pager.currentItem = computePagePosition(model, pageType, model.pageCount)
        renderStartTime = System.currentTimeMillis()
    }

    /** Collects the image files of the folder, sorted by name, as the book's pages. */
    fun loadPagesModel(folder: String): PagesModel {
        val model = PagesModel()
        model.book = bookDetail
        model.contentPath = folder
        val files = File(folder).listFiles { f -> f.isFile && f.name.lowercase().let { it.endsWith(".jpg") || it.endsWith(".jpeg") || it.endsWith(".png") || it.endsWith(".webp") } }
        files?.sortedBy { it.name }?.forEachIndexed { index, file ->
            val page = CanvasState()
            page.pageNumber = index + 1
            // The overview renders the page from its path and shows its picture (blurred behind,
            // and as the thumbnail) by its name: the page's thumbnail, in the folder without
            // "_pic" as the download leaves it. Read-now fetches only the thumbnails of the pages
            // it downloads first; for the others the page, which is kept encoded, is copied there
            // and decoded as the pages are (FileCodec).
            page.path = file.absolutePath
            page.picturePath = File(folder.replace("_pic", ""), "${index + 1}.jpg").absolutePath
            if (!File(page.picturePath).exists()) {
                val copy = file.copyTo(File(page.picturePath + ".temp"), true)
                FileCodec.decodeFile(copy.path, false)
                copy.renameTo(File(page.picturePath))
            }
            page.name = page.picturePath
            // The contents show these as the pages' thumbnails (ClickDispatcher), as PageHelper.buildPageModels lists them.
            model.picturePaths.add(page.picturePath)
            model.pages.add(page)
        }
        model.pageCount = model.pages.size
        BugReportLogger.logWarning("QuadeRoActivity", "pages in $folder: ${model.pageCount}")
        return model
    }

    private fun inkPrefsName(): String {
        val detail = bookDetail ?: return "INK_"
        return "INK_" + (detail.elementId ?: "") + "_" + detail.productId
    }

    /** The book's handwriting store, named as PreviewPresenter.createPageSpec names it (kept in "INK_" + this). */
    private fun inkStoreName(): String = (if (isPreview) "preView_" else "") + inkPrefsName().removePrefix("INK_")

    /** Pager position of the saved page; a spread shows two pages per position. */
    fun computePagePosition(model: PagesModel, type: PageStyle, pageCount: Int): Int {
        val saved = getSharedPreferences(inkPrefsName(), Context.MODE_PRIVATE).getInt("PIC_Page", model.firstPageIndex)
        return pagerPosition(saved.coerceIn(0, (pageCount - 1).coerceAtLeast(0)), type)
    }

    /** Pager position of a page (from 0); a spread shows two pages per position. */
    private fun pagerPosition(page: Int, type: PageStyle): Int = when (type) {
        PageStyle.SINGLE -> page
        PageStyle.DOUBLE -> page / 2
        PageStyle.SINGLEFIRST_DOUBLE -> (page + 1) / 2
    }

    /** Screen to show the page overview of the book. */
    open fun getReaderClass(): Class<*> = QuadeRoPreviewActivity::class.java

    /** Sets the reader up again; here, by opening the page overview. */
    open fun setupReader() {
        openPreview()
    }

    /**
     * The overview answers without the page; it keeps the page it shows when it leaves the screen
     * (PreviewPresenter.saveProgress: from 1, in the "progress" preferences under the book's cover
     * name, written off the main thread), and the reader turns there. Held here: the preferences
     * hold their listeners weakly.
     */
    private val overviewPageListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        if (key == bookDetail?.coverImageName) quadeRo?.currentItem = pagerPosition(prefs.getString(key, "1")!!.toInt() - 1, pageType)
    }

    /**
     * Opens the page overview of the book (getReaderClass) at the page shown, where the contents,
     * thumbnails and marks are; the reader follows the page the overview keeps (overviewPageListener).
     */
    fun openPreview(): Boolean {
        val progress = getSharedPreferences("progress", Context.MODE_PRIVATE)
        // The key first holds the reader's own page (from 1), so whatever page the overview keeps is reported.
        bookDetail?.coverImageName?.let { progress.edit().putString(it, "${pageAt(quadeRo?.currentItem ?: 0) + 1}").commit() }
        progress.registerOnSharedPreferenceChangeListener(overviewPageListener)
        val intent = Intent(this, getReaderClass())
        intent.putExtra("now_page_key", quadeRo?.currentItem ?: 0)
        intent.putExtra("type", pageType)
        intent.putExtra("scale", pagesModel?.scale ?: 1f)
        intent.putExtra("BookCaseModel", bookDetail)
        startActivityForResult(intent, REQUEST_CODE_PREVIEW)
        return true
    }

    /** Landscape shows two pages per spread (the first alone), portrait one page. */
    open fun applyScaleType(orientation: Int, refresh: Boolean) {
        pageType = if (orientation == Configuration.ORIENTATION_LANDSCAPE) PageStyle.SINGLEFIRST_DOUBLE else PageStyle.SINGLE
        val adapter = quadeRo?.pagesAdapter ?: return
        adapter.viewType = pageType
        adapter.scaleType = ImageView.ScaleType.FIT_CENTER
        if (refresh) adapter.notifyDataSetChanged()
    }

    fun gotoNextPage() {
        val pager = quadeRo ?: return
        if (pager.currentItem < (pager.adapter?.count ?: 0) - 1) pager.currentItem = pager.currentItem + 1
        savePagePosition()
    }

    fun gotoPreviousPage() {
        val pager = quadeRo ?: return
        if (pager.currentItem > 0) pager.currentItem = pager.currentItem - 1
        savePagePosition()
    }

    /** First page (from 0) shown at a pager position; a spread shows two pages per position. */
    private fun pageAt(position: Int): Int = when (pageType) {
        PageStyle.SINGLE -> position
        PageStyle.DOUBLE -> position * 2
        PageStyle.SINGLEFIRST_DOUBLE -> (position * 2 - 1).coerceAtLeast(0)
    }

    fun savePagePosition() {
        val position = quadeRo?.currentItem ?: return
        val page = pageAt(position)
        pageInfo?.validPageCount = page
        getSharedPreferences(inkPrefsName(), Context.MODE_PRIVATE).edit().putInt("PIC_Page", page).apply()
    }

    /**
     * Adds or removes the bookmark (kind 0, owner the page number from 1) of a page in the book's
     * MarkStore; a book's, not a preview's, is queued for the server (MarkSync).
     */
    fun toggleBookmark(page: Int, preview: Boolean) {
        val detail = bookDetail ?: return
        val store = readerController?.buildBookmark(detail, this) ?: return
        val marks = store.loadMarks()
        val added = !marks.removeAll { it.kind == 0 && it.owner == "$page" }
        if (added) marks.add(Annotation("$page", "", 0, null, null, "", null, "$page", 0, 0, 0, 0, 0, 0))
        store.saveMarks(marks)
        if (!preview) CommonUtils.updateSyncStatus(detail.documentId, detail.productId, page, if (added) "add" else "delete")
    }

    /**
     * Edits the note of a page, kept in the book's "INK_" preferences under "PIC_Note_<page>";
     * previews keep no notes. Saving an empty note removes it.
     */
    fun showNoteDialog(state: CanvasState, page: Int, preview: Boolean) {
        if (preview) return
        val prefs = getSharedPreferences(inkPrefsName(), Context.MODE_PRIVATE)
        val key = "PIC_Note_$page"
        state.editing = true
        noteDialog = bookmarkHelper?.showNoteDialog(this, prefs.getString(key + "_title", null), prefs.getString(key, null), false, { title, content ->
            if (content.isNullOrEmpty()) {
                prefs.edit().remove(key).remove(key + "_title").apply()
            } else {
                prefs.edit().putString(key, content).putString(key + "_title", title).apply()
            }
            state.editing = false
        }, { state.editing = false })
    }

    /**
     * Marks the book restricted when ContentFilter hides it; the filter also turns screen capture
     * off for such books.
     */
    fun updateRestrictedFlag(detail: ElementDetail) {
        val flags = ContentFilter.applyWindowFlags(this, detail.publisherId, detail.publisher, detail.categoryId)
        isRestricted = flags.first && !flags.second
    }

    /**
     * Whether the event is in the top right corner, where a tap toggles the bookmark of the shown
     * page (onSingleTapUp, once per tap: the page asks this for each of its events and leaves them).
     */
    fun handleBookmarkTap(event: MotionEvent, longPress: Boolean, preview: Boolean): Boolean =
        !longPress && event.x >= screenWidth * 0.85f && event.y <= screenHeight * 0.15f

    fun updatePaintToolBar(canRedo: Boolean, canUndo: Boolean, hasStrokes: Boolean) {
        // InkStore keeps the drawn strokes in its redo stack, which back takes from, so back's icon follows canRedo.
        paintToolBar?.updateButtonStates(canRedo, canUndo, hasStrokes)
    }

    /** Offers to download the book again when its pages do not render. */
    fun showReDownloadDialog(target: ElementDetail?) {
        if (isFinishing || target == null) return
        AlertDialog.Builder(this)
            .setTitle(R.string.dialogTitle_Notice)
            .setMessage(R.string.file_processing)
            .setPositiveButton(R.string.OK) { _, _ -> finish() }
            .show()
    }

    /** Reloads the page image at position on the UI thread until it has loaded. */
    inner class RetryLoadTask(val imageView: JPGView, val position: Int) : TimerTask() {
        override fun run() {
            val adapter = quadeRo?.pagesAdapter ?: return
            if (position < adapter.pages.size && adapter.pages[position].loaded) {
                cancel()
                return
            }
            runOnUiThread { adapter.notifyDataSetChanged() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The contents (ClickDispatcher) answer a picked page as "nowpage" from 0, with 34952 (a
        // bookmark, note or handwriting) or 39321 (an entry); else the reader goes back to its page.
        if (requestCode == 9000) {
            val page = readerController?.handleResult(resultCode, data)?.takeIf { it >= 0 } ?: pagesModel?.savedPageIndex ?: 0
            quadeRo?.currentItem = pagerPosition(page, pageType)
            zoomSuppressed = false
        }
    }

    override fun onPause() {
        super.onPause()
        savePagePosition()
        // Uploads the reading progress, which also sends the queued bookmarks (ReturnBookTask).
        ActivityActionRunnable(this, quadeRo?.currentItem ?: 0).run()
    }

    override fun onDestroy() {
        getSharedPreferences("progress", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(overviewPageListener)
        retryTimer?.cancel()
        tts?.shutdown()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDown(e: MotionEvent): Boolean = false
    override fun onShowPress(e: MotionEvent) {}
    /** A tap on the contents or zoom lock button or the paint bar is theirs; elsewhere a tap in the top right corner toggles the page's bookmark, any other opens the overview. */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (onContentsButton(e)) return true
        if (!handleBookmarkTap(e, false, isPreview)) return openPreview()
        val pager = quadeRo ?: return true
        toggleBookmark(pager.pagesAdapter?.getTouchView(pager.currentItem)?.page?.firstPageNumber ?: (pager.currentItem + 1), isPreview)
        return true
    }

    private fun onContentsButton(e: MotionEvent): Boolean {
        return listOf<View?>(findViewById(R.id.ib_reader_contents), scaleLockButton, paintToolBar).any { v ->
            val r = Rect()
            v != null && v.isShown && v.getGlobalVisibleRect(r) && r.contains(e.x.toInt(), e.y.toInt())
        }
    }
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false
    override fun onLongPress(e: MotionEvent) {}
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false

    /** Shows the zoom lock button in its locked (selected) look or not. */
    fun updateScaleButton(locked: Boolean) {
        scaleLockButton?.isSelected = locked
    }

    /** The reader's current page; validPageCount is the page index (not the pager position). */
    class PageInfo {
        @JvmField var validPageCount = 0
    }

    /** Builds the table-of-contents intent of the pages (ClickDispatcher); set in onCreate over the pages model. */
    @JvmField var readerController: quadero.ReaderPresenter? = null
    /** Set when the table of contents opens, so the return does not zoom the page. */
    @JvmField var zoomSuppressed = false
    /** Scale the table of contents shows the pages at: the model's scale. */
    fun computeScale(model: PagesModel): Float = model.scale

    /** Hides the status and navigation bars over the pages (kind 12 of TaskRunnable3). */
    fun hideSystemUi() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }
}
