/*
 * Shows an EPUB book one chapter at a time in a WebView whose page scripts lay the chapter out in
 * pages, and keeps track of the current chapter and page. goToNextPage and goToPreviousPage feed
 * gotoPage, which does one of three things. While a navigation is running it keeps one pending
 * request. For a new chapter it asks the listener to load it and then loads the content. Inside a
 * loaded chapter it either posts a page jump or asks the script for the page count. Content is
 * fetched on a background executor in loadContentAsync, then passed through
 * showContentAfterTransfer, which sets the text size and either shows the content or sends it for
 * translation first. onPageRendered ends a navigation or runs the pending request. JsBridge
 * receives script results under the name "HTMLOUT" and hands each one to a one-shot callback for
 * its command.
 */
package com.caldenor.epubreader.epubReaderMVP

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import app.reader.bookmark.Bookmark
import app.epub.html.KeywordQuery

import com.caldenor.epubreader.PictureViewActivity
import com.caldenor.epubreader.book.NAEpubbook
import com.caldenor.library.R
import com.caldenor.tools.BookFileUtil
import com.caldenor.tools.FileCodec

import app.config.AppPaths

import app.prisaria.category.TaskRunnable

import app.callback.ResultCallback
import app.epub.AnchorResultCallback
import app.epub.AnchorSearchCallback
import app.epub.ContentCheckCallback
import app.epub.EpubWebviewTool
import app.epub.EvaluateResultCallback
import app.epub.GoToPageTask
import app.epub.LegacyJsCallback
import app.epub.NextTaskCallback
import app.epub.PageCountForBookCallback
import app.epub.PageCountResultCallback
import app.epub.PreviewListener
import app.epub.ReaderWebCallback
import app.epub.ScriptResultCallback
import app.epub.TextResultCallback
import app.epub.WebTapHandler
import app.epub.WebViewTask
import app.epub.WebviewDeferredCall
import app.epub.WebviewEventRunnable
import app.epub.WebviewTranslatedTextCallback

import org.json.JSONException

import app.parser.JsonListParser

import app.player.ActionRunnable2
import app.player.ActionTask
import app.player.TaskRunnable2

import app.task.DispatchTask

import app.util.BugReportLogger
import app.util.DeviceUtils
import app.util.NetworkChecker
import app.util.ToastUtils

import java.io.Serializable
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Listens to its own touches once setupListener registers it. The navigation flags below
 * (pageLoaded, chapterReady, isNavigating, pageFinished) and the two page counts are shared by
 * gotoPage, onPageRendered and the web clients, and resetPageState clears most of them together.
 */
open class NAEpubWebview : WebView, Serializable, View.OnTouchListener {

    /**
     * -1 means no page is positioned yet; resetPageState sets it back to -1 and onPageRendered
     * raises any value below 0 to 0.
     */
    var currentPageIndex = -1
    /**
     * gotoPage and gotoPageWithCallback set this to the target chapter before the load is
     * requested, so during a load it already names the chapter being loaded.
     */
    @JvmField var currentChapterIndex = -1
    /**
     * Compared with currentPageIndex to detect the last page of a chapter in goToNextPage;
     * resetPageState sets it to -1, and onPageRendered reports scrolling only while it is above 0.
     */
    @JvmField var currentChapterPageCount = 0
    /**
     * Used for the last page of the book, for the preview page limit and as the divisor of
     * referencePagePercentage; resetPageState leaves it unchanged.
     */
    @JvmField var currentChapterPageCountCalculated: Int = 0
    /**
     * Fallback text size that loadTextSize returns when no listener is set.
     */
    var currentTextSize = 56
    var mContext: Context? = context
    var epubWebviewTool = EpubWebviewTool()
    lateinit var epubbook: NAEpubbook
    @JvmField var listener: ReaderWebCallback? = null
    @JvmField var evaluatePagesListener: PreviewListener? = null
    /**
     * Recomputed by getDecryptedContent each time chapter content is fetched (always false in
     * scrolling mode), then passed to setPaginationMode.
     */
    var doublePage = false
    /**
     * Makes loadContentAsync call setFullscreen only on the first successful content load of this
     * instance.
     */
    var directionNotified = false
    @JvmField var anchorJump: Boolean = false
    /**
     * Set only by ChapterLoadWebViewClient when a page load finishes; gotoPage works in the loaded
     * page directly only while this is true.
     */
    @JvmField var pageLoaded: Boolean = false
    /**
     * Set by onPageRendered and cleared when a link is followed; the external-link branch
     * schedules its follow-up only while it is true.
     */
    @JvmField var pageFinished: Boolean = false
    var chapterReady: Boolean = false
    /**
     * Registered under the name "HTMLOUT" by every constructor so page scripts can call it.
     */
    val jsBridge = JsBridge(this)
    val uiHandler = Handler()
    /**
     * Holds at most one deferred gotoPage while isNavigating is true; onPageRendered runs only the
     * last entry and drops the rest.
     */
    var queuedTasks = ArrayList<() -> Unit>()
    var isNavigating: Boolean = false
    /**
     * Set to true when a link is handled by EpubWebViewClient or a new-window request is answered
     * by videoChromeClient.
     */
    @JvmField var webViewAlreadyGetOtherEvent: Boolean = false
    @JvmField val separator = "@$#"
    /**
     * Class names passed to the searchPos and getClassAtPageNote page scripts to tell highlights
     * from notes.
     */
    @JvmField val highlightClassName = "PubuHighlight"
    @JvmField val noteClassName = "PubuNote"
    val videoTag = "VIDEO"
    val audioTag = "AUDIO"
    val iframeTag = "IFRAME"
    /**
     * isImageTag matches either this or imageTag.
     */
    val imgTag = "IMG"
    val imageTag = "IMAGE"

