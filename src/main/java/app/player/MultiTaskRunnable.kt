/*
 * Bundles about thirty unrelated jobs into one Runnable. Each constructor stores a fixed task id
 * and three untyped arguments, and run() switches on that id, casts the arguments back to what
 * that constructor took, and does the matching work. Several jobs come in two halves: blocking
 * work runs on the calling thread, then a second instance or helper task is posted to a view,
 * handler or activity so the result is applied on that object's thread. Task 2 posts task 3, and
 * task 11 schedules task 12. Ids 19 to 28 call private methods, and any id outside 0 to 28 falls
 * to the search-result display.
 */
package app.player

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.collection.SimpleArrayMap
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.MediaModels
import app.api.ApiBase
import app.api.DeviceApi
import app.api.DigestApi
import binding.BindingResultCallback
import app.bookcase.BookcaseCache
import app.cache.ImageCache
import app.callback.ResultCallback
import elmetec.CategoryCache
import com.example.pubushow.VideoShowView
import com.example.pubushow.bottomview.RelateVideoListView
import com.google.vr.sdk.widgets.video.VrVideoView
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.beans.CommonBean
import com.caldenor.bookInfo.CommentAPIModel
import com.caldenor.prisaria.DigestContentActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.MediaDetailActivity
import com.caldenor.prisaria.PublisherTemplateActivity
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.manager.BookcaseContentManager
import com.caldenor.prisaria.memberCenterMVP.DeviceBindingActivity
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.epubreader.epubReaderMVP.EpubReaderSearchActivity
import com.caldenor.library.R
import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.BookDetailBean
import com.caldenor.network.beans.DigestArticleBean
import com.caldenor.network.beans.MoreChannelListDetail
import com.caldenor.network.beans.QueryResultBean
import com.caldenor.network.beans.TrackListBean
import com.caldenor.network.beans.sub.ActionData
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.network.beans.sub.BindingDeviceDetail
import com.caldenor.view.CommonStatusView
import com.caldenor.view.LoadingView
import app.network.DomainProvider
import app.contentstore.ContentStorePagedAdapter
import app.contentstore.model.ContentStoreItemInfo
import account.ArticleHelper
import account.DispatchRunnable
import account.DigestArticleManager
import account.LbsManager
import account.AppInitializer
import account.ResultCache
import account.RunnableAction
import app.bookshelf.folder.DatabaseHolder
import app.crop.PubuDialogBuilder
import app.store.DigestAdapter
import app.download2.DownloadInfo
import kotlin.jvm.internal.Ref
import app.account.BindingCheckTask
import app.account.BindingFaultDialogTask
import app.account.BindingManager
import app.account.LoginManager
import app.account.OverLimitDialogTask
import member.actions.DeviceBindingTask
import member.actions.MemberCenterDialogListener
import app.memberui.MemberCenterPresenter
import app.epub.ReaderActivityTask
import app.epub.html.KeywordQuery
import parser.JsonListParser
import app.cache3.ObjectHolder
import app.digest.ChooseSubscribeFragment
import app.prisaria.listeners.BindingStateUpdateTask
import app.util.AppUtils
import app.util.BugReportLogger
import app.util.AppUtilsKt
import app.util.DeviceUtils
import app.util.DeviceInfo
import app.util.GtRegistration
import app.util.ResultRunnable
import app.subtitle.SubtitleLoader
import app.task.ShowLoadingTask
import app.task.DispatchTask
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.ExecutorService

/**
 * A Runnable whose behaviour is chosen entirely by the constructor used. There is no shared
 * mutable state in the instance itself; all state lives in the objects passed in, such as the Ref
 * holders that let one half of a chained task hand values to the other half.
 */
class MultiTaskRunnable : Runnable {
    /**
     * Branch selector for run(), set exactly once by each constructor to a value from 0 to 29. The
     * value 29 has no explicit branch and reaches the else case, so adding a new id means adding a
     * branch before else.
     */
    @JvmField
    val taskId: Int
    /**
     * The three argument slots are typed Any? and mean different things per taskId, so every read
     * in run() is a cast. The slot a value lands in does not always follow parameter order, so a
     * constructor and its branch must be changed together or run() fails with a
     * ClassCastException.
     */
    @JvmField
    val firstArg: Any?
    @JvmField
    val secondArg: Any?
    @JvmField
    val thirdArg: Any?

    constructor(context: Context, digestAdapter: DigestAdapter, complete: (String) -> Unit) {
        // Task 10. run() reads the context's cache directory path on the current thread and passes
        // it to complete through the adapter's handler, so complete runs on that handler's thread.
        taskId = 10
        firstArg = context
        secondArg = digestAdapter
        thirdArg = complete
    }

    /**
     * Task 0. Loads barrages for the media the view is currently showing and posts the list back
     * to complete through the view. run() throws if the view has no current media info, because of
     * the !! there.
     */
    constructor(model: SubtitleLoader, videoShowView: VideoShowView, complete: (ArrayList<DanmakuInfo>) -> Unit) {
        taskId = 0
        firstArg = model
        secondArg = videoShowView
        thirdArg = complete
    }

    /**
     * Task 1. The position ref is stored in thirdArg and the view in secondArg, the reverse of
     * parameter order, and run() reads them the same way. The LongRef's element is read only when
     * run() executes, so a caller may still change it after constructing the task.
     */
    constructor(mid: String, position: Ref.LongRef, videoShowView: VideoShowView) {
        taskId = 1
        firstArg = mid
        thirdArg = position
        secondArg = videoShowView
    }

    /**
     * Task 2. Loads subtitle tracks on the current thread, then posts a task 3 built from the same
     * view and callback. The view goes to secondArg and mid to firstArg here too.
     */
    constructor(videoShowView: VideoShowView, mid: String, completeCallBack: (ArrayList<MediaTrack>) -> Unit) {
        taskId = 2
        secondArg = videoShowView
        firstArg = mid
        thirdArg = completeCallBack
    }

    /**
     * Task 3, the second half of task 2. The ref's element must already hold an
     * ArrayList<MediaTrack> when this runs, since run() casts it without a check.
     */
    constructor(videoShowView: VideoShowView, sutitleInfoList: Ref.ObjectRef<*>, completeCallBack: (ArrayList<MediaTrack>) -> Unit) {
        taskId = 3
        secondArg = videoShowView
        firstArg = sutitleInfoList
        thirdArg = completeCallBack
    }

    /**
     * Task 4. Starts VR video playback from the item's m3u URL. complete is called only when
     * loading does not throw.
     */
    constructor(info: MediaItem, videoView: VrVideoView, complete: () -> Unit) {
        taskId = 4
        firstArg = info
        secondArg = videoView
        thirdArg = complete
    }

    /**
     * Task 5. Fills the related-video list from cache, server or built-in data, then posts a
     * ShowLoadingTask to the list view.
     */
    constructor(relateVideoListView: RelateVideoListView, mid: String, loadingView: LoadingView) {
        taskId = 5
        firstArg = relateVideoListView
        secondArg = mid
        thirdArg = loadingView
    }

    /**
     * Task 6. Decides whether publisher appears in a cached track list and updates the activity on
     * its UI thread. A null cache result makes run() do nothing.
     */
    constructor(cacheTrackList: Result<*>?, publisher: String?, activity: MediaDetailActivity) {
        taskId = 6
        firstArg = cacheTrackList
        secondArg = publisher
        thirdArg = activity
    }

    /**
     * Task 7. Looks up the display name of categoryId in the category map that fits the activity's
     * product type, then hands the name to nextTask.
     */
    constructor(activity: MediaDetailActivity, categoryId: String, nextTask: ResultRunnable<String>) {
        taskId = 7
        firstArg = activity
        secondArg = categoryId
        thirdArg = nextTask
    }

    /**
     * Task 8. Lays out the comment section of the detail screen from a comment result, choosing
     * column count and sizes by device form and orientation.
     */
    constructor(commentResult: Result<*>?, activity: MediaDetailActivity, mediaDetail: BookDetailBean) {
        taskId = 8
        firstArg = commentResult
        secondArg = activity
        thirdArg = mediaDetail
    }

    /**
     * Task 9. Writes the related-category label and binds its link. run() reads categoryId with a
     * cast to a non-null String.
     */
    constructor(activity: MediaDetailActivity, categoryName: String?, categoryId: String?) {
        taskId = 9
        firstArg = activity
        secondArg = categoryName
        thirdArg = categoryId
    }

    /**
     * Task 11. Submits a new paged list to the adapter, remembers whether the grid was scrolled to
     * the top, and schedules task 12 on the status view.
     */
    constructor(fragment: ContentStoreListFragment, adapter: ContentStorePagedAdapter, pagedList: PagedList<*>?) {
        taskId = 11
        firstArg = fragment
        secondArg = adapter
        thirdArg = pagedList
    }

