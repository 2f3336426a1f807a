/*
 * Bundles twelve separate jobs for the EPUB reader, its preview, the picture reader, the
 * related-video list and the bookcase into one Runnable. Each public constructor fixes a type code
 * and stores its arguments in the untyped slots param1 and param2 and the Int slot param3. run()
 * switches on that code, casts the slots back and calls the matching private start method. Several
 * jobs hand their result to the UI thread by posting to a view or an activity. The reference
 * search reads chapter HTML and text from the shared SearchPageCache, and the web-view jobs read
 * and set state held on NAEpubWebview and QuadeRoActivity.
 */
package app.task

import account.ResultCache
import android.content.Intent
import android.graphics.Bitmap
import app.epub.JsResultCallback
import app.epub.LegacyJsCallback
import app.epub.PairLengthComparator
import app.epub.ReaderPresenter
import app.epub.SearchPageCache
import app.epub.SearchResultHandler
import app.epub.html.KeywordQuery
import app.logging.ErrorLogger
import app.media.MediaModels.ImageModel
import app.network.DomainProvider
import app.player.BackgroundTask
import app.player.FlagHolder
import app.player.TaskRunnable
import app.reader.bookmark.Bookmark
import app.util.BugReportLogger
import app.util.NetworkChecker
import com.example.pubushow.bottomview.RelateVideoListView
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.epubreader.EpubReaderPreviewActivity
import com.caldenor.epubreader.book.NAEpubbook
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview.ChapterLoadWebViewClient
import com.caldenor.network.beans.QueryResultBean
import com.caldenor.quadero.QuadeRoActivity
import com.caldenor.quadero.view.JPGView
import kotlin.jvm.internal.Ref
import reader.adapter.PageAdapter
import java.util.Timer
import java.util.concurrent.Executors

/**
 * Runnable that carries out one of several reader, list and bookcase tasks, chosen by [type].
 */
class DispatchTask private constructor(val type: Int, val param1: Any?, val param2: Any?, val param3: Int) : Runnable {

    /**
     * Page-recycle job: the bitmap goes to param1, the adapter to param2 and the page position to
     * param3. This is the only constructor that yields TYPE_DESTROY_ITEM, the type handled by the
     * else branch of run().
     */
    constructor(
        in_position: Int,
        bitmap: Bitmap?,
        pageAdapter: PageAdapter
    ) : this(TYPE_DESTROY_ITEM, bitmap, pageAdapter, in_position)

    /**
     * Note-reload job: the presenter goes to param1 and the keyword to param2. The index goes to
     * param3 and is later passed to gotoPage as the page index.
     */
    constructor(
        presenter: ReaderPresenter,
        in_index: Int,
        keyword: KeywordQuery
    ) : this(TYPE_RELOAD_NOTE, presenter, keyword, in_index)

    /**
     * Related-video job: the list view and media id go to param1 and param2. in_startId goes to
     * param3 and becomes part of the cache key and the first argument of loadLikeList.
     */
    constructor(
        relateVideoListView: RelateVideoListView,
        mediaId: String,
        in_startId: Int
    ) : this(TYPE_RELATE_VIDEO_LIST, relateVideoListView, mediaId, in_startId)

    /**
     * Folder-size job: param3 selects the list to count, where 1 means the first list and any
     * other value means the second. The callback receives the count on the UI thread.
     */
    constructor(
        bookcaseItemsModuleFragment: BookcaseItemsModuleFragment,
        in_position: Int,
        folderSizeCallBack: (Int) -> Unit
    ) : this(TYPE_RELOAD_BOOKSHELF_DATA, bookcaseItemsModuleFragment, folderSizeCallBack, in_position)

    /**
     * Activity-result job: in_type goes to param3 and is compared against RESULT_RELOAD_BOOK,
     * TYPE_TABLE_CONTENT, TYPE_NOTE and TYPE_DOWNLOADED_BOOK. Any other value makes the job do
     * nothing.
     */
    constructor(
        epubReaderActivity: EPubReaderActivity,
        in_type: Int,
        intent: Intent?
    ) : this(TYPE_FIND_CHAPTER_INDEX_AND_PAGE_INDEX, epubReaderActivity, intent, in_type)

    /**
     * Paragraph-search job: the activity and paragraph go to param1 and param2, and the page index
     * goes to param3. When run, this job builds and runs a second DispatchTask from them.
     */
    constructor(
        epubReaderActivity: EPubReaderActivity,
        lastParagraph: String,
        in_pageIndex: Int
    ) : this(TYPE_SEARCH_LAST_PARAGRAPH, epubReaderActivity, lastParagraph, in_pageIndex)

    /**
     * Chapter-content job: param2 holds the callback that receives the decrypted content of
     * chapter in_index. The callback is called on the UI thread.
     */
    constructor(
        epubWebview: NAEpubWebview,
        in_index: Int,
        complete: (String?) -> Unit
    ) : this(TYPE_QUERY_CHAPTER_COUNT, epubWebview, complete, in_index)

    /**
     * Chapter-ready job: totalPages is typed Any? and is passed unchanged to queryPageCount. A
     * call whose second argument is a () -> Unit resolves to the more specific decrypt-page
     * constructor instead of this one.
     */
    constructor(
        epubWebview: NAEpubWebview,
        totalPages: Any?,
        in_index: Int
    ) : this(TYPE_UPDATE_CHAPTER_STARTS_AT_PAGE, epubWebview, totalPages, in_index)

