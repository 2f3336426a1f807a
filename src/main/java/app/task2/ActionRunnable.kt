/*
 * Packs fourteen background or deferred jobs into a single Runnable, and an integer kind picks
 * which one runs. Each secondary constructor fixes that kind and spreads its arguments over three
 * untyped slots plus a position. run() casts the slots back to the types that constructor stored,
 * so a constructor's slot order and the casts in its branch must always change together. Several
 * branches do synchronous network, database or cache work and then return results through a
 * handler post, runOnUiThread or a callback. The rest update views, or forward straight to a
 * webview or edit bar.
 */
package app.task2

import android.content.ContentValues
import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.access.ContentFilter
import app.account.LoginManager
import app.api.ApiBase
import app.api.PrisaRiaApi
import app.api.DigestApi
import app.api.ResendOrderApi
import app.api.RetailApi
import app.prisaria.category.BookDetailLoader
import app.prisaria.category.TaskRunnable
import app.bookcase2.BookcaseDialogClickListener
import app.bookshelf.folder.DatabaseHolder
import app.books.BookListMapper
import app.category.CategoryCallbacks
import app.contentstore.model.ContentStoreItemInfo
import app.crop.CommonDialogBuilder
import app.digest.DigestArticleFragment
import app.player.DispatchTask
import app.text2.OrderListAdapter
import app.transition.MultiTypeWrapper
import app.util.AppUtils
import app.util.BugReportLogger
import app.util.PermissionTool
import elmetec.CategoryCache
import elmetec.ContentRepository
import app.model.CategoryItem
import app.model.CategoryType
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.prisaria.view.BookcaseEditBar
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import com.caldenor.library.R
import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.BookcaseListBean
import com.caldenor.network.beans.MyOrderDetailBean
import com.caldenor.network.beans.QueryResultBean
import com.caldenor.network.beans.sub.CategoryListDetail
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.network.beans.BookDetailBean
import app.network.DomainProvider
import kotlin.jvm.internal.Ref

/**
 * taskKind selects the branch in run(). The meaning of position differs per kind: a query offset,
 * a source selector, an order id or a chapter index. The private constructor is the only place the
 * slots are set, so every instance comes from one of the typed constructors below. Which argument
 * lands in contextArg, target or payload also varies per kind and does not follow the slot names.
 */
class ActionRunnable private constructor(val taskKind: Int, val position: Int, val contextArg: Any?, val target: Any?, val payload: Any?) : Runnable {
    /**
     * Kind 9 puts the product id in target, not payload; the completion goes in payload.
     */
    constructor(position: Int, context: Context, productId: String, complete: (ElementDetail?) -> Unit) :
            this(9, position, context, productId, complete)

    /**
     * Kind 3 puts the scroll view in contextArg and the fragment in target, and run() reads them
     * back from those same slots.
     */
    constructor(position: Int, fragment: DigestArticleFragment, scrollView: HorizontalScrollView, tagZone: LinearLayout) :
            this(3, position, scrollView, fragment, tagZone)

    /**
     * Kind 8 keeps the payment bean in contextArg and the order items in payload; position is
     * later sent as the order id.
     */
    constructor(position: Int, adapter: OrderListAdapter, payment: MyOrderDetailBean.PaymentsBean, orderItems: List<*>) :
            this(8, position, payment, adapter, orderItems)

    /**
     * Kind 10 keeps the callback in contextArg, the edit bar in target and the folder setting in
     * payload.
     */
    constructor(editBar: BookcaseEditBar, callback: () -> Unit, position: Int, folderSetting: BookcaseEditBar.FolderSetting) :
            this(10, position, callback, editBar, folderSetting)

    /**
     * Kind 13 stores the translated text in contextArg and passes payload through to the webview
     * unchanged.
     */
    constructor(webview: NAEpubWebview, translated: String, position: Int, payload: Any?) :
            this(13, position, translated, webview, payload)

    constructor(callbacks: CategoryCallbacks, context: Context, position: Int, subCategories: ArrayList<CategoryItem>) :
            this(6, position, context, callbacks, subCategories)

