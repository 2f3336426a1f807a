/*
 * Feeds a ViewPager with JPGView pages built from the CanvasState list of a PagesModel, showing
 * one page or a two-page spread per pager position depending on viewType. instantiateItem creates
 * a view, links it to its CanvasState and a weak-reference cache, adds it to the container and
 * queues a PageRenderTask on a single-thread executor. That task decodes the bitmap off the main
 * thread and posts the result through mainHandler. decodeForPosition maps a pager position to one
 * or two page indices with isSingleAt, isEdgePage, getNextPositions and getPrevPositions, then
 * decodes through decodeSinglePage or decodeSpread. destroyItem undoes the links and recycles
 * bitmaps, and the pages list and viewType are read from both the UI thread and the worker thread.
 */
package reader.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ink.CanvasState
import app.ink.InkStore
import app.ink.PagesModel
import app.util.BitmapCache
import app.util.BitmapTool
import app.util.BugReportLogger
import cache.CacheManager
import com.caldenor.quadero.view.JPGView
import com.caldenor.tools.FileCodec
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import app.logging.ErrorLogger
import androidx.viewpager.widget.PagerAdapter
import app.epub.MultiTask
import com.caldenor.quadero.PageStyle

class PageAdapter(
    val context: Context,
    pagesModel: PagesModel?,
    val settings: InkStore,
    val cacheHelper: CacheManager?,
    val leftArrow: ImageView,
    val rightArrow: ImageView,
    val leftNoteIcon: ImageView,
    val rightNoteIcon: ImageView
) : PagerAdapter() {
    // plain field, so no generated setter clashes with setPagesModel()
    @JvmField
    var pagesModel: PagesModel = pagesModel ?: PagesModel()
    /**
     * Mirrors pagesModel.pages, and init and setPagesModel keep it in step; every page index
     * lookup in this class goes through this list.
     */
    var pages: ArrayList<CanvasState> = ArrayList()
    /**
     * Holds weak references keyed "TouchImageView_<position>", so getTouchView can reach a live
     * page view without keeping it from being collected.
     */
    val touchViewCache = HashMap<String, WeakReference<JPGView>>()
    /**
     * A Handler built with no arguments is bound to the looper of the thread that constructs the
     * adapter, so decode results posted here run on that thread.
     */
    val mainHandler = Handler()
    /**
     * Marks the second slot of a position Pair as empty, meaning that pager position shows a
     * single page.
     */
    val unsetPosition = -1
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
    var viewType: PageStyle = PageStyle.SINGLE
    val bitmapDecoder = BitmapTool()
    /**
     * Has one worker thread, so page decodes run one at a time in the order instantiateItem
     * submits them.
     */
    var executor: ExecutorService = Executors.newSingleThreadExecutor()

    init {
        // Falls back to an empty list when the model has no pages, so getCount returns 0.
        this.pages = this.pagesModel.pages ?: ArrayList()
    }

    override fun destroyItem(container: ViewGroup, position: Int, pageView: Any) {
        // Recycles both the object the pager hands back and the cached view for the same position,
        // which may be the same view.
        recycleView(pageView)
        if (touchViewCache.containsKey("TouchImageView_$position")) {
            recycleView(touchViewCache["TouchImageView_$position"])
            touchViewCache.remove("TouchImageView_$position")
        }

        // When no page exists at this position, the method returns before the page links are
        // cleared or the view is removed from the container.
        if (pages.size == 0 || position >= pages.size || pages[position].imageView == null) return

        val imageView: JPGView = pages[position].imageView!!
        if (imageView.pageLoader != null) {
            imageView.pageLoader = null
        }
        if (imageView.self != null) {
            imageView.self = null
        }
        // Reverses what instantiateItem set: the page loses its view and is marked hidden and
        // unselected.
        pages[position].imageView = null
        pages[position].selected = false
        pages[position].hidden = true

        // Always a JPGView here, because instantiateItem returns nothing else.
        val view = pageView as JPGView
        if (view.pageLoader != null) {
            view.pageLoader = null
        }
        if (view.self != null) {
            view.self = null
        }
        view.setImageDrawable(null)
        container.removeView(view)
    }


    override fun getCount(): Int {
        // For 5 pages, SINGLE gives 5 and DOUBLE gives 2 + 1 = 3, while 4 pages give 2 in DOUBLE.
        // Any other style adds a position when the page count is even: 4 pages give 4/2 + 0 + 1 =
        // 3, and 5 pages give 3.
        return when (viewType) {
            PageStyle.SINGLE -> pages.size
            PageStyle.DOUBLE -> pages.size / 2 + pages.size % 2
            else -> if (pages.size % 2 == 0) (pages.size / 2 + pages.size % 2 + 1) else pages.size / 2 + pages.size % 2
        }
    }

    /**
     * The views themselves serve as the pager's key objects, so identity is the match.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageItem: JPGView
        // For an out-of-range position, a blank view over a new CanvasState is returned without
        // being added to the container, cached or rendered, and the sizes are logged.
        if ((pages.size == 0) || (position >= pages.size)) {
            val logInfo = "empty page " + pages.size + " position " + position
            BugReportLogger.logToFileAsync(context, "user", logInfo)
            imageItem = JPGView(
                context, settings, position, CanvasState(), leftArrow, rightArrow, leftNoteIcon, rightNoteIcon
            )
        } else {
            // Indexes pages by pager position even in the two-page styles, where one position
            // covers two page indices.
            pages[position].hidden = false
            imageItem = JPGView(
                context,
                settings,
                position,
                pages[position],
                leftArrow,
                rightArrow,
                leftNoteIcon,
                rightNoteIcon
            )
            imageItem.scaleType = scaleType
            imageItem.setViewType(viewType)
            imageItem.setLockZoom(true)
            if (pages[position].strokeRecords != null) {
                imageItem.setDestPageModels(pages[position].strokeRecords)
            }
            // cacheTouchView keeps any existing entry, so the new view is cached only if
            // destroyItem has already removed the old key.
            cacheTouchView(imageItem, position)
            pages[position].imageView = imageItem




            // Once the executor is shut down, the view is still added, but no bitmap is decoded
            // for it.
            if (executor.isShutdown == false) {
                executor.submit(PageRenderTask(position, imageItem))
            }

            // The -1, -1 arguments are MATCH_PARENT for width and height.
            container.addView(imageItem, -1, -1)
        }
        return imageItem
    }

    /**
     * Decodes the bitmap for one pager position on the executor thread and posts it back to
     * mainHandler.
     */
    inner class PageRenderTask(
        var position: Int,
        imageItem: JPGView,
    ) : Runnable {
        /**
         * The view is held weakly, so a queued task doesn't keep a destroyed page view alive; if
         * the view is gone, null is posted.
         */
        var viewRef: WeakReference<JPGView> = WeakReference(imageItem)

        override fun run() {
            val imageView: JPGView? = viewRef.get()
            // Passing cache = false makes decodeForPosition load pages by name instead of from
            // their file paths.
            val pageBitmap: Bitmap? = if (imageView != null) {
                decodeForPosition(
                    bitmapDecoder,
                    pagesModel.bookModel.direction,
                    pages,
                    viewType,
                    imageView,
                    position,
                    false
                )
            } else {
                null
            }
            // Posted even when the bitmap is null, together with this task, which carries the
            // position.
            mainHandler.post(MultiTask(this@PageAdapter, pageBitmap, this))
        }

    }


    fun cacheTouchView(
        view: JPGView,
        position: Int
    ) {
        // The first view registered for a position stays until destroyItem removes its key.
        if (touchViewCache.containsKey("TouchImageView_$position")) return

        touchViewCache["TouchImageView_$position"] = WeakReference(view)
    }


    /**
     * Takes Any? so it can accept the pager's object or a cache lookup; anything other than a
     * JPGView, null included, is ignored.
     */
    fun recycleView(pageView: Any?) {
        try {
            if (pageView !is JPGView) return
            // Reads the drawable before BitmapCache handles the view and recycles its bitmap
            // afterwards. Exceptions are logged and swallowed so teardown continues.
            val drawable = pageView.drawable
            BitmapCache.getInstance().recycleView(pageView)
            if (drawable is BitmapDrawable) {
                val bitmap = drawable.bitmap
                bitmap?.recycle()
            }
        } catch (e: Exception) {
            BugReportLogger.logToFileAsync(context, "user", "PReader adapter 208 $e")
            e.printStackTrace()
            ErrorLogger.e("catch exception!! PReader adapter 208")
            ErrorLogger.d(context, e)
        }
    }

    fun setPagesModel(pagesModel: PagesModel) {
        this.pagesModel = pagesModel
        // A model with null pages leaves the previous list in place; notifyDataSetChanged then
        // makes the pager read getCount again.
        if (pagesModel.pages != null) {
            this.pages = pagesModel.pages
        }
        notifyDataSetChanged()
    }

    /**
     * Returns null when the position was never cached, has been destroyed, or its view has been
     * collected.
     */
    fun getTouchView(position: Int): JPGView? {
        if (touchViewCache.containsKey("TouchImageView_$position")) {
            val ref = touchViewCache["TouchImageView_$position"]
            if (ref != null)
                return ref.get()
        }
        return null
    }

    /**
     * Tells whether a pager position shows a lone page. With an even pageCount it is true once
     * position*2+1 reaches pageCount: for 4 pages, position 2 gives 5 > 3. With an odd pageCount
     * it is the last position for direction "1", or position 0 for "0".
     */
    fun isSingleAt(pageCount: Int, position: Int, count: Int, direction: String): Boolean {

        return if (pageCount.mod(2) == 0)
            position * 2 + 1 > pageCount - 1
        else ((position == count - 1 && direction == "1") || (position == 0 && direction == "0"))
    }

    /**
     * With an even pageCount, both the first and last positions are edges. With an odd pageCount,
     * only position 0 for direction "1" or the last position for direction "0" is.
     */
    fun isEdgePage(pageCount: Int, position: Int, count: Int, direction: String): Boolean {
        return if (pageCount.mod(2) == 0)
            (position == 0 || position == count - 1)
        else (position == 0 && direction == "1") || (position == count - 1 && direction == "0")
    }

    /**
     * Mapping for DOUBLE, with the Pair read as (right index, left index) by decodeForPosition.
     * For 5 pages and count 3, direction "1" gives (1,0), (3,2), (4,-1), and direction "0" gives
     * (0,-1), (2,1), (4,3).
     */
    fun getNextPositions(
        pageCount: Int,
        position: Int,
        count: Int,
        direction: String
    ): Pair<Int, Int> {

        if (pageCount.mod(2) == 0) {
            // For 4 pages with count 2, positions 0 and 1 give (1,0) and (3,2); the lone case
            // needs position*2+1 >= pageCount.
            return if (isSingleAt(pageCount, position, count, direction))
                Pair(
                    position * 2, unsetPosition
                )
            else Pair(position * 2 + 1, position * 2)
        }

        if (isSingleAt(pageCount, position, count, direction)) {
            // decodeForPosition passes pages.size as pageCount, so pages.size - 1 here is the same
            // last index that getPrevPositions uses.
            return if (position == 0) Pair(
                0,
                unsetPosition
            ) else Pair(pages.size - 1, unsetPosition)
        }

        return if (direction == "0") {
            Pair(position * 2, position * 2 - 1)
        } else {
            Pair(position * 2 + 1, position * 2)
        }

    }

    /**
     * Mapping for SINGLEFIRST_DOUBLE. For 4 pages and count 3, the positions give (0,-1), (2,1),
     * (3,-1). For 5 pages and count 3, direction "0" gives (1,0), (3,2), (4,-1) and direction "1"
     * gives (0,-1), (2,1), (4,3).
     */
    fun getPrevPositions(
        pageCount: Int,
        position: Int,
        count: Int,
        direction: String
    ): Pair<Int, Int> {

        if (isEdgePage(pageCount, position, count, direction)) {
            return if (position == 0) Pair(
                0,
                unsetPosition
            ) else Pair(pageCount - 1, unsetPosition)
        }

        if ((pageCount.mod(2) == 0) && !isEdgePage(pageCount, position, count, direction))
            return Pair(position * 2, position * 2 - 1)

        return if (direction == "0") {
            Pair(position * 2 + 1, position * 2)
        } else {
            Pair(position * 2, position * 2 - 1)
        }
    }

    /**
     * Returns true when there is a problem: the file is missing, unreadable or unwritable. Each
     * state is logged.
     */
    fun checkFileStatus(path: String): Boolean {
        val jpegFile = File(path)
        if (!jpegFile.exists() || !jpegFile.canRead() || !jpegFile.canWrite()) {
            val logInfo =
                "getRealBitmap pages path status " + jpegFile.exists() + " canRead " +
                        jpegFile.canRead() + " jpegFile.canWrite() " + jpegFile.canWrite()
            BugReportLogger.logToFileAsync(context, "user", logInfo)
            ErrorLogger.e(logInfo)
            return true
        }
        return false
    }

    /**
     * Works like PageRenderTask but goes through loadSinglePage, which uses cache = true, and it
     * passes MultiTask its arguments in a different order.
     */
    inner class PageBitmapTask(
        var position: Int, view: JPGView
    ) : Runnable {
        var viewRef: WeakReference<JPGView> = WeakReference(view)
        override fun run() {
            var pageBitmap: Bitmap? = null
            val imageView: JPGView? = viewRef.get()
            if (imageView != null) {
                pageBitmap = loadSinglePage(imageView, position)
            }
            mainHandler.post(MultiTask(pageBitmap, this@PageAdapter, this))
        }
    }

    /**
     * Uses the adapter's current pages, viewType and book direction.
     */
    fun loadSinglePage(view: JPGView, position: Int): Bitmap? {
        return decodeForPosition(
            bitmapDecoder,
            pagesModel.bookModel.direction,
            pages, viewType, view, position, true
        )
    }

    /**
     * Any exception is logged and turned into a null result, so a decode failure doesn't escape
     * into the executor task.
     */
    fun decodeForPosition(
        bitmapDecoder: BitmapTool,
        direction: String,
        pages: java.util.ArrayList<CanvasState>,
        viewType: PageStyle,
        imageView: JPGView,
        position: Int,
        cache: Boolean
    ): Bitmap? {
        try {

            if (pages.size == 0) return null


            var bitmapnew: Bitmap? = null

            var pair: Pair<Int, Int>? = null
            // In SINGLE, the position indexes pages directly and only the first page number is
            // set.
            if (viewType === PageStyle.SINGLE) {
                val page = pages[position]


                bitmapnew = decodeSinglePage(imageView.context, cache, page)


                imageView.getPage().firstPageNumber = page.pageNumber


            } else if (viewType === PageStyle.SINGLEFIRST_DOUBLE) {
                // getCount() is computed from the adapter's own pages, while pageCount comes from
                // the pages argument.
                pair = getPrevPositions(
                    pages.size, position, getCount(), direction
                )


            } else if (viewType === PageStyle.DOUBLE) {
                pair = getNextPositions(
                    pages.size, position, getCount(), direction
                )

            }



            if (pair != null && (viewType === PageStyle.DOUBLE || viewType === PageStyle.SINGLEFIRST_DOUBLE)) {


                // A lone page in a two-page style returns at once, so isDoublePage and setViewType
                // below are not updated on this path.
                if (pair.second != null && pair.second == unsetPosition) {
                    val page = pages[pair.first]
                    imageView.setDestPageModels(page.strokeRecords)
                    imageView.getPage().firstPageNumber = page.pageNumber


                    return decodeSinglePage(imageView.context, cache, page)


                } else {
                    // The first index is the right page and the second is the left page.
                    val pageRight: CanvasState = pages[pair.first]
                    val pageLeft: CanvasState = pages[pair.second]

                    // With cache, decodeSpread reads the file paths. Otherwise both pages load by
                    // name and are combined, and only the combined bitmap is kept.
                    bitmapnew = if (cache) {
                        decodeSpread(
                            bitmapDecoder,
                            imageView.context, pageLeft.path, pageRight.path, viewType
                        )
                    } else {
                        val leftBitmap: Bitmap? = bitmapDecoder.loadBitmapFromFile(
                            imageView.context.resources, pageLeft.name, viewType
                        )
                        val rightBitmap: Bitmap? = bitmapDecoder.loadBitmapFromFile(
                            imageView.context.resources, pageRight.name, viewType
                        )
                        val combinedImage: Bitmap? =
                            bitmapDecoder.combineImages(leftBitmap, rightBitmap)

                        leftBitmap?.recycle()

                        rightBitmap?.recycle()
                        combinedImage
                    }

                    imageView.setDestPageLeftModels(pageLeft.strokeRecords) //left
                    imageView.setDestPageRightModels(pageRight.strokeRecords)

                    // The left page's number goes first and the right page's number second.
                    imageView.getPage().firstPageNumber = pageLeft.pageNumber
                    imageView.getPage().secondPageNumber = pageRight.pageNumber
                }
            }

            // Reached for SINGLE and for spreads; in SINGLE, bitmapnew is the decodeSinglePage
            // result.
            imageView.getPage().isDoublePage = viewType === PageStyle.DOUBLE || viewType === PageStyle.SINGLEFIRST_DOUBLE
            imageView.setViewType(viewType)

            return bitmapnew

        } catch (e: Exception) {

            val logInfo = "PReader adapter 496 $e"
            BugReportLogger.logToFileAsync(context, "user", logInfo)
            e.printStackTrace()
            ErrorLogger.e("catch exception!! PReader adapter 498")
            ErrorLogger.d(context, e)
        }
        return null

    }

    /**
     * Decode a single page into a Bitmap.
     * @param context used to reach the resources
     * @param cache if true, decode the page's real file, else its thumbnail
     * @param page target page model
     * @return decoded bitmap or null if the file is not accessible or decoding failed
     */
    fun decodeSinglePage(context: Context, cache: Boolean, page: CanvasState): Bitmap? {
        val bitmapnew: Bitmap?
        if (cache) {
            // The file is decoded before loading and encoded at EncodeLevel.ALL afterwards,
            // through cacheHelper when present and FileCodec's static calls otherwise. Loading
            // uses the adapter's viewType field.
            val realPath = page.path
            if (checkFileStatus(realPath)) {
                return null
            }

            if (cacheHelper != null) {
                cacheHelper.decodeFile(realPath, true)
                bitmapnew = bitmapDecoder.loadBitmapFromFile(
                    context.resources, realPath, viewType
                )
                cacheHelper.encodeFile(realPath, FileCodec.EncodeLevel.ALL)
            } else {

                FileCodec.decodeFile(realPath, true)
                bitmapnew = bitmapDecoder.loadBitmapFromFile(
                    context.resources, realPath, viewType
                )
                FileCodec.encodeFile(realPath, FileCodec.EncodeLevel.ALL)
            }
        } else {
            // Without cache, the page loads by its name, with no file status check.
            bitmapnew = bitmapDecoder.loadBitmapFromFile(
                context.resources, page.name, viewType
            )
        }
        return bitmapnew
    }

    /**
     * Decode left and right pages and combine them into a spread bitmap

     * @param imageFileLeft left page file path
     * @param imageFileRight right page file path
     * @return combined bitmap
     */
    fun decodeSpread(
        bitmapDecoder: BitmapTool,
        context: Context,
        imageFileLeft: String,
        imageFileRight: String,
        viewType: PageStyle
    ): Bitmap? {
        // If either status check fails, null is returned. Both files are decoded before
        // either is loaded, and both are re-encoded after both loads.
        if (checkFileStatus(imageFileLeft) or checkFileStatus(imageFileRight)) return null
        // The non-short-circuit or above runs both status checks, so a problem with each file is
        // logged. Both branches below do the same steps, through cacheHelper or through FileCodec.
        if (cacheHelper != null) {
            cacheHelper.decodeFile(
                imageFileLeft, true
            )
            cacheHelper.decodeFile(imageFileRight, true)
            val leftBitmap: Bitmap? = bitmapDecoder.loadBitmapFromFile(
                context.resources, imageFileLeft, viewType
            )
            val rightBitmap: Bitmap? = bitmapDecoder.loadBitmapFromFile(
                context.resources, imageFileRight, viewType
            )
            cacheHelper.encodeFile(
                imageFileLeft, FileCodec.EncodeLevel.ALL
            )
            cacheHelper.encodeFile(
                imageFileRight, FileCodec.EncodeLevel.ALL
            )
            // combineImages gets null for a page that failed to load. Both sources are recycled
            // afterwards, so only the combined bitmap survives.
            val combinedImage: Bitmap? = bitmapDecoder.combineImages(leftBitmap, rightBitmap)

            leftBitmap?.recycle()

            rightBitmap?.recycle()
            return combinedImage
        } else {

            FileCodec.decodeFile(imageFileLeft, true)
            FileCodec.decodeFile(imageFileRight, true)
            val leftBitmap: Bitmap? = bitmapDecoder.loadBitmapFromFile(
                context.resources, imageFileLeft, viewType
            )
            val rightBitmap: Bitmap? = bitmapDecoder.loadBitmapFromFile(
                context.resources, imageFileRight, viewType
            )
            FileCodec.encodeFile(
                imageFileLeft, FileCodec.EncodeLevel.ALL
            )
            FileCodec.encodeFile(
                imageFileRight, FileCodec.EncodeLevel.ALL
            )
            val combinedImage: Bitmap? = bitmapDecoder.combineImages(leftBitmap, rightBitmap)
            if (leftBitmap != null) leftBitmap.recycle()
            rightBitmap?.recycle()
            return combinedImage
        }
    }

}