    /**
     * Chapter-load job: complete goes to param2 and is handed to the ChapterLoadWebViewClient that
     * is installed before the chapter's start page loads.
     */
    constructor(
        epubWebview: NAEpubWebview,
        complete: () -> Unit,
        in_chapterIndex: Int
    ) : this(TYPE_DECRYPT_PAGE, epubWebview, complete, in_chapterIndex)

    /**
     * Render-error job: the view goes to param2 and may be null. In that case the retry timer is
     * still replaced, but no retry is scheduled.
     */
    constructor(
        quadeRoActivity: QuadeRoActivity,
        in_position: Int,
        imageView: JPGView?
    ) : this(TYPE_RENDER_ERROR, quadeRoActivity, imageView, in_position)

    /**
     * Page-count-result job: the parameter order differs from the stored order. The web view is
     * stored in param1 and the count string in param2.
     */
    constructor(
        string: String?,
        epubWebview: NAEpubWebview,
        in_index: Int
    ) : this(TYPE_QUERY_CHAPTER_COUNT_RESULT, epubWebview, string, in_index)

    /**
     * Reference-location job: param1 holds the callback, param2 the searched string and param3 the
     * lowest chapter index a match may come from.
     */
    constructor(
        nextTask: (Pair<Int, String>) -> Unit,
        lastString: String,
        in_pageIndex: Int
    ) : this(TYPE_FIND_REFERENCE_LOCATION, nextTask, lastString, in_pageIndex)

    override fun run() {
        // The casts in each branch rely on the constructor that set the type. Casts to function
        // types check only the function arity at runtime, not the parameter types.
        when (type) {
            TYPE_RELATE_VIDEO_LIST -> {
                startGetLikeVideoTask()
            }

            TYPE_RELOAD_BOOKSHELF_DATA -> {
                startFolderSizeTask()
            }

            TYPE_SEARCH_LAST_PARAGRAPH -> {
                val epubReaderActivity = param1 as EPubReaderActivity
                val lastParagraph = param2 as String
                val presenter = epubReaderActivity.presenter
                val searchResultHandler = SearchResultHandler(presenter)
                // A fresh single-thread executor is created for each call. The handler, the
                // paragraph and the same param3 are wrapped into a new DispatchTask and run on
                // that executor's thread.
                val service = Executors.newSingleThreadExecutor()
                service.submit(DispatchTask(searchResultHandler, lastParagraph, param3))
                // shutdown() rejects further submissions but lets the already submitted task
                // finish, after which the executor's thread ends.
                service.shutdown()
            }

            TYPE_FIND_CHAPTER_INDEX_AND_PAGE_INDEX -> {
                startHandleActivityResultTask()
            }

            TYPE_RELOAD_NOTE -> {
                startReloadNoteTask()
            }

            TYPE_FIND_REFERENCE_LOCATION -> {
                startFindReferenceLocationTask()
            }

            TYPE_QUERY_CHAPTER_COUNT -> {
                val epubWebview = param1 as NAEpubWebview
                val complete = param2 as (String?) -> Unit
                startQueryChapterCountTask(epubWebview, complete, param3)
            }

            TYPE_QUERY_CHAPTER_COUNT_RESULT -> {
                // The string may be null. The result task reports 0 pages in that case.
                val totalPagesStr = param2 as String?
                val epubWebview = param1 as NAEpubWebview
                startQueryChapterCountResultTask(epubWebview, totalPagesStr, param3)
            }

            TYPE_UPDATE_CHAPTER_STARTS_AT_PAGE -> {
                val epubWebview = param1 as NAEpubWebview
                startUpdateChapterStartsAtPageTask(epubWebview, param2, param3)
            }

            TYPE_DECRYPT_PAGE -> {
                val epubWebview = param1 as NAEpubWebview
                val complete = param2 as () -> Unit
                startDecryptPageTask(epubWebview, complete, param3)
            }

            TYPE_RENDER_ERROR -> {
                startRenderErrorTask()
            }

            else -> {
                // This branch is reached only by TYPE_DESTROY_ITEM, because every other code
                // produced by a constructor has its own branch above.
                val recycleBitmap = param1 as Bitmap?
                val pageAdapter = param2 as PageAdapter
                startDestroyItemTask(recycleBitmap, pageAdapter, param3)
            }
        }
    }