    constructor(callbacks: CategoryCallbacks, context: Context, categoryId: String, position: Int) :
            this(5, position, context, callbacks, categoryId)

    /**
     * Kind 0 is the only kind built from a ReaderHelper, which goes in target.
     */
    constructor(readerHelper: ReaderHelper, context: Context, bookModel: ElementDetail, position: Int) :
            this(0, position, context, readerHelper, bookModel)

    /**
     * Kinds 12 and 11 put nullable text in target, so run() reads target with a nullable String
     * cast.
     */
    constructor(offsetText: String?, webview: NAEpubWebview, position: Int, anchor: String) :
            this(12, position, webview, offsetText, anchor)

    /**
     * Kind 11 stores the ratio in contextArg and the webview in payload.
     */
    constructor(numberText: String?, ratio: Double?, webview: NAEpubWebview, position: Int) :
            this(11, position, ratio, numberText, webview)

    /**
     * The holder is a mutable reference, and its element is read only when run() executes, not
     * when this is constructed.
     */
    constructor(holder: Ref.ObjectRef<*>, adapter: BookcaseAdapter, context: Context, position: Int) :
            this(4, position, context, holder, adapter)

    /**
     * Kind 1 stores the product id in contextArg and the completion in payload.
     */
    constructor(loader: BookDetailLoader, position: Int, productId: String, complete: (BookDetailBean?) -> Unit) :
            this(1, position, productId, loader, complete)

    constructor(wrapper: MultiTypeWrapper, context: Context, categoryId: String, position: Int) :
            this(7, position, context, wrapper, categoryId)

    /**
     * Kind 2 keeps the item info in contextArg and the two-argument callback in payload.
     */
    constructor(mapper: BookListMapper, position: Int, info: ContentStoreItemInfo, callback: (ContentStoreItemInfo, Boolean) -> Unit) :
            this(2, position, info, mapper, callback)