    /**
     * True when the last gotoPage call lowered its target to the preview's last chapter; every
     * gotoPage call resets it first.
     */
    @JvmField var previewClamped = false

    @JvmField var enabled = true
    val delayMs = 200L
    /**
     * Decided on ACTION_UP in onTouch: true when the finger travelled at least a ninth of the
     * screen width.
     */
    var actionMove = false

    var lastX = 0f
    var startX = 0f

    /**
     * Fraction of the chapter already read, e.g. page 3 of a calculated count of 10 gives 0.3;
     * with a count of 0 the Double division gives NaN or Infinity, not an exception.
     */
    val referencePagePercentage: Double
        get() {
            return currentPageIndex / currentChapterPageCountCalculated.toDouble()
        }

    val referencedCurrentPageIndex: Int
        get() {
            return this.currentPageIndex
        }

    val referencedCurrentChapterIndex: Int
        get() {
            return this.currentChapterIndex
        }

    val referencedCurrentChapterPageCount: Int
        get() {
            return this.currentChapterPageCount
        }

    /**
     * activity, customViewCallback, mainView and videoPlaying are the fullscreen-video state;
     * setVideoFullScreen sets the first and third, videoChromeClient the others.
     */
    var activity: Activity? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null
    var mainView: View? = null
    var videoPlaying = false

    /**
     * Receives the reader background colour in setWebviewBackgroundColor, while the WebView itself
     * is made transparent.
     */
    private var webViewArea: RelativeLayout? = null