    /**
     * Query the related video list, from the cache if it is still valid, and add it to the list view.
     */
    private fun startGetLikeVideoTask() {

        // Everything until the final post runs on the thread that runs this task. The loading flag
        // is set at once so the view can tell that a request is in progress.
        val relateVideoListView = param1 as RelateVideoListView
        val sharedMediaId = param2 as String

        relateVideoListView.loading = true
        val context = relateVideoListView.context
        val domain = DomainProvider.getDomain(relateVideoListView.context)

        val cache = ResultCache(context, domain, QueryResultBean::class.java)
        // The key joins the fixed prefix, the media id and param3. For example, media id "42" with
        // start id 20 gives "startGetLikeVideoTask4220". cacheHours is passed as the second
        // argument to getFromCache.
        var result = cache.getFromCache("startGetLikeVideoTask" + sharedMediaId + param3, relateVideoListView.cacheHours)
        // The network request through loadLikeList runs only when the cache lookup returned null
        // and the flag is on. Its response goes through saveAndParse under the same key.
        if (result == null && FlagHolder.enabled) {
            result = cache.saveAndParse("startGetLikeVideoTask" + sharedMediaId + param3, relateVideoListView.loadLikeList(param3, relateVideoListView.totalOffset, sharedMediaId, "M"))
        }

        // With the flag off, the literal below is always used under the same key, whether or not a
        // cached result was found.
        if (!FlagHolder.enabled) {
            // built-in sample list
            result = cache.saveAndParse("startGetLikeVideoTask" + sharedMediaId + param3,
                "{\"total\":18,\"data\":[" +
                        "{\"chargeable\":false,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118301/118301media_cover_image_xl.jpg\",\"productId\":118301,\"keywords\":[\"Sample Publisher A\"],\"author\":\"demo-user1,\",\"coverImageurl\":\"https://cdn.example/media/omed/118301/118301media_cover_image_l.jpg\",\"publishDate\":1535040000000,\"title\":\"Sample Publisher A_\u8a66\u807d\u55ae\u51432_MIX\",\"type\":6,\"mediaId\":118301,\"categoryFamily\":[1001,1008],\"triable\":\"Y\",\"price\":0,\"publisher\":\"Sample Publisher A\",\"documentId\":0,\"categoryId\":1008,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118304/118304media_cover_image_xl.jpg\",\"productId\":118304,\"keywords\":[\"Sample Publisher A\"],\"author\":\"demo-user1\",\"coverImageurl\":\"https://cdn.example/media/omed/118304/118304media_cover_image_l.jpg\",\"publishDate\":1535040000000,\"title\":\"\u65b0\u5fc5\u4fee\u73ed_DemoBrand\u96fb\u5b50\u66f8\u57ce_\u9304\u5f71\",\"type\":6,\"mediaId\":118304,\"categoryFamily\":[1001,1008],\"triable\":\"Y\",\"price\":20,\"publisher\":\"Sample Publisher A\",\"documentId\":0,\"categoryId\":1008,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118305/118305media_cover_image_xl.jpg\",\"productId\":118305,\"keywords\":[\"Sample Publisher A\"],\"author\":\"demo-user1\",\"coverImageurl\":\"https://cdn.example/media/omed/118305/118305media_cover_image_l.jpg\",\"publishDate\":1535040000000,\"title\":\"\u9304\u5f71_003_\u5df4\u83f2\u7279_\u4e0a\u96c6\",\"type\":6,\"mediaId\":118305,\"categoryFamily\":[1001,1008],\"triable\":\"Y\",\"price\":20,\"publisher\":\"Sample Publisher A\",\"documentId\":0,\"categoryId\":1008,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118306/118306media_cover_image_xl.jpg\",\"productId\":118306,\"keywords\":[\"Sample Publisher A\"],\"author\":\"demo-user1,\",\"coverImageurl\":\"https://cdn.example/media/omed/118306/118306media_cover_image_l.jpg\",\"publishDate\":1535040000000,\"title\":\"Sample C Test\",\"type\":6,\"mediaId\":118306,\"categoryFamily\":[1001,1008],\"triable\":\"Y\",\"price\":20,\"publisher\":\"Sample Publisher A\",\"documentId\":0,\"categoryId\":1008,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":false,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118307/118307media_cover_image_xl.jpg\",\"productId\":118307,\"keywords\":[\"Sample Publisher F\",\"Sample Publisher A\"],\"author\":\"demo-user1,\",\"coverImageurl\":\"https://cdn.example/media/omed/118307/118307media_cover_image_l.jpg\",\"publishDate\":1535040000000,\"title\":\"Sample Publisher F_\u7cbe\u83ef\u7248\",\"type\":6,\"mediaId\":118307,\"categoryFamily\":[1001,1008],\"triable\":\"Y\",\"price\":0,\"publisher\":\"Sample Publisher F\",\"documentId\":0,\"categoryId\":1008,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":false,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118309/118309media_cover_image_xl.jpg\",\"productId\":118309,\"keywords\":[\"\u97f3\u6a94\"],\"author\":\"Sample Publisher B\",\"coverImageurl\":\"https://cdn.example/media/omed/118309/118309media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"\u674e\u8277\u79cb\u8aaa\u4f0a\u7d22\u5bd3\u8a0003 (free)\",\"type\":6,\"mediaId\":118309,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":0,\"publisher\":\"Sample Publisher B\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118274/118274media_cover_image_xl.jpg\",\"productId\":118274,\"keywords\":[\"\u97f3\u6a94\"],\"author\":\"demo-user2,\",\"coverImageurl\":\"https://cdn.example/media/omed/118274/118274media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"\u674e\u8277\u79cb\u8aaa\u4f0a\u7d22\u5bd3\u8a0001\",\"type\":6,\"mediaId\":118274,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":300,\"publisher\":\"Sample Publisher B\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118278/118278media_cover_image_xl.jpg\",\"productId\":118278,\"keywords\":[\"\u97f3\u6a94\"],\"author\":\"demo-user2,\",\"coverImageurl\":\"https://cdn.example/media/omed/118278/118278media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"\u674e\u8277\u79cb\u8aaa\u4f0a\u7d22\u5bd3\u8a0002\",\"type\":6,\"mediaId\":118278,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":300,\"publisher\":\"Sample Publisher B\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118343/118343media_cover_image_xl.jpg\",\"productId\":118343,\"keywords\":[\"Sample Publisher D\"],\"author\":\"demo-user1\",\"coverImageurl\":\"https://cdn.example/media/omed/118343/118343media_cover_image_l.jpg\",\"publishDate\":1537113600000,\"title\":\"Sample Publisher D-1\",\"type\":6,\"mediaId\":118343,\"categoryFamily\":[1001,1007],\"triable\":\"Y\",\"price\":100,\"subtitle\":\"Sample Publisher D-1\",\"publisher\":\"Sample Publisher D\",\"documentId\":0,\"categoryId\":1007,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118178/118178media_cover_image_xl.jpg\",\"productId\":118178,\"keywords\":[\"\u5e36\u8457\u807d\",\"\u624b\u6ed1\",\"\u55ae\u624b\",\"\u6ed1\u98fd\u8b80\",\"DemoBrand\"],\"author\":\"demo-user3,\",\"coverImageurl\":\"https://cdn.example/media/omed/118178/118178media_cover_image_l.jpg\",\"publishDate\":1533484800000,\"title\":\"[\u5f71\u7247]-DemoBrand\u6ed1\u98fd\u8b80-\u55ae\u624b\u6ed1\u5e36\u8457\u807d\",\"type\":6,\"mediaId\":118178,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":25,\"subtitle\":\"[\u5f71\u7247]-DemoBrand\u6ed1\u98fd\u8b80-\u55ae\u624b\u6ed1\u5e36\u8457\u807d-subtitle\",\"publisher\":\"DemoBrand-\u51fa\u7248\u793e2\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118206/118206media_cover_image_xl.jpg\",\"productId\":118206,\"keywords\":[\"\u97f3\u6a94\"],\"author\":\"demo-user2,\",\"coverImageurl\":\"https://cdn.example/media/omed/118206/118206media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"[\u6e2c\u8a66]Sample Series 05\",\"type\":6,\"mediaId\":118206,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":150,\"publisher\":\"Sample Publisher E\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":false,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118241/118241media_cover_image_xl.jpg\",\"productId\":118241,\"keywords\":[\"\u97f3\u6a94\"],\"author\":\"demo-user2,\",\"coverImageurl\":\"https://cdn.example/media/omed/118241/118241media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"[\u6e2c\u8a66]Sample Series 06\",\"type\":6,\"mediaId\":118241,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":0,\"publisher\":\"Sample Publisher E\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118246/118246media_cover_image_xl.jpg\",\"productId\":118246,\"keywords\":[\"\u97f3\u6a94\"],\"author\":\"demo-user2,\",\"coverImageurl\":\"https://cdn.example/media/omed/118246/118246media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"[\u6e2c\u8a66]Sample Series 07\",\"type\":6,\"mediaId\":118246,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":400,\"publisher\":\"Sample Publisher E\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118197/118197media_cover_image_xl.jpg\",\"productId\":118197,\"keywords\":[\"\u97f3\u6a94\"],\"author\":\"Sample Publisher E,Sample Publisher E\",\"coverImageurl\":\"https://cdn.example/media/omed/118197/118197media_cover_image_l.jpg\",\"publishDate\":1533657600000,\"title\":\"[\u6e2c\u8a66]Sample Series 01\",\"type\":6,\"mediaId\":118197,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":150,\"publisher\":\"Sample Publisher E\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118201/118201media_cover_image_xl.jpg\",\"productId\":118201,\"keywords\":[\"\u97f3\u6a94\"],\"author\":\"demo-user2,\",\"coverImageurl\":\"https://cdn.example/media/omed/118201/118201media_cover_image_l.jpg\",\"publishDate\":1533657600000,\"title\":\"[\u6e2c\u8a66]Sample Series 02\",\"type\":6,\"mediaId\":118201,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":120,\"publisher\":\"Sample Publisher E\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118202/118202media_cover_image_xl.jpg\",\"productId\":118202,\"keywords\":[\"\u97f3\u6a94\"],\"author\":\"Sample Publisher E\",\"coverImageurl\":\"https://cdn.example/media/omed/118202/118202media_cover_image_l.jpg\",\"publishDate\":1533657600000,\"title\":\"[\u6e2c\u8a66]Sample Series 03\",\"type\":6,\"mediaId\":118202,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":180,\"publisher\":\"Sample Publisher E\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118203/118203media_cover_image_xl.jpg\",\"productId\":118203,\"keywords\":[\"\u97f3\u6a94\"],\"author\":\"Sample Publisher E\",\"coverImageurl\":\"https://cdn.example/media/omed/118203/118203media_cover_image_l.jpg\",\"publishDate\":1533657600000,\"title\":\"[\u6e2c\u8a66]Sample Series 04\",\"type\":6,\"mediaId\":118203,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":200,\"publisher\":\"Sample Publisher E\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}," +
                        "{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118167/118167media_cover_image_xl.jpg\",\"productId\":118167,\"keywords\":[\"\u95dc\u9375\u5b57\u6a19\u7c64\"],\"author\":\"demo-user1\",\"coverImageurl\":\"https://cdn.example/media/omed/118167/118167media_cover_image_l.jpg\",\"publishDate\":1533225600000,\"title\":\"\u6bcf\u9031\u4e00\u672c\u8b80\u66f8\u8a08\u756b1\",\"type\":6,\"mediaId\":118167,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":100,\"subtitle\":\"\u6c92\u6642\u9593\u8b80\u5b8c\u4e00\u672c\u66f8? 10\u5206\u9418\u8b93\u4f60\u5feb\u901f\u5438\u6536\",\"publisher\":\"Sample Publisher E\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}" +
                        "],\"count\":18}")
        }

        // A missing or unsuccessful result ends the job with loading cleared and nothing added to
        // the list.
        if (result == null || !(result.isSuccess)) {
            relateVideoListView.loading = false
            return
        }

        if (result.isSuccess) {
            val resultBean = result.resultBean as QueryResultBean
            // An empty data list returns early with loading left true, so nothing is posted to the
            // UI thread.
            if (resultBean.getData().size == 0) {
                relateVideoListView.loading = true
                return
            }
        }

        val resultBean = result.resultBean as QueryResultBean

        for (data in resultBean.getData()) {
            // Each entry uses mediaId, or productId when mediaId is null. The other missing fields
            // become "" before the ImageModel is built, and price is stored as its string form.
            val mediaId = data.mediaId?:data.productId
            val type = data.type?:""
            val coverUrl = data.largeCoverImageUrl?:""
            val title = data.title?:""
            val productName = data.author?:""
            val feeLevel = data.paperPrice?:""
            val price = data.price?:""
            relateVideoListView.imageModelArrayList.add(ImageModel(mediaId, type, coverUrl, title, productName, feeLevel, price.toString()))
        }

        // The entries are added to imageModelArrayList first. The posted ShowLoadingTask then runs
        // on the view's UI thread.
        relateVideoListView.post(ShowLoadingTask(relateVideoListView)) // launch to UI thread
    }