    override fun run() {
        when (taskKind) {
            // The progress save runs on whatever thread runs this runnable. Only after it returns
            // is NetworkSetupListener.INSTANCE posted to the helper's handler, so the follow-up
            // runs on that handler's thread.
            0 -> {
                val readerHelper = target as ReaderHelper
                val context = contextArg as Context
                val bookModel = payload as ElementDetail
                readerHelper.saveProgressLocally(context, bookModel, position)
                readerHelper.handler.post(NetworkSetupListener.INSTANCE)
            }

            // Book detail is loaded synchronously here. The completion and its result are wrapped
            // in a runnable and posted to loader.handler, so complete runs on that handler's
            // thread and not on this one.
            1 -> {
                val loader = target as BookDetailLoader
                val productId = contextArg as String
                val complete = payload as (BookDetailBean?) -> Unit
                val bean = loader.source.loadBookDetail(position, productId)
                loader.handler.post(app.player.TaskRunnable(complete, bean))
            }

            2 -> {
                val mapper = target as BookListMapper
                val info = contextArg as ContentStoreItemInfo
                val callback = payload as (ContentStoreItemInfo, Boolean) -> Unit
                val documentId = info.documentId
                val productId = info.productId
                val channelId = info.channelId
                val price = info.price
                // position picks the check. Positions 1 and 3 both query channel "1", and 7 uses
                // the item's own channel id. Position 2 is true if a local record exists for the
                // document id or, failing that, the product id; findProduct is not called when
                // findDocument already matched. Any other position reports false.
                val purchased = when (position) {
                    1 -> PermissionTool.isChannelExpired("1")
                    2 -> DatabaseHolder.findDocument(documentId) != null || DatabaseHolder.findProduct(productId) != null
                    3 -> PermissionTool.isChannelExpired("1")
                    7 -> PermissionTool.isChannelExpired(channelId)
                    else -> false
                }
                // The callback is invoked directly on this thread with the info it was given.
                callback(info, purchased)
            }

            3 -> {
                val holder = target as DigestArticleFragment
                val scrollView = contextArg as HorizontalScrollView
                val tagZone = payload as LinearLayout
                val v = DigestArticleFragment.ZERO
                val apiBase = DigestApi.getInstance()
                val result = Result<Any?>()
                // The keyword endpoint is built from the shared base URL, and position is then
                // added as the offset query parameter.
                val s1 = "https://" + ApiBase.baseUrl + "/api/mobile/digest/1.0/keywordList"
                val values = ContentValues()
                values.put("offset", position)
                val responseString = NetworkClient.doGet(ApiBase.buildUrl(s1, values), false)
                val keywordList = apiBase.parser.parserArray(responseString, String::class.java)
                // A null parse result becomes a failed Result with a null bean, so the check below
                // has a single flag to test.
                if (keywordList != null) {
                    result.setSuccess(true)
                    result.setResultBean(keywordList)
                } else {
                    result.setSuccess(false)
                    result.setResultBean(null)
                }
                // The keyword list reaches the UI thread only when the fragment still has an
                // activity and the parse succeeded. Otherwise a log line records the last network
                // status code, whether the activity was gone and whether parsing failed, joined
                // without separators.
                if (holder.activity != null && result.isSuccess)
                    holder.activity!!.runOnUiThread(TaskRunnable(result, scrollView, holder, position, tagZone))
                else {
                    BugReportLogger.logToFileAsync(
                        holder.context, "user", "startKeywordListTask error "
                                + NetworkClient.statusCode + "" + (holder.getActivity() == null)
                                + (!result.isSuccess))
                }
            }

            4 -> {
                val holder = target as Ref.ObjectRef<*>
                val adapter = payload as BookcaseAdapter
                val context = contextArg as Context
                val books = holder.element
                // With a null element the whole branch does nothing: no list update and no dialog.
                if (books != null) {
                    // The adapter's list is replaced before the dialog reads
                    // adapter.books[position], so position indexes the refreshed list.
                    adapter.setBooks(books as ArrayList<ElementDetail>)
                    adapter.notifyDataSetChanged()
                    adapter.loadingHelper.dismissDialog()
                    val renewDialog = CommonDialogBuilder(context)
                    renewDialog.setTitle(adapter.books[position].title + context.resources.getString(R.string.library_renew_success))
                    renewDialog.setOkButton(context.resources.getString(com.caldenor.apt.priviren.R.string.OK), BookcaseDialogClickListener(adapter, 1))
                    val s1 = adapter.books[position].loan.loanDate
                    // Only the text before the first space of the loan date is kept. For "a b" the
                    // split is ["a","b"] and s2 is "a". An empty or all-space string splits to
                    // empty tokens that dropLastWhile removes, so s2 falls back to "".
                    val split = s1.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val s2 = if (split.isEmpty()) "" else split[0]
                    // The due date is trimmed the same way, with the same empty fallback.
                    val dueSplit = adapter.books[position].loan.dueDate.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val s3 = if (dueSplit.isEmpty()) "" else dueSplit[0]
                    renewDialog.setMessage(
                        context.resources.getString(R.string.library_loan_date) + s2
                                + "\n" + context.resources.getString(R.string.library_loan_due) + s3
                    )
                    // The shown dialog is stored in adapter.loadingDialog.
                    adapter.loadingDialog = renewDialog.show()
                }
            }

            5 -> {
                val categoryCallbacks = target as CategoryCallbacks
                val context = contextArg as Context
                val categoryId = payload as String
                // Both paths below end by appending a CategoryItem of type all for categoryId. The
                // only exception is a categoryId of "1001" on the second path, which is the only
                // case where the list can come back empty.
                val all = CategoryType.all
                val list = ArrayList<CategoryItem>()
                val categoryCache = CategoryCache(DomainProvider.getDomain(context))
                // For id "407", children are built from series names instead of a category tree.
                if (categoryId == "407") {
                    val repository = ContentRepository(DomainProvider.getDomain(context))
                    val buffetSeries = repository.getBuffetCategorySeries(context, "407")
                    // Positions 1 and 12 use the buffet series and 2 the retail series. Any other
                    // position gets only the trailing all-type item.
                    when (position) {
                        1, 12 -> {
                            var num = 0
                            for (s in buffetSeries) {
                                val item = CategoryItem()
                                // Synthetic ids are "407" followed by the series index, so three
                                // series yield "4070", "4071" and "4072". The name is the series
                                // string itself.
                                item.id = "407" + num
                                item.name = s
                                list.add(item)
                                num++
                            }
                        }
                        2 -> {
                            val retailSeries = repository.getRetailCategorySeries(context, "407")
                            var num = 0
                            for (s in retailSeries) {
                                val item = CategoryItem()
                                item.id = "407" + num
                                item.name = s
                                list.add(item)
                                num++
                            }
                        }
                    }
                    val item = CategoryItem()
                    item.type = all
                    item.id = categoryId
                    list.add(item)
                } else {
                    // For other ids, position picks the category source. Each source lists
                    // children only when categoryId is present in it with leaf equal to "false".
                    // Children are skipped when their count is "0"; sources 1/12, 2 and 3 also
                    // drop any child that ContentFilter rejects.
                    when (position) {
                        1, 12 -> {
                            try {
                                val prisariaCategories = categoryCache.loadPrisariaCategories(context)
                                if (prisariaCategories != null && prisariaCategories.size != 0
                                    && prisariaCategories[categoryId] != null && prisariaCategories[categoryId]!!.leaf == "false") {
                                    for ((_, detail) in prisariaCategories) {
                                        // Child id "407" is excluded here because that id is built
                                        // from series on the other path.
                                        if (detail.parent != null && detail.parent == categoryId
                                            && detail.count != "0" && ContentFilter.isAllowed(context, detail.id)
                                            && detail.id != "407") {
                                            val item = CategoryItem()
                                            item.id = detail.id
                                            item.name = detail.name
                                            list.add(item)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Any exception is printed. Children added before it stay in the
                                // list, and the all-type item is still appended below.
                                e.printStackTrace()
                            }
                        }
                        2 -> {
                            try {
                                // The !! throws when the cache returns null. The catch below
                                // absorbs that, leaving no children from this source.
                                val retailCategories = categoryCache.loadRetailCategories(context)!!
                                if (retailCategories[categoryId] != null && retailCategories[categoryId]!!.leaf == "false") {
                                    for ((_, detail) in retailCategories) {
                                        if (detail.parent != null && detail.parent == categoryId && detail.count != "0" && ContentFilter.isAllowed(context, detail.id)) {
                                            val item = CategoryItem()
                                            item.id = detail.id
                                            item.name = detail.name
                                            list.add(item)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        3 -> {
                            try {
                                val libraryCategories = categoryCache.loadLibraryCategories(context, "60281b81373mtfc90a363eb0c5p60199")!!
                                // Unlike the other sources, this one also checks leaf for null
                                // before comparing it to "false".
                                if (libraryCategories[categoryId] != null && libraryCategories[categoryId]!!.leaf != null && libraryCategories[categoryId]!!.leaf == "false") {
                                    for ((_, detail) in libraryCategories) {
                                        if (detail.parent != null && detail.parent == categoryId && detail.count != "0" && ContentFilter.isAllowed(context, detail.id)) {
                                            val item = CategoryItem()
                                            item.id = detail.id
                                            item.name = detail.name
                                            list.add(item)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        8 -> {
                            try {
                                // Position 8 reads the app-wide userLibraryCateMap instead of a
                                // cache and applies no ContentFilter check.
                                if (MainApp.getInstance().userLibraryCateMap[categoryId] != null && MainApp.getInstance().userLibraryCateMap[categoryId]!!.leaf == "false") {
                                    for ((_, detail) in MainApp.getInstance().userLibraryCateMap) {
                                        if (detail.parent != null && detail.parent == categoryId && detail.count != "0") {
                                            val item = CategoryItem()
                                            item.id = detail.id
                                            item.name = detail.name
                                            list.add(item)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Every id except "1001" gets the all-type entry appended last.
                    if (categoryId != "1001") {
                        val item = CategoryItem()
                        item.type = all
                        item.id = categoryId
                        list.add(item)
                    }
                }
                val resultCallback = categoryCallbacks.onSuccess
                // onSuccess is nullable; when it is unset, the built list is dropped.
                resultCallback?.invoke(list)
            }

            6 -> {
                val callbacks = target as CategoryCallbacks
                val context = contextArg as Context
                val subCategories = payload as ArrayList<CategoryItem>
                val list = ArrayList<CategoryItem>()
                // Each series name is mapped to the large cover URLs of its issues. Positions 1
                // and 12 query one API's getMagazineSeries and every other position queries
                // RetailApi.
                val repository = ContentRepository(DomainProvider.getDomain(context))
                val buffetSeries = repository.getBuffetCategorySeries(context, "407")
                val retailSeries = repository.getRetailCategorySeries(context, "407")
                val imageMap = HashMap<String, ArrayList<String>>()
                if (position == 1 || position == 12) {
                    for (s in buffetSeries) {
                        val details = ArrayList<String>()
                        // A null result bean skips the series with continue, so that series gets
                        // no map entry.
                        val seriesList = PrisaRiaApi.getInstance().getMagazineSeries(s).resultBean as QueryResultBean? ?: continue
                        for (resultDetail in seriesList.data) {
                            details.add(resultDetail.largeCoverImageUrl)
                        }
                        imageMap[s] = details
                    }
                } else {
                    for (s in retailSeries) {
                        val details = ArrayList<String>()
                        val seriesList = RetailApi.getInstance().getMagazineSeries(s).resultBean as QueryResultBean? ?: continue
                        for (resultDetail in seriesList.data) {
                            details.add(resultDetail.largeCoverImageUrl)
                        }
                        imageMap[s] = details
                    }
                }
                // Each subcategory is copied. A normal-type item whose name matches a series gets
                // that series' covers in place of its own; for example, a normal item named "X"
                // with imageMap["X"] = [u1, u2] ends with coverUrls [u1, u2]. All other items keep
                // their original coverUrls.
                for (category in subCategories) {
                    val item = CategoryItem()
                    item.name = category.name
                    item.id = category.id
                    item.coverUrls = category.coverUrls
                    item.type = category.type
                    if (item.name != null && item.type == CategoryType.normal && imageMap[item.name] != null) {
                        item.coverUrls = imageMap[item.name]!!
                    }
                    list.add(item)
                }
                val resultCallback = callbacks.onFailure
                resultCallback?.invoke(list)
            }

            7 -> {
                val wrapper = target as MultiTypeWrapper
                val context = contextArg as Context
                val categoryId = payload as String
                // The wrapper does the child lookup. This branch only passes the result to the
                // function held in wrapper.target and skips the call when that is null.
                val list = wrapper.getChildCategories(context, categoryId, position)
                val resultCallback = wrapper.target as ((ArrayList<CategoryListDetail>) -> Unit)?
                resultCallback?.invoke(list)
            }

            8 -> {
                val adapter = target as OrderListAdapter
                val payment = contextArg as MyOrderDetailBean.PaymentsBean
                val orderItems = payload as List<*>
                // position is sent as the order id, and the resend call runs on this thread.
                val result = ResendOrderApi.resendOrder(position.toString())
                // Only a successful result with a non-null bean is dispatched to the UI thread;
                // any other outcome logs the order id.
                if (result.resultBean != null && result.isSuccess)
                    adapter.activity.runOnUiThread(DispatchTask(result, payment, adapter, orderItems))
                else
                    BugReportLogger.logToFileAsync(adapter.context, "orderResendTask fail", "order id = $position")
                // This toggle happens after either outcome and runs on the current thread.
                adapter.showItemDetails = !adapter.showItemDetails
            }

            9 -> {
                val context = contextArg as Context
                val productId = target as String
                val complete = payload as (ElementDetail?) -> Unit
                var bookcaseItem: ElementDetail? = null
                // Positions 1 and 2 pick which bookcase API is asked, and each asks only when
                // login info exists. If it succeeds with non-empty data, the first entry is taken.
                // Any other position, missing login, failure or empty data leaves bookcaseItem
                // null.
                if (position == 1 && LoginManager.getInstance().hasLoginInfo(context)) {
                    val result = PrisaRiaApi.getInstance().getBookcaseList(productId)
                    if (result.isSuccess && !(result.resultBean as BookcaseListBean).data.isEmpty())
                        bookcaseItem = (result.resultBean as BookcaseListBean).data[0]
                    if (result.isSuccess) {
                    }
                }
                if (position == 2 && LoginManager.getInstance().hasLoginInfo(context)) {
                    val result = RetailApi.getInstance().getBookcase(productId)
                    if (result.isSuccess && !(result.resultBean as BookcaseListBean).data.isEmpty())
                        bookcaseItem = (result.resultBean as BookcaseListBean).data[0]
                    if (result.isSuccess) {
                    }
                }
                // complete runs on this thread, receiving null when nothing was found.
                complete(bookcaseItem)
            }

            // Kind 10 forwards straight to the edit bar, with the callback read back from
            // contextArg.
            10 -> (target as BookcaseEditBar).setFolderEditClick(position, payload as BookcaseEditBar.FolderSetting, contextArg as () -> Unit)

            11 -> {
                val numberText = target as String?
                val ratio = contextArg as Double?
                val webview = payload as NAEpubWebview
                val zeroIndex = NAEpubWebview.ZERO_INDEX
                // Null or non-integer text reports 0 pages and no current page.
                if (numberText != null && AppUtils.isInteger(numberText)) {
                    var totalPages = Integer.parseInt(numberText)
                    if (ratio != null) {
                        // The current page is the ratio times the total, truncated. For example,
                        // ratio 0.25 with "40" gives page 10.
                        var pageNumber = (ratio * totalPages).toInt()
                        // In a preview, the chapter equal to galmeLixMaxChapter is capped. The
                        // total becomes galmeLixMaxPercentageInMaxChapter times
                        // currentChapterPageCountCalculated, and the page is clamped to it. With
                        // 0.5 and 12 the total is 6, so page 10 becomes 6.
                        if (webview.epubbook.isPreview && position == webview.epubbook.galmeLixMaxChapter) {
                            totalPages = (webview.epubbook.galmeLixMaxPercentageInMaxChapter * webview.currentChapterPageCountCalculated).toInt()
                            if (pageNumber > totalPages) {
                                pageNumber = totalPages
                            }
                        }
                        // Without a listener, no page count is reported.
                        if (webview.evaluatePagesListener != null) {
                            webview.evaluatePagesListener?.onPageCountReady(totalPages, pageNumber)
                        }
                    } else {
                        // Without a ratio, the preview cap is taken from the parsed total instead.
                        // For example, "40" with 0.5 reports 20 pages and no current page.
                        if (webview.epubbook.isPreview && position == webview.epubbook.galmeLixMaxChapter) {
                            totalPages = (webview.epubbook.galmeLixMaxPercentageInMaxChapter * totalPages).toInt()
                        }
                        if (webview.evaluatePagesListener != null) {
                            webview.evaluatePagesListener?.onPageCountReady(totalPages, null)
                        }
                    }
                } else if (webview.evaluatePagesListener != null) {
                    webview.evaluatePagesListener?.onPageCountReady(0, null)
                }
            }

            12 -> {
                val offsetText = target as String?
                val webview = contextArg as NAEpubWebview
                val anchor = payload as String
                val zeroIndex = NAEpubWebview.ZERO_INDEX
                // A null or non-numeric offset starts the anchor search from 0.
                if (offsetText != null && AppUtils.isInteger(offsetText)) {
                    webview.searchAnchorPosition(Integer.parseInt(offsetText), position, anchor)
                } else {
                    webview.searchAnchorPosition(0, position, anchor)
                }
            }

            13 -> {
                val webview = target as NAEpubWebview
                val translated = contextArg as String
                val zeroIndex = NAEpubWebview.ZERO_INDEX
                // The translated text, the position and the untouched payload are handed to the
                // webview.
                webview.showContentJs(translated, position, payload)
            }
        } // when
    }
}