    /**
     * Installed by setVideoFullScreen. It shows HTML5 fullscreen video by hiding R.id.content_view
     * and showing R.id.video_view, both looked up in the parent of mainView, which must be a
     * ViewGroup.
     */
    private val videoChromeClient = object : WebChromeClient() {
        private var customView: View? = null
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {

            // If a previous callback is still held, this request only dismisses that one and
            // returns without showing the new view.
            if (customViewCallback != null) {
                customViewCallback!!.onCustomViewHidden()
                customViewCallback = null
                return
            }

            // Nothing can be shown until setVideoFullScreen has supplied the root view.
            if (mainView == null) return

            DeviceUtils.isPortrait(mainView!!.context)

            val viewGroup = mainView!!
                    .parent as ViewGroup
            val frame_right_side = viewGroup
                    .findViewById<RelativeLayout>(R.id.content_view)
            frame_right_side.visibility = View.GONE
            val frame_fullscreen = viewGroup
                    .findViewById<RelativeLayout>(R.id.video_view)
            frame_fullscreen.visibility = View.VISIBLE
            // The video view fills the video frame and is centred both ways.
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            customView = view

            // When the activity is missing or finishing, the frames are already switched but the
            // view is not added and the callback is not kept.
            if (activity != null && !activity!!.isFinishing) {
                frame_fullscreen.addView(customView, params)

                videoPlaying = true
                customViewCallback = callback
            }
        }

        // Reverses onShowCustomView: it notifies and drops the callback, shows the content frame
        // again, hides the video frame and removes the video view.
        override fun onHideCustomView() {

            if (customView != null && mainView != null) {

                if (customViewCallback != null) {
                    customViewCallback!!.onCustomViewHidden()
                    customViewCallback = null
                }

                // These early returns leave the frames as they are and also skip the orientation
                // reset below.
                if (mainView!!.parent == null) return

                if (mainView!!.parent !is ViewGroup || activity == null) return

                if (activity!!.isFinishing) return

                val viewGroup = mainView!!
                        .parent as ViewGroup
                val frame_right_side = viewGroup.findViewById<RelativeLayout>(R.id.content_view)

                frame_right_side.visibility = View.VISIBLE

                val frame_fullscreen = viewGroup.findViewById<RelativeLayout>(R.id.video_view)

                frame_fullscreen.visibility = View.GONE

                frame_fullscreen.removeView(customView)
                customView = null
                videoPlaying = false
            }

            if (activity != null) {
                // SCREEN_ORIENTATION_BEHIND gives orientation control back to the activity
                // beneath; this runs even when no custom view was showing.
                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
            }
        }

        // setupWebSettings enables multiple windows, so a script may ask for a new window. The
        // request is answered with a new WebView that is never attached, and sending the message
        // back completes it without replacing this view's page.
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            if (resultMsg != null && view != null) {
                webViewAlreadyGetOtherEvent = true

                val newWebView = WebView(view.context)

                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = newWebView
                resultMsg.sendToTarget()

                return true
            }

            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }
    }

    /**
     * Every constructor applies the same settings, registers the bridge and installs
     * EpubWebViewClient, so a view built any way behaves the same.
     */
    constructor(context: Context) : super(context) {
        setupWebSettings(this)
        addJavascriptInterface(jsBridge, "HTMLOUT")
        setupWebViewClient()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupWebSettings(this)
        addJavascriptInterface(jsBridge, "HTMLOUT")
        setupWebViewClient()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setupWebSettings(this)
        addJavascriptInterface(jsBridge, "HTMLOUT")
        setupWebViewClient()
    }

    /**
     * Does nothing on the first page of the book. On page 0 of a later chapter it moves to the
     * previous chapter with the Double 1.0 rather than an Int page, so gotoPage resolves the
     * position through queryPageCount instead of a page jump.
     */
    fun goToPreviousPage() {
        if (!(this.currentChapterIndex == 0 && this.currentPageIndex == 0)) {
            if (currentPageIndex == 0) {
                gotoPage(currentChapterIndex - 1, 1.0)
            } else {
                gotoPage(currentChapterIndex, currentPageIndex - 1)
            }
        }
    }

    /**
     * Has three cases: the last page of the book shows a toast, the last page of a chapter moves
     * to the next chapter's page 0, and any other page moves one page on. In preview mode the
     * second and third cases can stop at the preview limit instead.
     */
    fun goToNextPage() {

        // The book-end test uses the calculated page count, while the chapter-end test below uses
        // currentChapterPageCount.
        if (currentChapterIndex == epubbook.totalChapters - 1 && currentPageIndex == currentChapterPageCountCalculated - 1) {
            ToastUtils.showToast(context, context.getString(R.string.reading_lastpage), 20)
        } else if (currentPageIndex == currentChapterPageCount - 1) {

            if (epubbook.isPreview) {
                // In preview mode, reaching the end of the last allowed chapter calls
                // onPreviewLimitReached instead of moving on.
                if (currentChapterIndex == epubbook.galmeLixMaxChapter) {
                    onPreviewLimitReached()
                    return
                }
            }

            gotoPage(currentChapterIndex + 1, 0)
        } else {

            if (epubbook.isPreview) {

                val maxPreviewChapter = epubbook.galmeLixMaxChapter
                val maxPreviewChapterPercentage = epubbook.galmeLixMaxPercentageInMaxChapter

                if (currentChapterIndex == maxPreviewChapter) {
                    // With a percentage of 0.5 and 10 calculated pages the product is 5.0, so the
                    // check below stops at index 4 and pages 0 to 4 can be read.
                    val maxPageCount = maxPreviewChapterPercentage * currentChapterPageCountCalculated
                    if (currentPageIndex + 1 > maxPageCount.toInt() - 1) {
                        onPreviewLimitReached()
                        return
                    }
                }

            }

            gotoPage(currentChapterIndex, currentPageIndex + 1)
        }
    }

    fun scrollToPageDelayed(page: Int) {
        // Unlike gotoPage, which posts GoToPageTask with true, this posts it with false.
        this.postDelayed(GoToPageTask(page, this, false), 0)
    }

    // Kotlin callers use the setter by name; the field itself stays readable from Java.
    fun setWebViewAlreadyGetOtherEvent(value: Boolean) {
        webViewAlreadyGetOtherEvent = value
    }

    // The page has been positioned once a navigation finished rendering (see onPageRendered).
    var pagePositioned: Boolean
        get() = pageFinished
        set(value) {
            pageFinished = value
        }

    // Pagination mode of the current chapter, as loadContentAsync passes it to setPaginationMode.
    val readerDirection: Boolean
        get() = doublePage

    /**
     * Also updates doublePage for that chapter as a side effect of getDecryptedContent.
     */
    fun chapterHtmlAt(index: Int): String? = getDecryptedContentForPage(index)

    /** Posts a task to the webview's UI handler once the chapter at chapterIndex is loaded. */
    class UiPostTask(val webview: NAEpubWebview, val task: Runnable, val chapterIndex: Int) : () -> Unit {
        override fun invoke() {
            webview.uiHandler.post(task)
        }
    }

    fun isImageTag(tagNameUpper: String): Boolean {
        // Uppercases with the default locale, so "img" and "Image" match too.
        val img = tagNameUpper.uppercase(Locale.getDefault())
        return imgTag == img || imageTag == img
    }

    /**
     * Opens a tapped image in PictureViewActivity unless it is already visible. The file name is
     * the last path segment, e.g. "images/p1.jpg" gives "p1.jpg"; a tag without "/" or ending in
     * "/" gives an empty name and returns.
     */
    fun openPictureView(tapTag: String) {

        if (PictureViewActivity.isVisible) {
            return
        }

        var imageName = ""

        val splitImageUrl = tapTag.split("/")

        if (tapTag.contains("/") && splitImageUrl.size >= 2) {
            imageName = splitImageUrl[splitImageUrl.size - 1]
        }

        if (TextUtils.isEmpty(imageName))
            return

        // The file is searched for under the book's top folder and passed to FileCodec.decodeFile
        // before it is handed to the activity.
        val destImageName = BookFileUtil.findFileByName(epubbook.fileTopPath, imageName)

        FileCodec.decodeFile(destImageName, false)

        val intent = Intent(mContext, PictureViewActivity::class.java)

        intent.putExtra("pictureUrl", destImageName)
        (mContext as Activity).startActivityForResult(intent, AppPaths.REQUEST_CODE_PICTURE)
    }

    /**
     * Asks the listener to refresh when preview navigation hits its limit; nothing happens without
     * a listener.
     */
    fun onPreviewLimitReached() {
        if (listener != null) {
            listener?.refresh()
        }
    }

    /**
     * The type of location decides how the position inside the chapter is found. An Int is a page
     * index jumped to with GoToPageTask; a Double, String, Bookmark or KeywordQuery goes through
     * queryPageCount. Any other type does nothing once the chapter is ready.
     */
    fun <T : Any> gotoPage(page: Int, location: T) {

        var targetPage = page
        previewClamped = false

        // Preview books cap the chapter, e.g. with maxChapter 3 a request for chapter 5 loads
        // chapter 3 and sets previewClamped.
        if (epubbook.isPreview) {
            val maxChapter = epubbook.galmeLixMaxChapter
            if (page > maxChapter) {
                targetPage = maxChapter
                previewClamped = true
            }
        }

        // During a navigation the first extra request is kept with its clamped target. A further
        // one clears all state and restarts loading the target chapter at once; isNavigating is
        // set again after resetPageState has cleared it.
        if (isNavigating) {
            if (queuedTasks.size < 1) {
                queuedTasks.add { gotoPage(targetPage, location) }
                BugReportLogger.logWarning("NAEpubWebview", "add queued task, page=$location count=${queuedTasks.size}")

            } else {
                BugReportLogger.logWarning("NAEpubWebview", "too much queued task, restart page=$location count=${queuedTasks.size}")

                resetPageState()
                this.post(ActionRunnable2(this))
                isNavigating = true
                gotoPageWithCallback(targetPage) { loadContentAsync(targetPage, location) }
            }
        } else if (pageLoaded) {
            isNavigating = true

            val chapter = targetPage

            // A new chapter first clears the page state and records the chapter. The deferred call
            // then runs through DispatchTask on uiHandler after the listener's load callback.
            if (chapter != currentChapterIndex) {
                resetPageState()
                this.post(WebViewTask(this, 0))

                val deferredCall = WebviewDeferredCall(this, chapter, location)

                currentChapterIndex = chapter

                requestChapterLoad(chapter) {
                    uiHandler.post(DispatchTask(this, deferredCall, chapter))
                }

            } else if (!chapterReady) {
                loadContentAsync(chapter, location)
            } else if (chapterReady && currentChapterIndex == chapter) {

                if (location is Int) {
                    // Negative page indexes are ignored.
                    if (location < 0) return
                    this.postDelayed(GoToPageTask(location, this, true), 0)

                } else if (location is Double || location is String || location is Bookmark || location is KeywordQuery) {
                    queryPageCount(location)
                }
            }
        } else {
            // No page loaded yet: ask the listener to load the chapter, then load its content.
            isNavigating = true

            gotoPageWithCallback(targetPage) { loadContentAsync(targetPage, location) }
        }
    }

    fun gotoPageAt(page: Int, location: Int) {
        this.gotoPage(page, location)
    }

    /**
     * Clearing first sets pageLoaded to false, so gotoPage takes its load-first path; the
     * arguments are read before the reset, so they keep the old position.
     */
    fun resetAndGotoPage(chapterIndex: Int, pageIndex: Int) {
        resetPageState()
        gotoPage(chapterIndex, pageIndex)
    }

    /**
     * Leaves currentChapterIndex and currentChapterPageCountCalculated untouched.
     */
    fun resetPageState() {
        queuedTasks.clear()
        chapterReady = false
        pageLoaded = false
        currentChapterPageCount = -1
        currentPageIndex = -1
        pageFinished = false
        isNavigating = false
    }

    fun setupWebViewClient() {
        // ChapterLoadWebViewClient calls this when its load finishes to put this client back.
        this.webViewClient = EpubWebViewClient(this)
    }

    /**
     * The content is fetched by DispatchTask on a background executor and given to the callback.
     * Non-empty content sets pagination, switches to a software layer and goes on to
     * showContentAfterTransfer. Null or empty content clears pageLoaded and isNavigating, so the
     * next gotoPage reloads.
     */
    fun <T : Any> loadContentAsync(position: Int, location: T) {
        val callback: (String?) -> Unit = { decryptedContent ->
            if (decryptedContent != null && decryptedContent.isNotEmpty()) {

                if (!directionNotified) {
                    directionNotified = true
                    listener?.setFullscreen(epubbook.isReadingDirectionRightToLeft)
                }

                setPaginationMode(this, doublePage)
                setHardwareLayer(false)
                showContentAfterTransfer(this, position, location, decryptedContent)
            } else {
                // decryption failed
                post(WebviewEventRunnable(this, 0))
                pageLoaded = false
                isNavigating = false
            }
        }

        // Each call makes its own single-thread executor; shutdown lets the submitted task finish
        // and then releases the thread.
        val executor = Executors.newSingleThreadExecutor()
        val task = DispatchTask(this, position, callback)
        executor.submit(task)
        executor.shutdown()
    }

    /**
     * Offline, the content is shown directly through the page script. Online, TaskRunnable gets
     * the URL and content on a background executor.
     */
    fun <T> decryptAndShow(url: String?, javascriptDecryptedContent: String, position: Int, location: T) {

        val networkChecker = NetworkChecker.getInstance()
        val isConnected = networkChecker.isConnected(mContext)

        if (!isConnected) {
            showContentJs(javascriptDecryptedContent, position, location)
            return
        }

        val task = TaskRunnable(this, url, javascriptDecryptedContent, position, location)
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(task)
        executor.shutdown()
    }

    fun <T> showContentJs(content: String, position: Int, location: T) {
        // The page script showingContent receives the content, the chapter index and that
        // chapter's folder path; ContentCheckCallback gets its result.
        val evaluateJavascript = "showingContent('" + content + "','" + position + "','" + epubbook.getHTMLChapterFilesFolderPath(position) + "');"

        this.evaluateJavascript(evaluateJavascript,
                ContentCheckCallback(evaluateJavascript, this, position, location))
    }

    open fun notifyPageChanged() {
        listener?.onChapterEnd()
    }

    open fun notifyPageLoaded() {
        listener?.onPageLoaded()
    }

    /**
     * Chapter loading is delegated to the listener; with no listener the callback never runs, so
     * the navigation does not complete.
     */
    open fun requestChapterLoad(page: Int, callback: () -> Unit) {
        listener?.scrollToPageThen(page, callback)
    }

    /**
     * The listener's pageCount is used as the text size, with currentTextSize as the fallback when
     * there is no listener.
     */
    open fun loadTextSize(): Int =
            listener?.pageCount ?: currentTextSize

    fun setHardwareLayer(enable: Boolean) {
        if (enable) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    open fun refreshPageState() = prepareMainWebviewState()

    fun prepareMainWebviewState() {
        epubbook.prepareCurrentEpubMainWebviewState(this)
    }

    /**
     * Must be called, or setupEvaluatePagesListener for page counting only, before any navigation:
     * epubbook is lateinit and reading it earlier throws.
     */
    fun setupListener(epub: NAEpubbook, callback: ReaderWebCallback?) {
        this.epubbook = epub
        this.listener = callback

        this.setOnTouchListener(this)
    }

    fun setupEvaluatePagesListener(epub: NAEpubbook, evaluatePagesListener: PreviewListener?) {
        this.epubbook = epub
        this.evaluatePagesListener = evaluatePagesListener
    }

    fun setWebviewArea(webViewArea: RelativeLayout) {
        this.webViewArea = webViewArea
    }

    /**
     * Installs videoChromeClient; until this runs, onShowCustomView returns at once.
     */
    open fun setVideoFullScreen(rootView: View, activity: Activity) {
        this.mainView = rootView
        this.activity = activity
        this.webChromeClient = videoChromeClient
    }

    /**
     * Always returns false, so the WebView still handles every touch itself. DOWN records startX,
     * MOVE updates lastX, and UP decides whether the gesture was a swipe and then asks the page
     * script what was tapped.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val touchX = event.x
        val touchY = event.y
        val hitResult: WebView.HitTestResult
        if (event.action == MotionEvent.ACTION_DOWN) {
            hitResult = (v as WebView).hitTestResult
            if (hitResult.type == WebView.HitTestResult.IMAGE_TYPE
                    || hitResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                    || hitResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {

                val facicUrl = hitResult.extra

                if (facicUrl != null && !facicUrl.contains("http")) {
                    facicUrl.contains("file")
                }
            }
            startX = touchX
            return false
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            lastX = touchX
            actionMove = true
        } else if (event.action == MotionEvent.ACTION_UP) {
            lastX = touchX

            val screenSize = Point()
            activity?.windowManager?.defaultDisplay?.getSize(screenSize)

            val screenWidth = screenSize.x

            // Without an activity the Point stays at 0,0 and no gesture counts as a move.
            if (screenWidth == 0) {
                actionMove = false
            } else {
                val different = Math.abs(lastX - startX).toInt()

                // Example: on a screen 1080 px wide, a horizontal travel of 120 px or more counts
                // as a move.
                actionMove = different >= screenWidth / 9
            }

            val callback = WebTapHandler(this, touchX, touchY, event)

            // The script's answer goes through NextTaskCallback to WebTapHandler, which gets the
            // tap coordinates and the event.
            this.evaluateJavascript("tapOnElementClassAndTag($touchX,$touchY);",
                    NextTaskCallback(this, ResultCallback<String?, Unit> { callback(it) }, 0))
        }
        return false
    }

    /**
     * The script call is sent even when the size is unchanged, so the page is always updated.
     */
    private fun setWebviewTextSize(n: Int) {
        if (currentTextSize != n) {
            currentTextSize = n
        }

        val js = "setTextSize('${n.toString()}');"
        this.evaluateJavascript(js) { }
    }

    open fun setWebviewBackgroundColor() {
        if (listener != null) {
            // The listener's currentText is used as the colour string.
            this.setWebviewBackgroundColor(listener!!.currentText)
        }
    }

    open fun setWebviewBackgroundColor(color: String) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        val parsedColor = Color.parseColor(color)
        if (webViewArea != null) {
            webViewArea!!.setBackgroundColor(parsedColor)
        }
        // Colour 0 is fully transparent, so the area behind the WebView provides the visible
        // background.
        this.setBackgroundColor(0)
    }

    /**
     * The paddings are given in dp and converted to pixels; the SVG and two-page layouts use
     * negative side padding to widen the content past the container edges.
     */
    fun settingEpubPadding(epubView: RelativeLayout) {
        epubView.setPadding(0, DeviceUtils.dpToPixelsFloat(context, 53.0f).toInt(),
                0, DeviceUtils.dpToPixelsFloat(context, 9.0f).toInt())
    }

    fun settingEpubPaddingForSVGSinglePageView(epubView: RelativeLayout) {
        epubView.setPadding(DeviceUtils.dpToPixelsFloat(context, -24.0f).toInt(), DeviceUtils.dpToPixelsFloat(context, 53.0f).toInt(),
                DeviceUtils.dpToPixelsFloat(context, -24.0f).toInt(), 0)
    }

    fun settingEpubPaddingForTwoPageFullScrennLayout(epubView: RelativeLayout) {
        epubView.setPadding(DeviceUtils.dpToPixelsFloat(context, -24.0f).toInt(), 0,
                DeviceUtils.dpToPixelsFloat(context, -24.0f).toInt(), DeviceUtils.dpToPixelsFloat(context, -24.0f).toInt())
    }

    /**
     * Overscroll, flings, computeScroll and the public scrollTo are all disabled, so content moves
     * only through scrollToOffset, which calls the superclass scrollTo directly.
     */
    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        return false
    }

    override fun computeScroll() {}

    override fun flingScroll(vx: Int, vy: Int) {}

    override fun scrollTo(x: Int, y: Int) {}

    fun scrollToOffset(x: Int, y: Int) {
        setWebViewOffsetX(x)
        setWebViewOffsetY(y)
        super.scrollTo(x, y)
    }

    fun setWebViewOffsetX(webViewOffsetX: Int) {}

    fun setWebViewOffsetY(webViewOffsetY: Int) {}

    open fun setBodyTextColor() {
        if (listener != null) {
            // The listener's selectedText is used as the CSS colour for the body.
            setBodyTextColorJSCall(listener!!.selectedText)
        }
    }

    fun setBodyTextColorJSCall(colorCode: String) {
        val js = "document.body.style.color ='$colorCode';"

        this.evaluateJavascript(js) { }
    }

    open fun setHrefColor() {
        if (listener != null) {
            setHrefColorJSCall(listener!!.selectedText)
        }
    }

    open fun setHrefColorJSCall(colorCode: String) {
        val js = "setHrefColor('$colorCode');"

        this.evaluateJavascript(js) { }
    }

    open fun setupMediaListener() {
        if (listener != null) {
            // The media listener is installed only when a listener exists to receive its events.
            this.evaluateJavascript("setupMediaListener()") { }
        }
    }

    // Text selection uses a callback that only logs instead of the default action menu.
    override fun startActionMode(callback: ActionMode.Callback?): ActionMode {
        return super.startActionMode(actionModeCallback())
    }

    /**
     * Create and prepare return true so the selection mode starts; clicks are consumed and only
     * logged.
     */
    private fun actionModeCallback(): ActionMode.Callback {
        return object : ActionMode.Callback {
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                BugReportLogger.logWarning(javaClass.simpleName, "action item clicked")
                return true
            }

            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                BugReportLogger.logWarning(javaClass.simpleName, "on create action mode")
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                BugReportLogger.logWarning(javaClass.simpleName, "on prepare action mode")
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
    }

    /**
     * Records the chapter first, then asks the listener to load it. The callback runs through
     * DispatchTask posted on uiHandler, and never runs without a listener.
     */
    fun gotoPageWithCallback(page: Int, callback: () -> Unit) {
        currentChapterIndex = page
        requestChapterLoad(page) {
            uiHandler.post(DispatchTask(this, callback, page))
        }
    }

    /**
     * With nothing queued, it ends the navigation, marks the page positioned, notifies the
     * listener and reports the position. Otherwise only the last queued request runs; isNavigating
     * is cleared before it, so that request is not queued again.
     */
    fun onPageRendered() {
        if (queuedTasks.size == 0) {
            isNavigating = false
            pageFinished = true
            notifyPageChanged()

            if (currentPageIndex <= 0) {
                currentPageIndex = 0
            }

            // Scrolling is reported only with a positive chapter page count, so not after
            // resetPageState has set it to -1.
            if (currentChapterPageCount > 0) {
                this.listener?.onScrolled(currentPageIndex, currentChapterPageCountCalculated, currentChapterIndex)
            }

            BugReportLogger.logWarning("NAEpubWebview", "page : $currentPageIndex finished")

        } else {
            // execute the last queued task
            val task = queuedTasks.last()
            queuedTasks.clear()
            isNavigating = false
            task.invoke()
            BugReportLogger.logWarning("NAEpubWebview", "page : $currentPageIndex finished, execute queued task")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        super.onSizeChanged(w, h, ow, oh)
    }

    /**
     * The parameter shadows the field of the same name; AnchorSearchCallback gets the parameter.
     */
    fun searchAnchorPosition(currentChapterPageCount: Int, page: Int, anchorId: String) {

        val js = "searchAnchorPos('$anchorId');"

        evaluateJavascript(js, AnchorSearchCallback(this, currentChapterPageCount, page))
    }

    /**
     * "highlight" records search with the highlight class and flag 0, "new_note" records with the
     * note class and flag 1, and any other type does nothing. The script receives the start and
     * end node type, offset and container, then the class name and mark id.
     */
    fun searchUserMark(page: Int, record: Bookmark) {
        val type = record.type

        if (type == "highlight") {

            val js = ("searchPos (" + "'" + record.startNodeType + "'"
                    + "," + "'" + record.startOffset + "'"
                    + "," + "'" + record.startContainer + "'"
                    + "," + "'" + record.endNodeType + "'"
                    + "," + "'" + record.endOffset + "'"
                    + "," + "'" + record.endContainer + "'"
                    + "," + "'" + highlightClassName + "'"
                    + "," + "'" + record.markId + "'" + ");")

            evaluateJavascript(js, EvaluateResultCallback(this, page, 0))
        } else if (type == "new_note") {
            val js = ("searchPos (" + "'" + record.startNodeType + "'"
                    + "," + "'" + record.startOffset + "'"
                    + "," + "'" + record.startContainer + "'"
                    + "," + "'" + record.endNodeType + "'"
                    + "," + "'" + record.endOffset + "'"
                    + "," + "'" + record.endContainer + "'"
                    + "," + "'" + noteClassName + "'"
                    + "," + "'" + record.markId + "'" + ");")

            evaluateJavascript(js, EvaluateResultCallback(this, page, 1))
        }
    }

    open fun getDecryptedContentForPage(index: Int): String? {

        // Without a listener the chapter is treated as not scrolling.
        val isScrolling = listener?.isPageScrolling ?: false

        return getDecryptedContent(isScrolling, index)
    }

    fun getDecryptedContent(isScrolling: Boolean, index: Int): String? {

        // Sets doublePage: in scrolling mode it is always false, otherwise it comes from the book
        // for that chapter.
        this.doublePage = if (!isScrolling) {
            epubbook.isChapterDoublePage(index)

        } else {
            false
        }

        return epubbook.getDecryptedJSContent(index, isScrolling)
    }

    fun queryNotePosition(page: Int) {
        val js = "getClassAtPageNote('$page','$noteClassName');"

        evaluateJavascript(js, ScriptResultCallback(this, 0))
    }

    fun <T> queryPageCount(location: T) {
        // The location is kept by PageCountResultCallback, which gets the script's page count.
        evaluateJavascript("getPageCount();", PageCountResultCallback(this, location))
        BugReportLogger.logWarning("NAEpubWebview", "page : ${location?.toString()} get page count")
    }

    companion object {

        const val ZERO_INDEX = 0

        // Results of the page script calls that set the text size, body and link colours and the
        // media listener; they carry nothing the reader uses, so they are only logged.
        @JvmStatic fun textSizeCallback(result: String?) = BugReportLogger.logWarning("NAEpubWebview", "text size result $result")
        @JvmStatic fun bodyColorCallback(result: String?) = BugReportLogger.logWarning("NAEpubWebview", "body color result $result")
        @JvmStatic fun hrefColorCallback(result: String?) = BugReportLogger.logWarning("NAEpubWebview", "href color result $result")
        @JvmStatic fun mediaListenerCallback(result: String?) = BugReportLogger.logWarning("NAEpubWebview", "media listener result $result")

        /**
         * Turns on JavaScript and DOM storage, turns off caching, and lets media play without a
         * gesture. It hides scrollbars and fading edges, uses a wide viewport in overview mode,
         * and allows file and content access but not file-URL cross access. It also allows mixed
         * content and script-opened multiple windows.
         */
        @SuppressLint("SetJavaScriptEnabled")
        fun setupWebSettings(webview: NAEpubWebview) {
            val webSettings = webview.settings
            webSettings.javaScriptEnabled = true

            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.setAppCacheEnabled(false)

            webSettings.domStorageEnabled = true

            webSettings.mediaPlaybackRequiresUserGesture = false

            webview.setHorizontalFadingEdgeEnabled(false)
            webview.isHorizontalScrollBarEnabled = false
            webview.isVerticalScrollBarEnabled = false
            webview.setVerticalFadingEdgeEnabled(false)

            webSettings.loadWithOverviewMode = true
            webSettings.allowContentAccess = true
            webSettings.allowFileAccess = true
            webSettings.useWideViewPort = true

            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.saveFormData = true
            webSettings.loadsImagesAutomatically = true
            webSettings.setSupportMultipleWindows(true)

            webSettings.allowFileAccessFromFileURLs = false
            webSettings.allowUniversalAccessFromFileURLs = false

            // Remote debugging of page contents is turned on only for debuggable builds.
            if (webview.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }

        /**
         * Measures chapters one at a time: the next chapter to measure is pageCounts.size, e.g. 3
         * entries means chapter 3. It finishes when the list has one entry per chapter and a
         * callback is given.
         */
        fun evaluatePreviewPageCounts(webview: NAEpubWebview, pageCounts: ArrayList<*>, callback: ((ArrayList<*>) -> Unit)?) {
            if (pageCounts.size == webview.epubbook.totalChapters && callback != null) {
                callback.invoke(pageCounts)
                return
            }

            val chapterIndex = pageCounts.size
            @Suppress("UNCHECKED_CAST") val countCallback = PageCountForBookCallback(pageCounts as ArrayList<Int>, webview, callback as (ArrayList<Int>) -> Unit)
            val decryptedJsContent = webview.getDecryptedContentForPage(chapterIndex)

            // A chapter without content counts as 0 pages; otherwise the page script measures it.
            if (decryptedJsContent != null) {
                val htmlChapterPageFile = webview.epubbook.getHTMLChapterFilesFolderPath(chapterIndex)
                val evaluateJavascript = "evaluatePageCountsForPreview('$decryptedJsContent','$chapterIndex','$htmlChapterPageFile');"

                webview.evaluateJavascript(evaluateJavascript, TextResultCallback(ResultCallback<Int, Unit> { countCallback(it) }))
            } else {
                countCallback.invoke(0)
            }
        }

        fun addUriJs(webview: NAEpubWebview, uri: String, filePath: String) {
            val js = "addUri('$uri','$filePath');"
            webview.evaluateJavascript(js, LegacyJsCallback.INSTANCE_2)
        }

        fun evaluateChapterPageCounts(webView: NAEpubWebview, decryptedJsContent: String, chapterIndex: Int, location: Double?) {
            val htmlChapterPageFile = webView.epubbook.getHTMLChapterFilesFolderPath(chapterIndex)
            val evaluateJavascript = "evaluatePageCounts('$decryptedJsContent','$chapterIndex','$htmlChapterPageFile');"

            webView.evaluateJavascript(evaluateJavascript,
                    AnchorResultCallback(webView, location, chapterIndex))

        }

        /**
         * true becomes paginate(2) and false becomes paginate(1).
         */
        fun setPaginationMode(webView: NAEpubWebview, isAllOnLeft: Boolean) {

            val direction = if (isAllOnLeft) 2 else 1
            val paginateJs = "paginate($direction);"

            webView.evaluateJavascript(paginateJs, LegacyJsCallback.INSTANCE_3)
        }

        /**
         * Sets the text size, then either shows the content as it is or sends it for translation.
         * A publisher ban, or an exception while checking it, decides the option: a ban forces no
         * translation, and an exception counts as no ban.
         */
        fun <T : Any> showContentAfterTransfer(webView: NAEpubWebview, position: Int, location: T, decryptedContent: String) {
            val translation = TranslationOption.DONT_TRANSFER
            var optionSelected = webView.epubbook.zhsTransferOptions

            var isForbidden: Boolean
            try {
                isForbidden = webView.epubbook.isPublisherForbiddenTranslation
            } catch (e: Exception) {
                e.printStackTrace()
                isForbidden = false
            }

            if (isForbidden) {
                optionSelected = translation
            }

            webView.setWebviewTextSize(webView.loadTextSize())

            if (optionSelected === translation) { // do not transfer

                BugReportLogger.logWarning("NAEpubWebview", "page : $location prepare showing content, do not transfer")

                val url = webView.url
                // Showing needs the WebView's current URL; without one it only logs.
                if (url != null) {
                    webView.decryptAndShow(url, decryptedContent, position, location)
                } else {
                    BugReportLogger.logToFileAsync(webView.context, "user", "url is empty!")
                }
            } else {
                val language = webView.epubbook.language
                val isChnese = JsonListParser.isChineseLanguage(language)
                val callback = WebviewTranslatedTextCallback(webView, position, location)

                // ActionTask gets the content, whether the book language is Chinese and the chosen
                // option, and returns the result through WebviewTranslatedTextCallback.
                val executor = Executors.newSingleThreadExecutor()
                executor.submit(ActionTask(decryptedContent, isChnese, optionSelected, ResultCallback<String, Unit> { callback(it) }, webView))
                executor.shutdown()
            }
        }

        fun applyTextSize(webView: NAEpubWebview, size: Int) {
            webView.setWebviewTextSize(size)
        }

    }

    /**
     * Default client while reading. Internal file links become gotoPage calls, and external links
     * go to the listener instead of opening in the view.
     */
    class EpubWebViewClient(val webView: NAEpubWebview) : WebViewClient(), Serializable {

        companion object {
            const val ZERO_VALUE = 0
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A null request becomes the string "null", which matches neither branch and goes to
            // the default handling.
            return shouldOverrideUrlLoading(view, request?.url.toString())
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url == null) {
                return super.shouldOverrideUrlLoading(view, url as String?)
            }

            if (url.contains("file:///")) {
                // Internal link

                webView.webViewAlreadyGetOtherEvent = true

                webView.pageFinished = false

                if (url.contains("#")) {

                    val hrefAndAnchorId = url.substringBefore("#")
                    val hrefId = hrefAndAnchorId.substringAfterLast("/")
                    val anchorId = url.substringAfter("#")

                    var nextPageIndex = webView.currentChapterIndex

                    if (hrefId != "") {
                        nextPageIndex = webView.epubbook.findChapterIndexByFileName(hrefId)
                    }

                    webView.gotoPage(nextPageIndex, anchorId)

                } else {
                    val anchorId = url.substringAfterLast("/")
                    val nextPageIndex = webView.epubbook.findChapterIndexByFileName(anchorId)
                    webView.gotoPage(nextPageIndex, 0)
                }

                webView.anchorJump = true

                // ActionRunnable2 runs 500 ms later on a Handler tied to the current thread's
                // looper.
                Handler().postDelayed(ActionRunnable2(this), 500)

                return true
            } else if (url.contains("http://") || url.contains("https://") || url.contains("www.") || url.contains("mailto:")) {
                // External link

                if (webView.epubbook.isPreview) {
                    return true
                }

                webView.webViewAlreadyGetOtherEvent = true

                if (webView.listener != null) {
                    webView.listener?.onError(url)
                }

                view!!.stopLoading()

                // The follow-up is scheduled only when a page had finished rendering, and
                // pageFinished is cleared first.
                if (webView.pageFinished) {
                    webView.pageFinished = false
                    Handler().postDelayed(TaskRunnable2(this), 500)
                }

                return true
            }

            // Links in any other form get the default handling.
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // A URL containing "firststart" restarts navigation at the stored chapter and page.
            if (url != null && url.contains("firststart")) {
                webView.resetAndGotoPage(webView.currentChapterIndex, webView.currentPageIndex)
            }
        }
    }

    /**
     * When a page load finishes it sets pageLoaded, puts EpubWebViewClient back in its own place,
     * then runs onLoaded. Load errors are only logged.
     */
    class ChapterLoadWebViewClient(private val webView: NAEpubWebview, private val onLoaded: (() -> Unit)?) : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            BugReportLogger.logWarning("NAEpubWebview", " load web finishd")
            webView.pageLoaded = true
            webView.setupWebViewClient()
            onLoaded?.invoke()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            BugReportLogger.logWarning("NAEpubWebview", " load web error")
        }
    }

    class JsBridge(val webView: NAEpubWebview) : Serializable {
        var callbacks = HashMap<ReaderCommand, (String?) -> Unit>()

        companion object {
            private val TAG = JsBridge::class.java.simpleName
        }

        /**
         * Scripts call these methods by name, so renaming one breaks the script side.
         */
        @JavascriptInterface
        fun SearchUserMarkPageCallback(result: String?) {
            dispatchCallback(ReaderCommand.SEARCH_USERMARK_PAGE, result)
        }

        @JavascriptInterface
        fun Log(result: String?) {
            if (result != null) {
                BugReportLogger.logWarning(TAG, "" + result)
            }
        }

        @JavascriptInterface
        fun GetSelectedTextCallback(result: String?) {
            dispatchCallback(ReaderCommand.GET_SELECTED_TEXT, result)
        }

        @JavascriptInterface
        fun EvaluatePageCountsCallback(result: String?) {
            dispatchCallback(ReaderCommand.EVALUATE_PAGE_COUNTS, result)
        }

        @JavascriptInterface
        fun GetPageCountCallback(result: String?) {
            dispatchCallback(ReaderCommand.GET_PAGE_COUNT, result)
        }

        @JavascriptInterface
        fun GotoPageCallback(result: String?) {
            dispatchCallback(ReaderCommand.GOTO_PAGE, result)
        }

        @JavascriptInterface
        fun HighLightSelCallback(result: String?) {
            dispatchCallback(ReaderCommand.MAKE_HIGHLIGHT_NOTE, result)
        }

        @JavascriptInterface
        @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
        fun saveAudioPlayTime(result: String?) {
            // A non-null, non-empty result goes to the listener's launchApp.
            if (webView.listener != null && result != null && !result.isEmpty()) {
                webView.listener!!.launchApp(result)
            }
        }

        @JavascriptInterface
        fun CheckTapOnClassAndTagCallback(result: String?) {
            dispatchCallback(ReaderCommand.CHECK_TAP_CLASS, result)
        }

        @JavascriptInterface
        fun GetAnchorPagePageCallback(result: String?) {
            dispatchCallback(ReaderCommand.GET_ANCHOR_PAGE, result)
        }

        @JavascriptInterface
        fun GetNotePosCallback(result: String?) {
            dispatchCallback(ReaderCommand.FIND_NOTE_POS, result)
        }

        @JavascriptInterface
        fun ShowingContentCallback(result: String?) {
            dispatchCallback(ReaderCommand.SHOWING_CONTENT, result)
        }

        /**
         * Each callback runs once and is then removed; removal happens after it returns, so a
         * callback that stores a new one for the same command loses it.
         */
        fun dispatchCallback(command: ReaderCommand, result: String?) {
            val callback = callbacks[command] ?: return

            callback.invoke(result)
            callbacks.remove(command)
        }
    }
}