    /**
     * Count the items of the first or the second folder list of the bookcase and report the size on the UI thread.
     */
    private fun startFolderSizeTask() {
        val bookcaseItemsModuleFragment = param1 as BookcaseItemsModuleFragment
        val resultCallback = param2 as (Int) -> Unit
        val position = param3

        // Both lists returned by partitionBookcaseFolders must be ArrayLists, or the casts below throw
        // ClassCastException.
        val bookList = bookcaseItemsModuleFragment.secondActionTracker.partitionBookcaseFolders()

        // An IntRef holds the count so the lambda passed to runOnUiThread can read it. The first
        // assignment is always replaced by the if/else below.
        val size = Ref.IntRef()
        size.element = (bookList.first as ArrayList<*>).size
        // For example, position 1 with a first list of 5 folders reports 5. Position 0 or 2
        // reports the size of the second list.
        if (position == 1) {
            size.element = (bookList.first as ArrayList<*>).size
        } else {
            size.element = (bookList.second as ArrayList<*>).size
        }

        val activity = bookcaseItemsModuleFragment.activity
        // When the fragment has no activity, activity is null and the callback is never called.
        activity?.runOnUiThread { resultCallback(size.element) }
    }

    /**
     * Handle a result returned to the reader: reload the book, follow an inner link,
     * go to a bookmark, or go to the page the preview was showing.
     */
    private fun startHandleActivityResultTask() {
        val epubReaderActivity = param1 as EPubReaderActivity
        val intent = param2 as Intent?
        val presenter = epubReaderActivity.presenter
        // The book is reloaded with its current preview flag and galmeLixBoundaries. After that
        // the bookmarks are loaded, and the position is then read from the intent's "chapter" and
        // "page" extras.
        if (param3 == RESULT_RELOAD_BOOK) {
            presenter.loadEpubBook(intent, presenter.epubBook.isPreview, presenter.epubBook.galmeLixBoundaries)
            presenter.loadBookmarks()
            presenter.activity.handleResultPosition(intent, "chapter", "page")
        } else if (param3 == TYPE_TABLE_CONTENT) {
            if (intent?.hasExtra("innerLink") == true) {
                val url = intent.getStringExtra("innerLink")
                var link = ""
                if (url != null) {
                    link = url
                }

                // The part before the first "#" names the chapter file, and the part after it is
                // passed to gotoPage as a string. Without "#", the page is 0.
                if (link.contains("#")) {
                    // For "OEBPS/ch02.xhtml#sec1", the file name is "ch02.xhtml" and the anchor is
                    // "sec1". For "a/b.xhtml#x#y", the anchor is "x#y".
                    val chapterIndexSTR = link.substringBefore("#").substringAfterLast("/")
                    val pageIndex = link.substringAfter("#")
                    val chapterIndex = presenter.epubBook.findChapterIndexByFileName(chapterIndexSTR)
                    presenter.activity.epubWebview.gotoPage(chapterIndex, pageIndex)
                } else {
                    // substringAfterLast returns the whole string when it has no "/". A missing
                    // extra therefore looks up an empty file name.
                    val chapterIndexSTR = link.substringAfterLast("/")
                    val chapterIndex = presenter.epubBook.findChapterIndexByFileName(chapterIndexSTR)
                    presenter.activity.epubWebview.gotoPage(chapterIndex, 0)
                }
            }
        } else if (param3 == TYPE_NOTE) {
            if (intent?.hasExtra("bookmark") == true) {
                // The cast throws when the extra is missing or is not a Bookmark.
                val bookmark = intent.getSerializableExtra("bookmark") as Bookmark
                val type = bookmark.type
                // Plain notes jump by their stored percentage, converted to Double. New notes and
                // highlights reset the page state and jump using the whole bookmark. Any other
                // type leaves the view unchanged.
                if (type == "note") {
                    val chapterIndex = bookmark.chapterIndex.toInt()
                    val percentage = bookmark.percentage
                    presenter.activity.clearNoteIcons()
                    presenter.activity.epubWebview.gotoPage(chapterIndex, percentage.toDouble())
                } else if (type == "new_note" || type == "highlight") {
                    val chapterIndex = bookmark.chapterIndex.toInt()
                    presenter.activity.clearNoteIcons()
                    val epubWebview = presenter.activity.epubWebview
                    epubWebview.resetPageState()
                    epubWebview.gotoPage(chapterIndex, bookmark)
                }
            }
        } else if (param3 == TYPE_DOWNLOADED_BOOK) {
            // The first test is true whenever the intent is non-null. The second test then
            // requires the "EPubBook" extra.
            if (intent?.hasExtra("EPubBook") != null && intent.hasExtra("EPubBook")) {
                val epubbook = intent.getSerializableExtra("EPubBook")
                // Only a serialized NAEpubbook is used. Its chapter and page indices give the
                // target page after the note icons are cleared, the bookmarks are reloaded and the
                // page state is reset.
                if (epubbook is NAEpubbook) {
                    val chapterIndex = epubbook.referenceCurrentChapterIndexFromMainEpubWebview
                    val pageIndex = epubbook.referenceCurrentPageIndexFromMainEpubWebView
                    presenter.activity.clearNoteIcons()
                    presenter.loadBookmarks()
                    val epubWebview = presenter.activity.epubWebview
                    epubWebview.resetPageState()
                    epubWebview.gotoPage(chapterIndex, pageIndex)
                }
            }
        }
    }