    /**
     * Task 12, the delayed half of task 11. It receives the same paged list and the top-of-list
     * flag that task 11 recorded.
     */
    constructor(fragment: ContentStoreListFragment, pagedList: PagedList<*>?, lastIsOnTop: Ref.BooleanRef) {
        taskId = 12
        firstArg = fragment
        secondArg = pagedList
        thirdArg = lastIsOnTop
    }

    /**
     * Task 13. Forwards both category lists and the fragment to
     * ChooseSubscribeFragment.applyCategories, which takes them in the order allCategories,
     * fragment, selected.
     */
    constructor(selected: ArrayList<*>, allCategories: ArrayList<*>, fragment: ChooseSubscribeFragment) {
        taskId = 13
        firstArg = selected
        secondArg = allCategories
        thirdArg = fragment
    }

    /**
     * Task 14. Pushes a finished bookcase list into the fragment's adapter and views, then runs
     * nextTask. The ref lets the producer fill the list after the task is created.
     */
    constructor(fragment: BookcaseItemsModuleFragment, finalResultList: Ref.ObjectRef<*>, nextTask: () -> Unit) {
        taskId = 14
        firstArg = fragment
        secondArg = finalResultList
        thirdArg = nextTask
    }

    /**
     * Task 15. Builds download information for a bookcase entry and applies it to the given view
     * holder on the UI thread.
     */
    constructor(adapter: BookcaseAdapter, book: ElementDetail, viewHolder: BookcaseAdapter.BookcaseViewHolder) {
        taskId = 15
        firstArg = adapter
        secondArg = book
        thirdArg = viewHolder
    }

    /**
     * Task 16. Runs the device-binding check against the server and drives the binding dialogs and
     * account binding status from its answer.
     */
    constructor(adapter: BookcaseAdapter, tag: String, context: Context) {
        taskId = 16
        firstArg = adapter
        secondArg = tag
        thirdArg = context
    }

    /**
     * Task 17. Works out whether the book's channel is followed, caches that per document id in
     * the adapter and updates the icon on the UI thread.
     */
    constructor(book: ElementDetail, adapter: BookcaseAdapter, imgAttention: ImageView) {
        taskId = 17
        firstArg = book
        secondArg = adapter
        thirdArg = imgAttention
    }

    /**
     * Task 18. Syncs the two digest collection lists in turn and then calls finishListener on the
     * same thread.
     */
    constructor(manager: DigestArticleManager, context: Context, finishListener: () -> Unit) {
        taskId = 18
        firstArg = manager
        secondArg = context
        thirdArg = finishListener
    }

    /**
     * Task 19, handled by openDigest(): link, helper and context in that slot order.
     */
    constructor(link: String, articleHelper: ArticleHelper, context: Context) {
        taskId = 19
        firstArg = link
        secondArg = articleHelper
        thirdArg = context
    }

    /**
     * Task 20, handled by clearAllData(). finishListener is posted to handler rather than called
     * directly.
     */
    constructor(manager: BookcaseContentManager, handler: Handler, finishListener: () -> Unit) {
        taskId = 20
        firstArg = manager
        secondArg = handler
        thirdArg = finishListener
    }

    /**
     * Task 21, handled by updateNotifyToken(). regId is the push registration token that is
     * checked and re-sent.
     */
    constructor(manager: AppInitializer, regId: String, context: Context) {
        taskId = 21
        firstArg = manager
        secondArg = regId
        thirdArg = context
    }

    /**
     * Task 22, handled by refreshDeviceList(). Both refs must already hold their values when it
     * runs: a Result and a device list.
     */
    constructor(activity: DeviceBindingActivity, result: Ref.ObjectRef<*>, bindingDeviceList: Ref.ObjectRef<*>) {
        taskId = 22
        firstArg = activity
        secondArg = result
        thirdArg = bindingDeviceList
    }

    /**
     * Task 23, handled by confirmCancelDone(). Both orderStatus and finalMin may be null.
     */
    constructor(orderStatus: String?, activity: PubuMemberCenterActivity, finalMin: String?) {
        taskId = 23
        firstArg = orderStatus
        secondArg = activity
        thirdArg = finalMin
    }

    /**
     * Task 24, handled by buildChannelDescription(). builder is appended to in place and then
     * handed to the presenter.
     */
    constructor(channelList: ArrayList<*>, presenter: MemberCenterPresenter, builder: StringBuilder) {
        taskId = 24
        firstArg = channelList
        secondArg = presenter
        thirdArg = builder
    }

    /**
     * Task 25, handled by cacheDigestProductId(). executor is shut down at the end of that method.
     */
    constructor(digestId: String, task: ResultRunnable<String>, executor: ExecutorService) {
        taskId = 25
        firstArg = digestId
        secondArg = task
        thirdArg = executor
    }

    /**
     * Task 26, handled by openPublisherTemplate().
     */
    constructor(activity: BaseGlobalActivity, actionData: ActionData, title: String) {
        taskId = 26
        firstArg = activity
        secondArg = actionData
        thirdArg = title
    }

    /**
     * Task 27, handled by handleSwipePage(). Null events are allowed and lead to the single-tap
     * path.
     */
    constructor(activity: EPubReaderActivity, firstEvent: MotionEvent?, secondEvent: MotionEvent?) {
        taskId = 27
        firstArg = activity
        secondArg = firstEvent
        thirdArg = secondEvent
    }

    /**
     * Task 28, handled by searchEpubKeyword(). index must be non-null by the time it runs.
     */
    constructor(activity: EPubReaderActivity, index: Int?, keyword: String) {
        taskId = 28
        firstArg = activity
        secondArg = index
        thirdArg = keyword
    }

    /**
     * Task 29. It is the only id without its own branch and reaches the else case in run(), which
     * calls showSearchResults().
     */
    constructor(listener: EpubReaderSearchActivity.SearchSubmitListener, result: ArrayList<*>, keyword: String?) {
        taskId = 29
        firstArg = listener
        secondArg = result
        thirdArg = keyword
    }