    /**
     * Search the chapters, starting at chapter [param3], for the longest leading or trailing part
     * of the searched string and pass the found chapter and text to the callback.
     */
    private fun startFindReferenceLocationTask() {

        // Each candidate string is added at most once. It is paired with the lowest chapter at or
        // after param3 whose content contains it, because the chapter loop breaks on the first
        // match.
        val resultCallback = param1 as (Pair<Int, String>) -> Unit
        val str = param2 as String

        val result = ArrayList<Pair<Int, String>>()

        // leading parts of the string, matched against the chapter html
        for (i in str.length downTo 1) {
            // Prefixes are tried longest first, down to one character at i = 1. For "abc" they
            // are "abc", "ab" and "a".
            val value = str.substring(0, i)
            // The loop starts at chapter 0, but the position >= param3 test skips the earlier
            // chapters. The starting point therefore limits which chapters can match but not how
            // many are scanned.
            for (position in 0 until SearchPageCache.chapterCount) {
                val pageHtml = SearchPageCache.getPageHtml(position)
                // A chapter with no cached HTML, where getPageHtml returns null, never matches.
                if (pageHtml != null && pageHtml.contains(value) && position >= param3) {
                    result.add(Pair(position, value))
                    break
                }
            }
        }

        // trailing parts of the string, matched against the chapter html
        for (i in str.length downTo 0) {
            // The skip condition removes i = length, since begin is then -1, and i = 0, since
            // begin is then at or past end. Suffixes run from length - 1 characters down to 1. For
            // "abc" they are "bc" and "c". The full string was already tried as a prefix.
            val begin = str.length - i - 1
            val end = str.length - 1
            if (begin < 0 || end < 0 || begin >= end) {
                continue
            }

            val value = str.substring(str.length - i, str.length)
            for (position in 0 until SearchPageCache.chapterCount) {
                val pageHtml = SearchPageCache.getPageHtml(position)
                if (pageHtml != null && pageHtml.contains(value) && position >= param3) {
                    result.add(Pair(position, value))
                    break
                }
            }
        }

        // The plain-text search runs only when no HTML match was found. It uses the same prefix
        // and suffix steps against getPageText.
        if (result.size == 0) {
            // leading parts of the string, matched against the chapter text; the empty prefix at
            // i = 0 keeps the first chapter from param3 as the answer when nothing else matches.
            for (i in str.length downTo 0) {
                val value = str.substring(0, i)
                for (position in 0 until SearchPageCache.chapterCount) {
                    val pageText: String? = SearchPageCache.getPageText(position)
                    if (pageText != null && pageText.contains(value) && position >= param3) {
                        result.add(Pair(position, value))
                        break
                    }
                }
            }

            // trailing parts of the string, matched against the chapter text
            for (i in str.length downTo 0) {
                // The same bounds as in the HTML suffix loop apply here, so only suffixes of
                // length - 1 down to 1 characters are tried.
                val begin = str.length - i - 1
                val end = str.length - 1
                if (begin < 0 || end < 0 || begin >= end) {
                    continue
                }

                val value = str.substring(str.length - i, str.length)
                for (position in 0 until SearchPageCache.chapterCount) {
                    val pageText = SearchPageCache.getPageText(position)
                    if (pageText != null && pageText.contains(value) && position >= param3) {
                        result.add(Pair(position, value))
                        break
                    }
                }
            }
        }

        // After sorting with PairLengthComparator, the last entry is the one reported.
        if (result.size > 1) {
            result.sortWith(PairLengthComparator() as Comparator<in Pair<Int, String>>)
        }

        // Pair(0, "") is reported only when no chapter from param3 onward had any content to
        // match, including when str is empty.
        if (result.size == 0) {
            resultCallback(Pair(0, ""))
        } else {
            resultCallback(result.last()) // notify listener.
        }
    }

    /**
     * Get the decrypted content of a chapter and pass it to the callback on the UI thread.
     *
     * @param in_index chapter index.
     */
    private fun startQueryChapterCountTask(epubWebview: NAEpubWebview, complete: (String?) -> Unit, in_index: Int) {
        // Decryption runs on the calling thread. Only the callback is moved to the UI thread,
        // through the BackgroundTask posted to the web view.
        val content = epubWebview.getDecryptedContentForPage(in_index)
        epubWebview.post(BackgroundTask(complete, content, 7)) // launch to UI thread.
    }

    /**
     * Pass the page count of a chapter to the preview activity, 0 when it is missing.
     *
     * @param in_index chapter index
     */
    private fun startQueryChapterCountResultTask(epubWebview: NAEpubWebview, totalPagesStr: String?, in_index: Int) {
        // "12" is reported as 12. A string that is not a plain integer, such as "12.0", makes
        // toInt throw NumberFormatException. A listener that is not an EpubReaderPreviewActivity
        // makes the cast throw, and a null listener means nothing is reported.
        if (totalPagesStr != null) {
            val listener = epubWebview.evaluatePagesListener
            if (listener != null) {
                (listener as EpubReaderPreviewActivity).onPageCountReady(in_index, totalPagesStr.toInt()) // callback listener.
            }
        } else {
            val listener = epubWebview.evaluatePagesListener
            if (listener != null) {
                (listener as EpubReaderPreviewActivity).onPageCountReady(in_index, 0) // callback listener.
            }
        }
    }