    /**
     * Dispatches on taskId and restores typed values from the three slots. Lambda and generic
     * casts are unchecked: only the raw class is verified at the cast, so a wrong element type
     * fails later, when the value is used. The whole branch runs on whatever thread executes this
     * Runnable, so blocking calls here are expected to run off the UI thread.
     */
    override fun run() {
        when (this.taskId) {
            0 -> {
                val model = this.firstArg as SubtitleLoader
                val videoShowView = this.secondArg as VideoShowView
                // Erasure means this cast only checks that the slot holds a one-argument function,
                // not its parameter type.
                val complete = this.thirdArg as (ArrayList<DanmakuInfo>) -> Unit
                val currentMediaInfo = videoShowView.getCurrentMediaInfo()
                // loadBarrages returns a pair, and only its second element, the barrage list, is
                // used. The shared FlagHolder.enabled value is passed through unchanged.
                val mediaList = model.loadBarrages(currentMediaInfo!!.mediaId, FlagHolder.enabled).second
                // View.post queues the delivery on the UI thread, so complete receives the list
                // there and not on the loading thread.
                videoShowView.post(ShowLoadingTask(mediaList, ResultCallback<ArrayList<DanmakuInfo>, Unit> { complete(it) }))
            }
            1 -> {
                val mid = this.firstArg as String
                val position = this.thirdArg as Ref.LongRef
                val videoShowView = this.secondArg as VideoShowView
                // The position is read once, so the server request and the local updates below use
                // the same value.
                val positionValue = position.element
                val deviceId = DeviceInfo.getDeviceId(videoShowView.context)
                // The request carries the base parameters built from the current valid time and
                // token, plus mid, position and device id. The response is only written to the
                // log.
                val url = "https://" + ApiBase.baseUrl + "/mobile/api/media/updateposition"
                val values = ApiBase.getBaseParams(CommonBean.getValidTime().toString(), CommonBean.getToken())
                values.put("mid", mid)
                values.put("position", positionValue)
                values.put("deviceid", deviceId)
                val response = NetworkClient.doGet(ApiBase.buildGetUrl(url, values), false)
                BugReportLogger.saveLog(videoShowView.context, "user", "startUpdatePositionTask getUpdateposition result $response")

                val context = videoShowView.context
                // Position as a float. It is stored as its string form, so 30000 becomes
                // "30000.0".
                val progress = positionValue.toFloat()
                val bookcaseList = BookcaseCache.bookList
                if (bookcaseList.isNotEmpty()) {
                    // Every in-memory bookcase entry with this product id is updated, not just the
                    // first, so duplicates stay consistent.
                    for (index in 0 until bookcaseList.size) {
                        if (bookcaseList[index].productId == mid) {
                            bookcaseList[index].setPosition(progress.toString())
                            val playTime = bookcaseList[index].playTime
                            // Progress is position over play time as floats. For example, 30000 /
                            // 120000 gives 0.25. A play time of 0 gives Infinity or NaN rather
                            // than an exception.
                            bookcaseList[index].setReadingProgress(progress / playTime.toFloat())
                        }
                    }
                }

                // The local file cache and database are touched only when the stored element for
                // this id exists. Otherwise only the server and in-memory updates happen.
                val elementData = DatabaseHolder.getElement(mid)
                if (elementData != null) {
                    val calendar = Calendar.getInstance()
                    // The modification stamp uses local time at minute precision in the pattern
                    // yyyy/MM/dd HH:mm. The same string later feeds the isDateAfter comparisons.
                    val modified = SimpleDateFormat("yyyy/MM/dd HH:mm").format(calendar.time)
                    elementData.setPosition(progress.toString())
                    val playTime = elementData.playTime
                    elementData.setReadingProgress(progress / playTime.toFloat())
                    elementData.setModified(modified)
                    // When the file cache is missing or empty, this block is skipped and no file
                    // is written.
                    val cacheList = BookcaseCache.readBookListFromFile(context)
                    if (cacheList != null && cacheList.size != 0) {
                        // drop the outdated entry of this book and put the updated one in front
                        val iterator = cacheList.iterator()
                        var removed = false
                        while (iterator.hasNext()) {
                            val cachedBook = iterator.next()
                            // The cached copy is compared with isDateAfter(cached, updated), and
                            // the loop stops at the first entry that matches.
                            if (cachedBook.productId == elementData.productId && AppUtilsKt.isDateAfter(cachedBook.modified, elementData.modified)) {
                                cacheList.remove(cachedBook)
                                removed = true
                                break
                            }
                        }

                        // The updated book goes to the front only if an older copy was taken out.
                        // It is not added when the same product already leads the list. For
                        // example, a list of one older copy of this book is saved holding only the
                        // updated copy.
                        if (removed && (cacheList.isEmpty() || cacheList[0].productId != elementData.productId)) {
                            cacheList.add(0, elementData)
                        }

                        // The list is written back whether or not an entry was removed or added.
                        BookcaseCache.writeBookListToFile(context, cacheList)
                    }

                    // The product id is the only selection argument, matching the single
                    // placeholder in the query below.
                    val selectionArgs = arrayOf(elementData.productId)
                    val loanId: String
                    val loanDate: String
                    val dueDate: String
                    // Without a loan, the three loan columns are written as empty strings instead
                    // of null.
                    if (elementData.loan != null) {
                        loanId = elementData.loan.id
                        loanDate = elementData.loan.loanDate
                        dueDate = elementData.loan.dueDate
                    } else {
                        loanId = ""
                        loanDate = ""
                        dueDate = ""
                    }

                    // Values are positional and must line up one to one with the 30 names in
                    // columns. For instance, modified fills both infoMTime and mTime, and
                    // pageNumber fills both appReadingProgress and pageNum.
                    val rowValues = arrayOf(elementData.pageNumber, elementData.author, elementData.documentId, elementData.categoryId, elementData.coverImageUrl, elementData.modified, elementData.fileType, elementData.modified, elementData.title, elementData.pageNumber, elementData.productId, elementData.totalPage, elementData.type, elementData.fileVersion, elementData.elementId, elementData.position, elementData.direction, elementData.channelId, elementData.charge, loanId, loanDate, dueDate, elementData.decodeDocId, elementData.publicationId, elementData.porn, elementData.publisher, elementData.largeCoverImageUrl, elementData.publisherId, elementData.playTime, elementData.mediaId)
                    // Only the row id and its stored modification time are read, by column index 0
                    // and 1 in the loop.
                    val queryColumns = arrayOf("id", "infoMTime")
                    val columns = arrayOf("appReadingProgress", "author", "bookId", "catalog", "flag", "infoMTime", "isPDF", "mTime", "name", "pageNum", "productID", "totalPages", "type", "webFileVersion", "elementID", "position", "direction", "channelID", "charge", "loanId", "loanDate", "dueDate", "decodeDocId", "publicationId", "porn", "publisher", "largeCoverImageUrl", "publisherId", "playTime", "mediaId")
                    // The rows of the third table in tableNames are matched on productID.
                    val cursor: Cursor = DatabaseHolder.db.query(DatabaseHolder.tableNames[2], queryColumns, "productID=?", selectionArgs, null, null, null)
                    var bookIndexId = ""
                    var bookModifyTime = ""

                    // If several rows match, the values from the last row read are kept.
                    while (cursor.moveToNext()) {
                        bookIndexId = cursor.getString(0)
                        bookModifyTime = cursor.getString(1)
                        BugReportLogger.logDebug("", "checkBook id = " + cursor.getString(0))
                        BugReportLogger.logDebug("", "checkBook modify time = " + cursor.getString(1))
                    }

                    // The cursor is closed before any delete or insert on the same table.
                    cursor.close()
                    BugReportLogger.logDebug("", "checkBookData bookIndexId = $bookIndexId")
                    // An empty id means no row exists. In that case nothing is inserted, so only
                    // books already in the table are refreshed here.
                    if (bookIndexId != "") {
                        BugReportLogger.logDebug("", "book ModifyTime = $bookModifyTime")
                        BugReportLogger.logDebug("", "server ModifyTime = " + elementData.modified)
                        AppUtilsKt.isDateAfter(bookModifyTime, elementData.modified)
                        BugReportLogger.logEnd()
                        // The stored row is replaced by deleting it and inserting a full new row,
                        // so all 30 columns take the current element values.
                        if (AppUtilsKt.isDateAfter(bookModifyTime, elementData.modified)) {
                            val deleteArgs = arrayOf(bookIndexId)
                            DatabaseHolder.db.delete(DatabaseHolder.tableNames[2], "id=?", deleteArgs)
                            DatabaseHolder.db.insert(DatabaseHolder.tableNames[2], columns, rowValues)
                        }
                    }
                }
            }
            2 -> {
                val videoShowView = this.secondArg as VideoShowView
                val mid = this.firstArg as String
                val completeCallBack = this.thirdArg as (ArrayList<MediaTrack>) -> Unit
                // The ref is created empty and filled after loading, so the follow-up task can
                // read the list later.
                val sutitleInfoList = Ref.ObjectRef<Any?>()
                val videoManager = videoShowView.videoManager
                val context = videoShowView.context
                // The subtitle loader runs on the current thread with the view's context and the
                // media id.
                sutitleInfoList.element = videoManager.subtitleLoader.loadSubtitleTracks(context, mid)
                // Posting task 3 moves the assignment to the view and the callback onto the UI
                // thread.
                videoShowView.post(MultiTaskRunnable(videoShowView, sutitleInfoList, completeCallBack))
            }
            3 -> {
                val videoShowView = this.secondArg as VideoShowView
                val sutitleInfoList = this.firstArg as Ref.ObjectRef<*>
                val completeCallBack = this.thirdArg as (ArrayList<MediaTrack>) -> Unit
                // The list is stored on the view before the callback runs, so the callback already
                // sees it there.
                videoShowView.sutitleInfoList = sutitleInfoList.element as ArrayList<MediaTrack>
                completeCallBack(sutitleInfoList.element as ArrayList<MediaTrack>)
            }
            4 -> {
                val info = this.firstArg as MediaItem
                val videoView = this.secondArg as VrVideoView
                val complete = this.thirdArg as () -> Unit

                try {
                    val options = VrVideoView.Options()
                    // A fixed input type is always set. The input format below is changed only for
                    // playlist URLs.
                    options.inputType = 1
                    val lowerUrl = info.m3uURL.lowercase()
                    // The URL is lowercased first, so "M3U" and "m3u" both select the alternate
                    // format even though contains() is case-sensitive.
                    if (lowerUrl.contains("m3u", false)) {
                        options.inputFormat = 2
                    }

                    val uri = Uri.parse(info.m3uURL)
                    // Loading reads the original, not the lowercased, URL string.
                    videoView.loadVideo(uri, options)
                    complete.invoke()
                } catch (e: Exception) {
                    // Any exception from option setup, parsing or loading posts the failure task
                    // to the view, and complete is then never called.
                    videoView.post(VideoLoadFailedTask(videoView))
                }
            }
            5 -> {
                val relateVideoListView = this.firstArg as RelateVideoListView
                val mid = this.secondArg as String
                val loadingView = this.thirdArg as LoadingView
                val context = relateVideoListView.context
                // The domain selects the cache area, and results are parsed as QueryResultBean.
                val domain = DomainProvider.getDomain(relateVideoListView.context)
                val cache = ResultCache(context, domain, QueryResultBean::class.java)
                // Cache key is a fixed prefix, the media id and "0". For example, mid "42" gives
                // "startGetLikeVideoTask420". Entries older than the view's cacheHours count as a
                // miss.
                var result = cache.getFromCache("startGetLikeVideoTask" + mid + "0", relateVideoListView.cacheHours)
                // The server is asked only on a cache miss while the flag is on, requesting offset
                // 0 up to the view's totalOffset for type "M".
                if (result == null && FlagHolder.enabled) {
                    result = cache.saveAndParse("startGetLikeVideoTask" + mid + "0", relateVideoListView.loadLikeList(0, relateVideoListView.totalOffset, mid, "M"))
                }

                // without the server the list is filled with sample data
                if (!FlagHolder.enabled) {
                    result = cache.saveAndParse("startGetLikeVideoTask" + mid + "0",
                        "{\"total\":18,\"data\":[{\"chargeable\":false,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118301/118301media_cover_image_xl.jpg\",\"productId\":118301,\"keywords\":[\"聽聲辨人\"],\"author\":\"author_one,\",\"coverImageurl\":\"https://cdn.example/media/omed/118301/118301media_cover_image_l.jpg\",\"publishDate\":1535040000000,\"title\":\"聽聲辨人_試聽單元2_MIX\",\"type\":6,\"mediaId\":118301,\"categoryFamily\":[1001,1008],\"triable\":\"Y\",\"price\":0,\"publisher\":\"聽聲辨人\",\"documentId\":0,\"categoryId\":1008,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118304/118304media_cover_image_xl.jpg\",\"productId\":118304,\"keywords\":[\"聽聲辨人\"],\"author\":\"author_one\",\"coverImageurl\":\"https://cdn.example/media/omed/118304/118304media_cover_image_l.jpg\",\"publishDate\":1535040000000,\"title\":\"新必修班_AppDemo電子書城_錄影\",\"type\":6,\"mediaId\":118304,\"categoryFamily\":[1001,1008],\"triable\":\"Y\",\"price\":20,\"publisher\":\"聽聲辨人\",\"documentId\":0,\"categoryId\":1008,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118305/118305media_cover_image_xl.jpg\",\"productId\":118305,\"keywords\":[\"聽聲辨人\"],\"author\":\"author_one\",\"coverImageurl\":\"https://cdn.example/media/omed/118305/118305media_cover_image_l.jpg\",\"publishDate\":1535040000000,\"title\":\"錄影_003_巴菲特_上集\",\"type\":6,\"mediaId\":118305,\"categoryFamily\":[1001,1008],\"triable\":\"Y\",\"price\":20,\"publisher\":\"聽聲辨人\",\"documentId\":0,\"categoryId\":1008,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118306/118306media_cover_image_xl.jpg\",\"productId\":118306,\"keywords\":[\"聽聲辨人\"],\"author\":\"author_one,\",\"coverImageurl\":\"https://cdn.example/media/omed/118306/118306media_cover_image_l.jpg\",\"publishDate\":1535040000000,\"title\":\"樣本Test\",\"type\":6,\"mediaId\":118306,\"categoryFamily\":[1001,1008],\"triable\":\"Y\",\"price\":20,\"publisher\":\"聽聲辨人\",\"documentId\":0,\"categoryId\":1008,\"fileType\":\"pdf\"},{\"chargeable\":false,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118307/118307media_cover_image_xl.jpg\",\"productId\":118307,\"keywords\":[\"表演者\",\"聽聲辨人\"],\"author\":\"author_one,\",\"coverImageurl\":\"https://cdn.example/media/omed/118307/118307media_cover_image_l.jpg\",\"publishDate\":1535040000000,\"title\":\"表演者 演員_精華版\",\"type\":6,\"mediaId\":118307,\"categoryFamily\":[1001,1008],\"triable\":\"Y\",\"price\":0,\"publisher\":\"表演者\",\"documentId\":0,\"categoryId\":1008,\"fileType\":\"pdf\"},{\"chargeable\":false,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118309/118309media_cover_image_xl.jpg\",\"productId\":118309,\"keywords\":[\"音檔\"],\"author\":\"範例文化\",\"coverImageurl\":\"https://cdn.example/media/omed/118309/118309media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"說書人說伊索寓言03 (free)\",\"type\":6,\"mediaId\":118309,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":0,\"publisher\":\"範例文化\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118274/118274media_cover_image_xl.jpg\",\"productId\":118274,\"keywords\":[\"音檔\"],\"author\":\"author.two,\",\"coverImageurl\":\"https://cdn.example/media/omed/118274/118274media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"說書人說伊索寓言01\",\"type\":6,\"mediaId\":118274,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":300,\"publisher\":\"範例文化\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118278/118278media_cover_image_xl.jpg\",\"productId\":118278,\"keywords\":[\"音檔\"],\"author\":\"author.two,\",\"coverImageurl\":\"https://cdn.example/media/omed/118278/118278media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"說書人說伊索寓言02\",\"type\":6,\"mediaId\":118278,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":300,\"publisher\":\"範例文化\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118343/118343media_cover_image_xl.jpg\",\"productId\":118343,\"keywords\":[\"卡通角色\"],\"author\":\"author_one\",\"coverImageurl\":\"https://cdn.example/media/omed/118343/118343media_cover_image_l.jpg\",\"publishDate\":1537113600000,\"title\":\"卡通角色-1\",\"type\":6,\"mediaId\":118343,\"categoryFamily\":[1001,1007],\"triable\":\"Y\",\"price\":100,\"subtitle\":\"卡通角色-1\",\"publisher\":\"卡通角色\",\"documentId\":0,\"categoryId\":1007,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118178/118178media_cover_image_xl.jpg\",\"productId\":118178,\"keywords\":[\"帶著聽\",\"手滑\",\"單手\",\"示例閱讀\",\"AppDemo\"],\"author\":\"author-three,\",\"coverImageurl\":\"https://cdn.example/media/omed/118178/118178media_cover_image_l.jpg\",\"publishDate\":1533484800000,\"title\":\"[影片]-AppDemo示例閱讀-單手滑帶著聽\",\"type\":6,\"mediaId\":118178,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":25,\"subtitle\":\"[影片]-AppDemo示例閱讀-單手滑帶著聽-subtitle\",\"publisher\":\"appdemo-出版社2\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118206/118206media_cover_image_xl.jpg\",\"productId\":118206,\"keywords\":[\"音檔\"],\"author\":\"author.two,\",\"coverImageurl\":\"https://cdn.example/media/omed/118206/118206media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"[測試]名家導讀05\",\"type\":6,\"mediaId\":118206,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":150,\"publisher\":\"示範出版\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"},{\"chargeable\":false,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118241/118241media_cover_image_xl.jpg\",\"productId\":118241,\"keywords\":[\"音檔\"],\"author\":\"author.two,\",\"coverImageurl\":\"https://cdn.example/media/omed/118241/118241media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"[測試]名家導讀06\",\"type\":6,\"mediaId\":118241,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":0,\"publisher\":\"示範出版\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118246/118246media_cover_image_xl.jpg\",\"productId\":118246,\"keywords\":[\"音檔\"],\"author\":\"author.two,\",\"coverImageurl\":\"https://cdn.example/media/omed/118246/118246media_cover_image_l.jpg\",\"publishDate\":1533744000000,\"title\":\"[測試]名家導讀07\",\"type\":6,\"mediaId\":118246,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":400,\"publisher\":\"示範出版\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118197/118197media_cover_image_xl.jpg\",\"productId\":118197,\"keywords\":[\"音檔\"],\"author\":\"示範出版,示範出版\",\"coverImageurl\":\"https://cdn.example/media/omed/118197/118197media_cover_image_l.jpg\",\"publishDate\":1533657600000,\"title\":\"[測試]名家導讀01\",\"type\":6,\"mediaId\":118197,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":150,\"publisher\":\"示範出版\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118201/118201media_cover_image_xl.jpg\",\"productId\":118201,\"keywords\":[\"音檔\"],\"author\":\"author.two,\",\"coverImageurl\":\"https://cdn.example/media/omed/118201/118201media_cover_image_l.jpg\",\"publishDate\":1533657600000,\"title\":\"[測試]名家導讀02\",\"type\":6,\"mediaId\":118201,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":120,\"publisher\":\"示範出版\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118202/118202media_cover_image_xl.jpg\",\"productId\":118202,\"keywords\":[\"音檔\"],\"author\":\"示範出版\",\"coverImageurl\":\"https://cdn.example/media/omed/118202/118202media_cover_image_l.jpg\",\"publishDate\":1533657600000,\"title\":\"[測試]名家導讀03\",\"type\":6,\"mediaId\":118202,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":180,\"publisher\":\"示範出版\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118203/118203media_cover_image_xl.jpg\",\"productId\":118203,\"keywords\":[\"音檔\"],\"author\":\"示範出版\",\"coverImageurl\":\"https://cdn.example/media/omed/118203/118203media_cover_image_l.jpg\",\"publishDate\":1533657600000,\"title\":\"[測試]名家導讀04\",\"type\":6,\"mediaId\":118203,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":200,\"publisher\":\"示範出版\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"},{\"chargeable\":true,\"largeCoverImageUrl\":\"https://cdn.example/media/omed/118167/118167media_cover_image_xl.jpg\",\"productId\":118167,\"keywords\":[\"關鍵字標籤\"],\"author\":\"author_one\",\"coverImageurl\":\"https://cdn.example/media/omed/118167/118167media_cover_image_l.jpg\",\"publishDate\":1533225600000,\"title\":\"每週一本讀書計畫1\",\"type\":6,\"mediaId\":118167,\"categoryFamily\":[1001,1003],\"triable\":\"Y\",\"price\":100,\"subtitle\":\"沒時間讀完一本書? 10分鐘讓你快速吸收\",\"publisher\":\"示範出版\",\"documentId\":0,\"categoryId\":1003,\"fileType\":\"pdf\"}],\"count\":18}")
                }

                // Items are added only for a successful result. Any other outcome posts the
                // failure variant of ShowLoadingTask with the media id.
                if (result != null && result.isSuccess) {
                    val data = (result.resultBean as QueryResultBean).data
                    for (detail in data) {
                        // A null mediaId falls back to productId, so every model gets some id.
                        val mediaId = if (detail.mediaId == null) detail.productId else detail.mediaId
                        // Null fields become empty strings. Price is then passed as text, so 0
                        // becomes "0" and a missing price becomes "".
                        val type = detail.type ?: ""
                        val largeCoverImageUrl = detail.largeCoverImageUrl ?: ""
                        val title = detail.title ?: ""
                        val author = detail.author ?: ""
                        val paperPrice = detail.paperPrice ?: ""
                        val price = detail.price ?: ""
                        // New models are appended to the view's existing list, which this branch
                        // never clears.
                        val imageModelArrayList = relateVideoListView.imageModelArrayList
                        imageModelArrayList.add(MediaModels.ImageModel(mediaId, type, largeCoverImageUrl, title, author, paperPrice, price.toString()))
                    }

                    // This ShowLoadingTask overload gets the loading view and marks the success
                    // path. The other overload below gets the media id.
                    relateVideoListView.post(ShowLoadingTask(relateVideoListView, loadingView))
                } else {
                    relateVideoListView.post(ShowLoadingTask(relateVideoListView, mid))
                }
            }
            6 -> {
                val cacheTrackList = this.firstArg as Result<*>?
                val publisher = this.secondArg as String?
                val activity = this.thirdArg as MediaDetailActivity
                // Nothing reaches the UI when the cached result or its bean is null.
                if (cacheTrackList != null && cacheTrackList.resultBean != null) {
                    val item = (cacheTrackList.resultBean as TrackListBean).item
                    var isTracked = false
                    // The loop does not stop at the first match, and any entry with the same
                    // publisher marks it as tracked.
                    for (trackItem in item) {
                        if (trackItem.publisher == publisher) {
                            isTracked = true
                        }
                    }
                    // The tracked flag is applied on the activity's UI thread.
                    activity.runOnUiThread(BindingStateUpdateTask(activity, isTracked))
                }
            }
            7 -> {
                val activity = this.firstArg as MediaDetailActivity
                val categoryId = this.secondArg as String
                val nextTask = this.thirdArg as ResultRunnable<String>
                val context = activity.context
                val productType = activity.bookListType
                val domain = DomainProvider.getDomain(context)
                val categoryCache = CategoryCache(domain)
                var categoryName = ""

                // Types 1, 7, 12 and 13 share one category map, and type 2 uses the retail map.
                // Any other type, or an id missing from the map, leaves the name as "".
                if (productType == 1 || productType == 7 || productType == 12 || productType == 13) {
                    val prisariaCateMap = categoryCache.loadPrisariaCategories(context)
                    if (prisariaCateMap != null && prisariaCateMap[categoryId] != null) {
                        categoryName = prisariaCateMap[categoryId]!!.name
                    }
                } else if (productType == 2) {
                    val retailCateMap = categoryCache.loadRetailCategories(context)
                    if (retailCateMap != null && retailCateMap[categoryId] != null) {
                        categoryName = retailCateMap[categoryId]!!.name
                    }
                }

                // nextTask always runs, on this thread, with the name or "".
                nextTask.accept(categoryName)
            }
            8 -> {
                val commentResult = this.firstArg as Result<*>?
                val activity = this.secondArg as MediaDetailActivity
                val mediaDetail = this.thirdArg as BookDetailBean
                if (commentResult != null) {
                    // The bean is cast to CommentAPIModel. A non-null result with zero comments
                    // takes the empty-state branch.
                    if ((commentResult.resultBean as CommentAPIModel).size > 0) {
                        // Tablets in landscape get two columns and up to four comments. For
                        // example, a screen 2000 px wide where 256 dp equals 512 px gives items
                        // (2000 - 512) / 2 = 744 px wide.
                        if (MainApp.instance.isTablet && activity.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            activity.columnCount = 2
                            activity.commentMaxCount = 4
                            activity.itemWidth = (MainApp.instance.screenWidth - MainApp.dpToPx(256)) / 2
                        } else {
                            // Any other device or orientation shows one column of up to three
                            // comments, with -1 as the item width.
                            activity.columnCount = 1
                            activity.commentMaxCount = 3
                            activity.itemWidth = -1
                        }

                        val detailHelper = activity.detailHelper
                        val context = activity.context
                        val comments = (commentResult.resultBean as CommentAPIModel).comments
                        val glComment = activity.glComment
                        val commentMaxCount = activity.commentMaxCount
                        val tvViewAllComment = activity.tvViewAllComment
                        val tvNoComment = activity.tvNoComment
                        val currentUserId = (commentResult.resultBean as CommentAPIModel).currentUserId
                        detailHelper.renderComments(context, activity, mediaDetail, comments, glComment, commentMaxCount, tvViewAllComment, tvNoComment, currentUserId, activity.columnCount, activity.itemWidth)
                    } else {
                        // With no comments, the view-all link is hidden and the no-comment text is
                        // shown.
                        activity.tvViewAllComment.visibility = View.GONE
                        activity.tvNoComment.visibility = View.VISIBLE
                    }
                }

                // Click listeners are attached even when commentResult is null, so the send and
                // view-all controls always respond.
                activity.llSendComment.setOnClickListener(activity.buttonClickListener)
                activity.tvViewAllComment.setOnClickListener(activity.buttonClickListener)
            }
            9 -> {
                val activity = this.firstArg as MediaDetailActivity
                val categoryName = this.secondArg as String?
                val categoryId = this.thirdArg as String
                // The label is the localized related-category text with a trailing space, followed
                // by the category name.
                activity.setTextOrHide(activity.tvRelatedCategory, AppUtils.addEndSpace(activity.getString(R.string.RelatedCategory)) + categoryName)
                val detailHelper = activity.detailHelper
                val context = activity.context
                val productType = activity.bookListType
                val tvRelatedCategory = activity.tvRelatedCategory
                val label = AppUtils.addEndSpace(activity.getString(R.string.RelatedCategory))
                // categoryId is passed in two argument positions, and the activity's productId is
                // passed last.
                detailHelper.bindCategoryLink(context, activity, productType, categoryName, tvRelatedCategory, label, categoryId, categoryId, activity.productId)
            }
            10 -> {
                val context = this.firstArg as Context
                val digestAdapter = this.secondArg as DigestAdapter
                val complete = this.thirdArg as (String) -> Unit
                // The path is read on the current thread, and only the callback moves to the
                // adapter's handler.
                val path = context.cacheDir.path
                digestAdapter.handler.post { complete(path) }
            }
            11 -> {
                val fragment = this.firstArg as ContentStoreListFragment
                val adapter = this.secondArg as ContentStorePagedAdapter
                val pagedList = this.thirdArg as PagedList<*>?
                val lastIsOnTop = Ref.BooleanRef()
                // The grid is looked up again from the fragment's view each time. A fragment
                // without a view counts as not on top.
                val view = fragment.view
                val isOnTop: Boolean
                if (view?.findViewById<View>(com.caldenor.prisaria.R.id.rv_list) != null) {
                    val listView = fragment.view?.findViewById<View>(com.caldenor.prisaria.R.id.rv_list) as RecyclerView
                    // Only a GridLayoutManager is checked, and any other layout manager counts as
                    // not on top.
                    if (listView.layoutManager is GridLayoutManager) {
                        val layoutManager = (fragment.view?.findViewById<View>(com.caldenor.prisaria.R.id.rv_list) as RecyclerView).layoutManager as GridLayoutManager
                        // On top means the first visible item is position 0.
                        isOnTop = layoutManager.findFirstVisibleItemPosition() == 0
                    } else {
                        isOnTop = false
                    }
                } else {
                    isOnTop = false
                }

                // The flag is recorded before submitList, so it reflects the list the user saw
                // before the new data arrived.
                lastIsOnTop.element = isOnTop
                // The unchecked cast passes the list to an adapter that expects
                // ContentStoreItemInfo items.
                adapter.submitList(pagedList as PagedList<ContentStoreItemInfo>?)
                // If the status view is absent, the follow-up task 12 is never scheduled.
                val statusView = fragment.view?.findViewById<View>(com.caldenor.prisaria.R.id.fl_status_inflate_view) as CommonStatusView?
                statusView?.postDelayed(MultiTaskRunnable(fragment, pagedList, lastIsOnTop), 300L)
            }
            12 -> {
                val fragment = this.firstArg as ContentStoreListFragment
                val pagedList = this.secondArg as PagedList<*>
                val lastIsOnTop = this.thirdArg as Ref.BooleanRef
                // Emptiness is read from the list handed over by task 11, about 300 ms after
                // submission.
                val empty = pagedList.isEmpty()
                val isOnTop = lastIsOnTop.element
                val view = fragment.view
                // Any old content in the status view's frame is removed before a new empty message
                // is shown.
                val statusView = view?.findViewById<View>(com.caldenor.prisaria.R.id.fl_status_inflate_view) as CommonStatusView?
                if (statusView != null && statusView.contentFrame != null) {
                    statusView.contentFrame?.removeAllViews()
                }

                // The scroll is reset to the first item only if it was already at the top before
                // the new list arrived.
                if (isOnTop) {
                    val listView = fragment.view?.findViewById<View>(com.caldenor.prisaria.R.id.rv_list) as RecyclerView?
                    listView?.scrollToPosition(0)
                }

                // An empty message is shown only when the fragment has arguments with a FRAGMENT
                // entry.
                if (empty && fragment.arguments != null) {
                    if (fragment.arguments!!.getString("FRAGMENT") != null) {
                        val type = fragment.arguments!!.getString("FRAGMENT")!!
                        val keyword = fragment.arguments!!.getString("keyword")
                        val emptyStatusView = fragment.view?.findViewById<View>(com.caldenor.prisaria.R.id.fl_status_inflate_view) as CommonStatusView?
                        if (emptyStatusView != null) {
                            val context = fragment.context
                            val message: String
                            // A search fragment with a keyword gets a not-found message formatted
                            // with that keyword. Every other case gets the generic no-data text.
                            if (type == "FRAGMENT_SEARCH" && keyword != null) {
                                message = String.format(context.getString(R.string.yt_NotFoundLabel), keyword)
                            } else {
                                message = context.getString(R.string.txtNoData)
                            }

                            emptyStatusView.showEmptyMessage(message)
                        }
                    }
                }
            }
            13 -> {
                val selected = this.firstArg as ArrayList<ChooseSubscribeFragment.CategoryListItem>
                val allCategories = this.secondArg as ArrayList<ChooseSubscribeFragment.CategoryListItem>
                val fragment = this.thirdArg as ChooseSubscribeFragment
                // Both lists are cast without checking their element type.
                ChooseSubscribeFragment.applyCategories(allCategories, fragment, selected)
            }
            14 -> {
                val fragment = this.firstArg as BookcaseItemsModuleFragment
                val finalResultList = this.secondArg as Ref.ObjectRef<*>
                val nextTask = this.thirdArg as () -> Unit
                // Nothing happens, and nextTask is not called, if the fragment is detached, not
                // added or has no context.
                if (fragment.isAdded && !fragment.isDetached && fragment.context != null) {
                    // The adapter, recycler view and result list must all be present, otherwise
                    // this branch also skips nextTask.
                    if (fragment.contentAdapter != null && fragment.booksRecyclerView != null && finalResultList.element != null) {
                        // 更新適配器
                        fragment.contentAdapter!!.setData(finalResultList.element as ArrayList<ElementDetail>)
                        // The adapter is reattached before notifyDataSetChanged so the view binds
                        // the new data.
                        fragment.booksRecyclerView!!.adapter = fragment.contentAdapter
                        fragment.contentAdapter!!.notifyDataSetChanged()

                        // 停止下拉刷新動畫
                        fragment.swipeRefreshLayout!!.isRefreshing = false

                        // 更新界面
                        BookcaseItemsModuleFragment.updateNoBookState(fragment, finalResultList.element as ArrayList<ElementDetail>)
                        // Leaving edit mode comes after the empty-state update, and the sync
                        // message and status update follow it.
                        fragment.exitEditMode()

                        // 發送消息
                        fragment.syncMessageHandler.sendEmptyMessage(0)

                        // 更新書架內容管理器
                        fragment.contentAdapter?.let { bookcaseAdapter ->
                            bookcaseAdapter.statusUpdater.update(fragment.context)
                        }

                        // nextTask runs last, after every view and status update above has been
                        // issued.
                        nextTask.invoke()
                    }
                }
            }
            15 -> {
                val adapter = this.firstArg as BookcaseAdapter
                val book = this.secondArg as ElementDetail
                val viewHolder = this.thirdArg as BookcaseAdapter.BookcaseViewHolder
                // The download info is keyed by the book's document id.
                val documentId = book.documentId

                // The info object is built on the current thread. Only its application to the view
                // holder goes to the UI thread.
                val downloadInfo = DownloadInfo(documentId)

                if (!adapter.activity.isFinishing) {
                    // This is the DispatchTask from this package, not the imported
                    // app.task.DispatchTask used for keyword search.
                    adapter.activity.runOnUiThread(app.player.DispatchTask(adapter, viewHolder, book, downloadInfo))
                }
            }
            16 -> {
                val adapter = this.firstArg as BookcaseAdapter
                val tag = this.secondArg as String
                val context = this.thirdArg as Context
                val bindingManager = BindingManager()
                val activity = adapter.activity
                // The callback carries the adapter, tag and context and is told the outcome
                // through onBindingChecked.
                val callback = BindingResultCallback(adapter, tag, context)

                //查看與綁定設備
                val bindingResult = DeviceApi.getInstance().isBinding(DeviceInfo.getDeviceId(activity), CommonBean.PACKAGE_NAME)

                // A failed request does nothing: no callback, dialog or status change.
                if (bindingResult.isSuccess) {
                    val status = JsonListParser.parseStatus(bindingResult.resultBean.status)
                    // Status 3 sets the account's binding status to 2 and reports success. Status
                    // 6 reports failure and shows the fault dialog. Status 10 goes on to check
                    // capacity. Any other status never calls the callback.
                    if (status != 3) {
                        if (status != 6) {
                            // System.gc() is only a request to the runtime before the capacity
                            // call.
                            if (status == 10) {
                                System.gc()

                                //檢查設備容量
                                val amountResult = DeviceApi.getInstance().getBindingAmount(CommonBean.PACKAGE_NAME)
                                // A failed capacity request ends the branch without calling the
                                // callback.
                                if (amountResult.isSuccess) {
                                    // Both counts arrive as strings and are parsed here, so a
                                    // non-numeric value throws NumberFormatException. Binding is
                                    // allowed only while amount is below max: 2 of 3 passes, 3 of
                                    // 3 goes to the over-limit path.
                                    if (Integer.parseInt(amountResult.resultBean.amount) < Integer.parseInt(amountResult.resultBean.max)) {
                                        callback.onBindingChecked(true)
                                        if (!activity.isFinishing) {
                                            // The binding-check task is shown only while the
                                            // activity is not finishing. The callback has already
                                            // been called either way.
                                            activity.runOnUiThread(BindingCheckTask(bindingManager, activity))
                                        }
                                    } else {
                                        // Over the limit, failure is reported first. The account
                                        // status 4 and the over-limit dialog follow inside the
                                        // try, so an exception there is only logged.
                                        callback.onBindingChecked(false)

                                        try {
                                            LoginManager.getInstance().accountInfo.setBindingStatus(4)
                                            if (!activity.isFinishing) {
                                                activity.runOnUiThread(OverLimitDialogTask(bindingManager, activity, activity))
                                                LoginManager.getInstance().accountInfo.setBindingStatus(4)
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            BugReportLogger.saveLog(activity, "", e.message)
                                        }
                                    }
                                }
                            }
                        } else {
                            // For status 6, the account status is set to 3 only when the activity
                            // is still running.
                            callback.onBindingChecked(false)
                            if (!activity.isFinishing) {
                                activity.runOnUiThread(BindingFaultDialogTask(bindingManager, activity, activity))
                                LoginManager.getInstance().accountInfo.setBindingStatus(3)
                            }
                        }
                    } else {
                        // Status 3 marks the account binding status as 2 before reporting success.
                        LoginManager.getInstance().accountInfo.setBindingStatus(2)
                        callback.onBindingChecked(true)
                    }
                }
            }
            17 -> {
                val book = this.firstArg as ElementDetail
                val adapter = this.secondArg as BookcaseAdapter
                val imgAttention = this.thirdArg as ImageView
                // Followed means the app-wide channel id collection contains this book's channel
                // id.
                val isAttention = MainApp.instance.channelIds.contains(book.channelId)
                // The result is cached per document id, so the adapter can reuse it without
                // checking again.
                adapter.attentionMap.put(book.documentId, isAttention)
                val activity = adapter.activity
                // The icon update is skipped when the adapter has no activity or it is finishing.
                // The map entry is still stored.
                if (activity != null && !activity.isFinishing) {
                    adapter.activity.runOnUiThread(BindingStateUpdateTask(isAttention, imgAttention))
                }
            }
            18 -> {
                val manager = this.firstArg as DigestArticleManager
                val context = this.secondArg as Context
                val finishListener = this.thirdArg as () -> Unit
                // The collection key is synced before the removal key, and both calls finish
                // before the listener runs.
                manager.syncCollection(context, "key_digest_collection")
                manager.syncCollection(context, "key_digest_remove_collection")
                finishListener.invoke()
            }
            19 -> {
                this.openDigest()
            }
            20 -> {
                this.clearAllData()
            }
            21 -> {
                this.updateNotifyToken()
            }
            22 -> {
                this.refreshDeviceList()
            }
            23 -> {
                this.confirmCancelDone()
            }
            24 -> {
                this.buildChannelDescription()
            }
            25 -> {
                this.cacheDigestProductId()
            }
            26 -> {
                this.openPublisherTemplate()
            }
            27 -> {
                this.handleSwipePage()
            }
            28 -> {
                this.searchEpubKeyword()
            }
            else -> {
                this.showSearchResults()
            }
        }
    }

    /**
     * Fetches the article for an in-app digest link and passes a prepared DigestContentActivity
     * intent to LbsManager.saveFirstDigestId. The article id is the link with its first 16
     * characters dropped, so a link shorter than 16 characters throws.
     */
    private fun openDigest() {
        val link = this.firstArg as String
        val articleHelper = this.secondArg as ArticleHelper
        val context = this.thirdArg as Context

        //取摘文article id
        val articleId = link.subSequence(16, link.length) as String

        //取article bean, 主要是要productId
        val result = articleHelper.getDigestArticle(articleId)
        // Without an article bean or product id the method returns and nothing is saved.
        val productId = result.resultBean?.productId ?: return

        // The intent carries the article id, the product id as text and a false editor-mode flag.
        // This method only passes it to LbsManager and does not start it.
        val digestIntent = Intent(context, DigestContentActivity::class.java)
        digestIntent.putExtra("digest_id_key", articleId)
        digestIntent.putExtra("digest_product_id", productId.toString())
        digestIntent.putExtra("isEditorMode", false)

        val lbsManager = LbsManager(context)
        // The full article bean goes along with the ids.
        lbsManager.saveFirstDigestId(digestIntent, productId.toString(), articleId, result.resultBean)
    }

    /**
     * Removes downloaded selections, empties the shopping cart and stored elements, then posts
     * finishListener to the handler wrapped in RunnableAction with the value 1. The clearing steps
     * run in that order on the current thread.
     */
    private fun clearAllData() {
        val manager = this.firstArg as BookcaseContentManager
        val handler = this.secondArg as Handler
        val finishListener = this.thirdArg as () -> Unit

        manager.removeDownloadedSelections()

        ObjectHolder.getInstance().clearShoppingCart()
        ObjectHolder.getInstance().clearElements()

        BugReportLogger.logVerbose(
            "testDownload",
            "clearAllData!!"
        )

        // Posting the listener means it runs on the handler's thread after the clearing is done.
        handler.post(RunnableAction(finishListener, 1))
    }

    /**
     * Keeps the push token registered. It checks the token with the server and registers it again
     * if needed, then, for a logged-in user only, posts the token with the account email to the
     * update endpoint as a form-encoded body.
     */
    private fun updateNotifyToken() {
        val manager = this.firstArg as AppInitializer
        val regId = this.secondArg as String
        val context = this.thirdArg as Context

        // The login state is read before any network call, and it alone decides whether the update
        // below is sent.
        val isLogIn = LoginManager.getInstance().hasLoginInfo(context)

        // The type and platform values are fixed and are the same ones sent in the update request.
        val checkResult = DeviceApi.getInstance().checkDeviceToken(regId, "IPUBU", "ANDROID")

        // register the token again when the check returns nothing or "false"
        if (checkResult.isEmpty() || checkResult == "false")
            DeviceApi.getInstance().notifyToken(regId, "IPUBU", "ANDROID")

        // Users without stored login info stop after the check and optional re-registration.
        if (isLogIn) {
            System.gc()

            // The email may be null, and the map allows null values.
            val email = LoginManager.getInstance().userData.email
            val paramsMap = HashMap<String, String?>()
            paramsMap.put("deviceToken", regId)
            paramsMap.put("email", email)
            paramsMap.put("type", "IPUBU")
            paramsMap.put("os", "ANDROID")

            // The update goes to version 3.0 of the device API on the same base host as the other
            // calls here.
            val url = "https://" + ApiBase.baseUrl + "/api/mobile/device/3.0/" + "updateNotifyToken"

            NetworkClient.doPostMap(
                url,
                paramsMap,
                "",
                "application/x-www-form-urlencoded;charset=UTF-8"
            )
        }
    }

    /**
     * Shows the device-binding screen's status from a finished request and, on success, fills the
     * list. An empty device list still gets an adapter alongside status 2, and a failed request
     * gets status 3 with no adapter change.
     */
    private fun refreshDeviceList() {
        val activity = this.firstArg as DeviceBindingActivity
        val result = this.secondArg as Ref.ObjectRef<*>
        val bindingDeviceList = this.thirdArg as Ref.ObjectRef<*>

        //取得回傳data
        val isSuccess = (result.element as Result<*>).isSuccess

        // The list is cast to ArrayList before the success check, so the ref must hold one even
        // when the request failed.
        val deviceList = bindingDeviceList.element as ArrayList<*>

        // 1: list shown, 2: no device, 3: request failed
        val statusCode: Int
        if (isSuccess) {
            if (deviceList.isEmpty())
                statusCode = 2
            else
                statusCode = 1
        } else {
            statusCode = 3
        }

        // The status view receives the code, the no-device text and a retry task. The call is
        // skipped when statusView is null.
        activity.statusView?.showStatus(statusCode, activity.getString(R.string.txt_account_binding_manager_null), DeviceBindingTask(activity))

        if ((result.element as Result<*>).isSuccess) {
            val rvDeviceList = activity.findViewById<RecyclerView>(com.caldenor.prisaria.R.id.rv_media_items)
            // A new adapter is created from the activity with the device list each time this runs.
            rvDeviceList.adapter = activity.BindingDeviceAdapter(bindingDeviceList.element as List<BindingDeviceDetail>)
        }
    }

    /**
     * Ends a cancel flow in the member center. The progress dialog is dismissed first in both
     * branches, so secondaryProgress must be non-null. A missing or blocked status shows the
     * failure notice, and any other status opens a confirmation dialog that cannot be closed by
     * tapping outside it.
     */
    private fun confirmCancelDone() {
        val orderStatus = this.firstArg as String?
        val activity = this.secondArg as PubuMemberCenterActivity
        val finalMin = this.thirdArg as String?

        // a missing status and "", "1" or "6" skip the cancel dialog
        if (orderStatus == null || orderStatus == "" || orderStatus == "1" || orderStatus == "6") {
            val loadingDialog = activity.secondaryProgress!!
            loadingDialog.dismissDialog()
            // The failure notice is shown with the activity context once the loading dialog is
            // gone.
            GtRegistration.showCancelFailed(activity.context)
        } else {
            val loadingDialog = activity.secondaryProgress!!
            loadingDialog.dismissDialog()
            val context = activity.context
            val permissionResult = activity.permissionResult
            val handler = activity.handler

            // The dialog is created from the builder before the title, message and button are set
            // on the builder.
            val buider = PubuDialogBuilder(context)
            val dialog = buider.create()
            buider.setTitle(context.getString(R.string.gtCancelDone))
            buider.setMessage(context.getString(R.string.gtCancelDoneMessage))

            // The OK listener receives the dialog, the activity in two roles, finalMin, the
            // permission result and the handler.
            buider.setOkButton(context.getString(com.caldenor.apt.priviren.R.string.OK), MemberCenterDialogListener(dialog, activity, context, finalMin, permissionResult, activity, handler))

            // Touching outside cannot close the dialog, so the user has to press OK.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Builds one line per channel with permission, from the localized template filled with the
     * channel name and date, while the Sub-Channel feature is enabled. It then hands the builder
     * to the presenter on the UI thread. For example, two permitted channels with the feature on
     * give two lines, each ending in a newline.
     */
    private fun buildChannelDescription() {
        val channelList = this.firstArg as ArrayList<MoreChannelListDetail>
        val presenter = this.secondArg as MemberCenterPresenter
        val builder = this.thirdArg as StringBuilder

        for (moreChannelListDetail in channelList) {
            // Channels without permission add nothing, and channelListDetail must be non-null for
            // those that have it.
            if (moreChannelListDetail.isChannelPermission) {
                val date = moreChannelListDetail.date

                val str = presenter.context.getString(R.string.memberCenterChannelDescription2)
                val subscription = String.format(
                    str,
                    moreChannelListDetail.channelListDetail!!.chineseName,
                    date
                )

                // The feature flag is checked once per channel. With it off, the builder stays
                // unchanged but is still dispatched.
                if (DomainProvider.isEnabled(presenter.context, "Sub-Channel")) {
                    builder.append(subscription)
                    builder.append("\n")
                }
            }
        }

        // The builder object itself is passed, not a copy of its text.
        presenter.activity.runOnUiThread(DispatchRunnable(presenter, builder))
    }

    /**
     * Resolves a digest's product id. It uses the app-wide map when it already holds a result for
     * the id, and otherwise fetches the result and stores it there. The id is then passed to task,
     * or null when the result has no bean, and the executor is shut down last.
     */
    private fun cacheDigestProductId() {
        val digestId = this.firstArg as String
        val task = this.secondArg as ResultRunnable<String>
        val executor = this.thirdArg as ExecutorService

        val digestProductResult: Result<*>
        // The shared map is cast to a String-to-Result map. A stored null counts as a miss.
        if ((ImageCache.getInstance().map as SimpleArrayMap<String, Result<*>>).getOrDefault(digestId, null) != null) {
            digestProductResult = (ImageCache.getInstance().map as SimpleArrayMap<String, Result<*>>).getOrDefault(digestId, null)!!
        } else {
            digestProductResult = DigestApi.getInstance().getDigest(digestId)
            // The fetched result is stored even when it has no bean, so later calls for the same
            // id reuse it without refetching.
            ImageCache.getInstance().put(digestId, digestProductResult)
        }

        // A missing bean sends null to task instead of throwing.
        if (digestProductResult.resultBean != null)
            task.accept((digestProductResult.resultBean as DigestArticleBean).productId.toString())
        else
            task.accept(null)

        // shutdownNow runs after task has been called and also discards any jobs still queued on
        // this executor.
        executor.shutdownNow()
    }

    /**
     * Opens the publisher template screen for the action's template id with the given title, using
     * request code 100 so the result returns to the calling activity's onActivityResult.
     */
    private fun openPublisherTemplate() {
        val activity = this.firstArg as BaseGlobalActivity
        val actionData = this.secondArg as ActionData
        val title = this.thirdArg as String

        val publisherTemplateId = actionData.publisherTemplateId

        val intent = Intent()
        intent.setClass(activity, PublisherTemplateActivity::class.java)
        intent.putExtra("eventId", publisherTemplateId)
        intent.putExtra("title", title)
        activity.startActivityForResult(intent, 100)
    }

    /**
     * Interprets a fling in the EPUB reader. If the web view already took another event, a
     * ReaderActivityTask is posted 500 ms later. With both events present, the reader turns a page
     * when the horizontal travel passes a twentieth of the screen width. Without events, the
     * gesture counts as a single tap.
     */
    private fun handleSwipePage() {
        val activity = this.firstArg as EPubReaderActivity
        val firstEvent = this.secondArg as MotionEvent?
        val secondEvent = this.thirdArg as MotionEvent?

        if (activity.epubWebview.webViewAlreadyGetOtherEvent) {
            val delayedTask = ReaderActivityTask(activity, 1)
            // Handler() binds to the current thread's looper, so this path must run on a thread
            // that has one, such as the UI thread.
            val handler = Handler()
            handler.postDelayed(delayedTask, 500L)
        } else if (firstEvent != null && secondEvent != null) {
            // Every two-event gesture marks the reader as swiping and pushes the swipe end back to
            // 800 ms from now, even when the travel is too short to turn a page.
            activity.isSwiping = true
            activity.swipeHandler.removeCallbacks(activity.swipeEndRunnable)
            activity.swipeHandler.postDelayed(activity.swipeEndRunnable, 800L)

            // a swipe has to cover a twentieth of the screen width
            val navigationPage = activity.windowManager.defaultDisplay.width
            // The threshold uses integer division. On a 1080 px wide screen it is 54, so a start x
            // 100 px left of the end x gives -100, below -54, and counts as a move to the right.
            if (firstEvent.x - secondEvent.x < -navigationPage / 20) {
                // A locked page ignores the swipe. Menu and page info then stay as they were.
                if (!activity.isPageLocked) {
                    // Reading direction swaps the meaning: a rightward move goes back in
                    // left-to-right books and forward in right-to-left books.
                    if (!activity.getPresenter().getReadingInfo().isReadingDirectionRightToLeft) {
                        activity.epubWebview.goToPreviousPage()
                    } else {
                        activity.epubWebview.goToNextPage()
                    }

                    activity.hideMenu()
                    activity.updatePageInfo()
                }
            } else if (firstEvent.x - secondEvent.x > navigationPage / 20) {
                // The leftward case mirrors the rightward one, with the page directions reversed.
                if (!activity.isPageLocked) {
                    if (!activity.getPresenter().getReadingInfo().isReadingDirectionRightToLeft) {
                        activity.epubWebview.goToNextPage()
                    } else {
                        activity.epubWebview.goToPreviousPage()
                    }
                    activity.hideMenu()
                    activity.updatePageInfo()
                }
            }
        } else {
            // A missing start or end event is treated as a tap rather than a swipe.
            activity.onSingleTap()
        }
    }

    /**
     * Starts a keyword search through the reader's presenter. It runs the imported DispatchTask
     * directly on the current thread instead of posting it, and index must be non-null or the !!
     * throws.
     */
    private fun searchEpubKeyword() {
        val activity = this.firstArg as EPubReaderActivity
        val index = this.secondArg as Int?
        val keyword = this.thirdArg as String

        val presenter = activity.getPresenter()
        // The keyword is wrapped in a KeywordQuery before being handed to the presenter together
        // with index.
        DispatchTask(presenter, index!!, KeywordQuery(keyword)).run()
    }

    /**
     * Shows EPUB search results in the search activity. It hides the progress bar, writes the
     * count and keyword into the result text and installs a fresh vertical list with a new
     * adapter. An empty result still shows a count of 0 and an empty list.
     */
    private fun showSearchResults() {
        val listener = this.firstArg as EpubReaderSearchActivity.SearchSubmitListener
        val result = this.secondArg as ArrayList<Pair<String, String>>
        val keyword = this.thirdArg as String

        val searchActivity = listener.activity

        // The progress bar is hidden before anything else, even when the result is empty.
        searchActivity.loadingProgressBar.visibility = View.GONE

        // 搜尋結果數量
        val size = result.size

        // The count is the number of result pairs. For example, 3 results for "sea" fill the
        // template with 3 and "sea".
        searchActivity.searchResultText.text = String.format(searchActivity.getString(R.string.search_result_count), size, keyword)

        // 設定RecyclerView的LayoutManager
        val llm = LinearLayoutManager(DeviceInfo.appContext)
        // A new vertical layout manager built on the application context replaces any earlier one
        // on each call.
        llm.orientation = RecyclerView.VERTICAL
        searchActivity.searchContentList.layoutManager = llm
        // The adapter receives the result pairs, the activity in two roles and the keyword.
        val adapter = EpubReaderSearchActivity.SearchResultAdapter(result, searchActivity, keyword, searchActivity)
        searchActivity.searchContentList.adapter = adapter
    }
}