    /**
     * Moves the reader's web view to the page index in param3 with the keyword query from param2.
     */
    private fun startReloadNoteTask() {
        val presenter = param1 as ReaderPresenter
        val in_pageIndex = param3
        val keyword = param2 as KeywordQuery

        presenter.activity.epubWebview.gotoPage(in_pageIndex, keyword)
    }

    /**
     * After a render error, show the download dialog when it took too long, mark the page
     * as not loaded and schedule a retry for the image.
     */
    private fun startRenderErrorTask() {
        val activity = param1 as QuadeRoActivity
        val position = param3
        val imageView = param2 as JPGView?

        val currentTimeMillis = System.currentTimeMillis()
        val startTime = activity.renderStartTime
        // The dialog needs a recorded start time, so 0 means rendering has not started. For
        // example, a start of 10000 ms, a current time of 40000 ms and a timeout of 30000 ms gives
        // 30000 >= 30000, so the dialog is shown.
        if (currentTimeMillis - startTime >= activity.renderTimeout && startTime != 0L) {
            BugReportLogger.logToFileAsync(activity, "user", "Defect #77203 setRenderError showReDownloadDialog startTime$startTime")
            activity.showReDownloadDialog(activity.downloadTarget)
        }

        // The !! operators throw when the activity has no quadeRo or no pages adapter. The size
        // check keeps an out-of-range position from touching the pages list.
        val pagesAdapter = activity.quadeRo!!.pagesAdapter!!
        if (position < pagesAdapter.pages.size) {
            val pagesAdapter1 = activity.quadeRo!!.pagesAdapter!!
            pagesAdapter1.pages[position].loaded = false
        }

        // Without a network, the page is still marked not loaded, but no retry is scheduled.
        if (NetworkChecker.getInstance().isNetworkAvailable(activity)) {
            val retryTimer = activity.retryTimer
            // A cancelled Timer cannot schedule new tasks. Any existing timer is therefore
            // cancelled, purged and replaced with a new daemon Timer, so only one retry loop is
            // active at a time.
            if (retryTimer == null) {
                activity.retryTimer = Timer(true)
            } else {
                retryTimer.cancel()
                activity.retryTimer!!.purge()
                activity.retryTimer = Timer(true)
            }
            // RetryLoadTask first runs after 1 second and then every second until the timer is
            // cancelled.
            if (imageView != null) {
                activity.retryTimer!!.schedule(activity.RetryLoadTask(imageView, position), 1000L, 1000L)
            }
        }
    }

    /**
     * destroy item task
     *
     * @param recycleBitmap  bitmap of the page, may be null
     * @param in_index       page position
     */
    private fun startDestroyItemTask(recycleBitmap: Bitmap?, pageAdapter: PageAdapter, in_index: Int) {
        // param1 only decides whether the log line reports a bitmap. The adapter's recycleView
        // receives the image view stored for the page position.
        try {
            val resultBitmap = (recycleBitmap != null)
            BugReportLogger.logVerbose("testPageRecycle", "recycleDestroyItem mPosition " + in_index + " resultBitmap " + resultBitmap)

            // An out-of-range index or a failure inside recycleView is caught below. The failure
            // is logged to the file, to ErrorLogger and to the stack trace, and is not rethrown.
            pageAdapter.recycleView(pageAdapter.pages[in_index].imageView)
        } catch (e: Exception) {
            BugReportLogger.logToFileAsync(pageAdapter.context, "user", "PReader adapter 386 $e")
            ErrorLogger.logMessage("catch exception!! PReader adapter 386")
            ErrorLogger.logException(pageAdapter.context, e)
            e.printStackTrace()
        }
    }

    /**
     * Mark the chapter as ready, query its page count and add the highlight and note spans of its user marks.
     */
    private fun startUpdateChapterStartsAtPageTask(epubWebview: NAEpubWebview, totalPages: Any?, in_index: Int) {

        // chapterReady is set before the page count is queried and before the mark spans are
        // requested.
        epubWebview.chapterReady = true
        BugReportLogger.logWarning("NAEpubWebview", "page : $totalPages showing content end")

        // totalPages is passed through unchanged, with whatever type it arrived with.
        epubWebview.queryPageCount(totalPages)

        // Only marks of type "highlight" and "new_note" add a span. They differ only in the class
        // name and the callback. Any other type is skipped.
        val bookmarkArray = epubWebview.epubbook.getUsermarksForChapter(in_index)

        if (bookmarkArray.size > 0) {
            for (bookmark in bookmarkArray) {
                val type = bookmark.type
                // Eight single-quoted arguments are sent in a fixed order: the start container and
                // offset, the end container and offset, the selected text, the note content, the
                // class name and the mark id. Each goes through jsString, so the text it's becomes
                // it\'s and cannot end the literal early.
                if (type == "highlight") {
                    epubWebview.evaluateJavascript("addUserMarkSpan ('" +
                            jsString(bookmark.startContainer) + "','" + jsString(bookmark.startOffset) + "','" + jsString(bookmark.endContainer) + "','" +
                            jsString(bookmark.endOffset) + "','" + jsString(bookmark.selectedText) + "','" + jsString(bookmark.noteContent) + "','" +
                            jsString(epubWebview.highlightClassName) + "','" +
                            jsString(bookmark.markId) + "');", LegacyJsCallback.INSTANCE_0 as android.webkit.ValueCallback<String>)
                } else if (type == "new_note") {
                    epubWebview.evaluateJavascript("addUserMarkSpan ('" + jsString(bookmark.startContainer) + "','" +
                            jsString(bookmark.startOffset) + "','" +
                            jsString(bookmark.endContainer) + "','" +
                            jsString(bookmark.endOffset) + "','" +
                            jsString(bookmark.selectedText) + "','" +
                            jsString(bookmark.noteContent) + "','" +
                            jsString(epubWebview.noteClassName) + "','" +
                            jsString(bookmark.markId) + "');", JsResultCallback.INSTANCE_3 as android.webkit.ValueCallback<String>)
                }
            }
        }
    }

    /**
     * Escape a value for use inside a quoted JavaScript string literal.
     */
    private fun jsString(value: Any?): String {
        // Kotlin's toString on a null value returns "null", so a missing field reaches JavaScript
        // as the string 'null'.
        val text = value.toString()
        // The 16 extra characters give room for a few escapes before the builder has to grow.
        val sb = StringBuilder(text.length + 16)
        for (c in text) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> if (c < ' ') sb.append(String.format("\\u%04x", c.code)) else sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Load the start page of a chapter.
     *
     * @param complete        called by the web view client when loading is done
     * @param in_chapterIndex chapter index.
     */
    private fun startDecryptPageTask(epubWebview: NAEpubWebview, complete: () -> Unit, in_chapterIndex: Int) {
        // The background is set before loading so the view shows the reader's color while the page
        // loads.
        epubWebview.setWebviewBackgroundColor()

        // The new client is installed before loadUrl so that this load reports to complete.
        // pageLoaded is cleared so that any earlier true value is reset before the new page loads.
        epubWebview.setWebViewClient(ChapterLoadWebViewClient(epubWebview, complete)) // reset listener.
        epubWebview.pageLoaded = false
        epubWebview.loadUrl("file://" + epubWebview.epubbook.getHTMLChapterFilesFolderPath(in_chapterIndex) + "/" + "firststart.html")
    }

    /**
     * The first group of constants selects the job in run(). The second group is compared only
     * against param3 of the activity-result job.
     */
    private companion object {

        /**
         * The type codes run from 0 to 11, and each has exactly one public constructor that
         * produces it.
         */
        private const val TYPE_RELATE_VIDEO_LIST = 0
        private const val TYPE_RELOAD_BOOKSHELF_DATA = 1
        private const val TYPE_SEARCH_LAST_PARAGRAPH = 2

        private const val TYPE_FIND_CHAPTER_INDEX_AND_PAGE_INDEX = 3
        private const val TYPE_RELOAD_NOTE = 4

        private const val TYPE_FIND_REFERENCE_LOCATION = 5
        private const val TYPE_QUERY_CHAPTER_COUNT = 6
        private const val TYPE_QUERY_CHAPTER_COUNT_RESULT = 7

        private const val TYPE_UPDATE_CHAPTER_STARTS_AT_PAGE = 8
        private const val TYPE_DECRYPT_PAGE = 9
        private const val TYPE_RENDER_ERROR = 10
        private const val TYPE_DESTROY_ITEM = 11

        /**
         * These values are compared against param3, not type. TYPE_TABLE_CONTENT therefore shares
         * the value 1 with TYPE_RELOAD_BOOKSHELF_DATA without any clash.
         */
        private const val RESULT_RELOAD_BOOK = 0
        private const val TYPE_TABLE_CONTENT = 1
        private const val TYPE_NOTE = 2
        private const val TYPE_DOWNLOADED_BOOK = 1001
    }
}
