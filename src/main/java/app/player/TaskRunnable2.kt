/*
 * Wraps many unrelated jobs in one Runnable. Each constructor stores a numeric kind and the object
 * the job acts on, and run() switches on kind, casts target back to that constructor's parameter
 * type and does the work. Some branches call server or service APIs and then hand results to an
 * activity's runOnUiThread, while others touch views, fragments or files directly, so which thread
 * run() must be called on depends on the kind. The locals declared at the top of run() are shared
 * by the branches; ok starts true and only the reader-setup branch sets it false.
 */
package app.player

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.access.ConnectivityUtil
import app.account.LoginManager
import app.api.PrisaRiaApi
import app.api.ServerApi
import app.api.ServiceApi
import app.evraria.FragmentRefreshCallback
import app.epub.SearchPageCache
import app.cache.ImageCache
import app.logging.ErrorLogger
import app.memberui.MemberCenterPresenter
import app.memberui.ResultDispatchTask
import app.reader2.ReaderSetupTask
import app.store.CategoryPagerAdapter
import app.util.GtRegistration
import app.text3.PageHelper
import app.util.BugReportLogger
import app.util.ResultRunnable
import app.util.ToastUtils
import app.util.ViewUtils
import com.example.pubushow.BaseControlBar
import com.example.pubushow.CustomVrVideoView
import com.example.pubushow.VideoShowView
import com.google.vr.sdk.widgets.common.VrWidgetView
import com.caldenor.apt.priviren.R
import com.caldenor.beans.BookInfoBean
import com.caldenor.prisaria.OwnPTStoreActivity
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import com.caldenor.priviren.PriviRenLoginActivity
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.quadero.QuadeRoActivity
import com.caldenor.quadero.view.JPGView
import com.caldenor.tools.BookFileUtil
import java.io.File
import java.text.ParseException

class TaskRunnable2 : Runnable {
    /**
     * Selects the branch in run(). The values do not follow constructor order: the String
     * constructor uses 8 and the QuadeRoActivity one uses 15.
     */
    val kind: Int
    /**
     * The object the selected job acts on. run() casts it without checks, so it must be the type
     * passed by the constructor that set kind.
     */
    val target: Any?

    constructor(bar: BaseControlBar) {
        this.kind = 0
        this.target = bar
    }

    constructor(videoShowView: VideoShowView) {
        this.kind = 1
        this.target = videoShowView
    }

    constructor(layout: ConstraintLayout) {
        this.kind = 5
        this.target = layout
    }

    constructor(cacheDirPath: String) {
        this.kind = 8
        this.target = cacheDirPath
    }

    constructor(imageView: ImageView) {
        this.kind = 2
        this.target = imageView
    }

    constructor(activity: OwnPTStoreActivity) {
        this.kind = 3
        this.target = activity
    }

    constructor(fragment: BookcaseItemsModuleFragment) {
        this.kind = 4
        this.target = fragment
    }

    constructor(fragment: MyPubuBookcaseFragment) {
        this.kind = 6
        this.target = fragment
    }

    constructor(callback: ResultRunnable<*>?) {
        this.kind = 11
        this.target = callback
    }

    constructor(hideViewCallBack: () -> Unit) {
        this.kind = 14
        this.target = hideViewCallBack
    }

    constructor(fragment: EvraRiaFragment) {
        this.kind = 7
        this.target = fragment
    }

    constructor(presenter: MemberCenterPresenter) {
        this.kind = 10
        this.target = presenter
    }

    constructor(activity: PubuMemberCenterActivity) {
        this.kind = 9
        this.target = activity
    }

    constructor(client: NAEpubWebview.EpubWebViewClient) {
        this.kind = 12
        this.target = client
    }

    constructor(activity: PriviRenLoginActivity) {
        this.kind = 13
        this.target = activity
    }

    constructor(activity: QuadeRoActivity) {
        this.kind = 15
        this.target = activity
    }

    override fun run() {
        // ok stays true in every branch except the last, where a missing book extra or a null page
        // model sets it false; flag is never changed, so it is always false.
        var ok: Boolean = true
        var min: String? = ""
        var flag = false
        val source = this.target
        when (this.kind) {
            0 -> (source as BaseControlBar).hideControlBarRunnable.run()
            10 -> {
                val result = ServerApi.getInstance().fetchProfile()
                // Keeps the result only when it reports success and carries a resultBean;
                // otherwise nothing is posted to the UI thread.
                val profileResult = if (!result.isSuccess() || result.resultBean == null) null else result
                if (profileResult != null) {
                    (source as MemberCenterPresenter).activity.runOnUiThread(ResultDispatchTask(source, profileResult, 0))
                }
            }
            9 -> {
                val it = source as PubuMemberCenterActivity
                // Checks the subscription cancel state with the stored min and serviceId;
                // gtInfoPrefs must be non-null or !! throws.
                val cancelSubResult = ServiceApi.getInstance().checkCancelSubscription(it.gtInfoPrefs!!
                        .min, it.gtInfoPrefs!!
                        .serviceId)
                // With a resultBean the branch follows its isCancelSubScription flag. With a null
                // resultBean it tests !ok, which is false because ok is still true, so the
                // subscribe path below runs.
                if ((if (cancelSubResult.resultBean != null) !cancelSubResult.resultBean.isCancelSubScription else !ok)) {
                    // Both UI steps run on the main thread: the secondary progress dialog is
                    // dismissed, then the store cancel failure is shown.
                    it.runOnUiThread { it.secondaryProgress!!.dismissDialog(); GtRegistration.showStoreCancelFailed(it) }
                } else {
                    min = it.gtInfoPrefs!!
                            .min
                    // An empty stored min is replaced by the service's minUrl before subscribing;
                    // a null min is passed through unchanged.
                    if (min == "") {
                        min = ServiceApi.getInstance().minUrl
                    }
                    val mySubResult = ServiceApi.getInstance().subscribe(min, it.gtInfoPrefs!!
                            .password, it.gtInfoPrefs!!
                            .serviceId)

                    // Only a result other than "1", "6", the empty string or null renews the
                    // member's permission end date and reloads permissions. For example "2"
                    // renews, while "6" does not.
                    if (mySubResult != "1" && mySubResult != "6" && mySubResult != "" && mySubResult != null) {
                        ServiceApi.getInstance().renewPermissionEndDate(LoginManager.getInstance().accountInfo.member)
                        it.permissionResult = PrisaRiaApi.getInstance().permissions
                    }
                    // Posted to the UI thread whatever subscribe returned, with the raw result and
                    // the min actually used.
                    it.runOnUiThread(MultiTaskRunnable(mySubResult, it, min))
                }
            }
            8 -> {
                val file = File(source as String)
                // A path that is missing or not a directory is ignored.
                if (file.isDirectory) {
                    // File.list() returns null on an I/O error, and the !! then throws
                    // NullPointerException.
                    val list = file.list()!!
                    // ok is true here, so this only checks that the directory has entries.
                    if (list.size != 0 || !ok) {
                        var index = 0
                        val size = list.size - 1
                        if (0 <= size) {

                            // Visits every index from 0 to size inclusive; with 3 entries size is
                            // 2, indexes 0, 1 and 2 are checked, and the loop breaks once next
                            // reaches 3.
                            do {
                                val current = index
                                val next = index + 1
                                // delete decrypted page files but keep decrypted images
                                if (list[current].contains("decrypt")
                                        && !list[current].contains("img")) {
                                    // Only direct children are checked; entries inside
                                    // subdirectories are never visited.
                                    val pageFile = File(file, list[current])
                                    pageFile.delete()
                                }
                                if (next > size) break

                                index = next
                            } while (true)

                        }
                    }
                }
            }
            7 -> {
                val evraRiaFragment = source as EvraRiaFragment
                var info = evraRiaFragment.viewModel
                // The pager is rebuilt only when the view model has both a selected position and a
                // category id and the fragment is attached.
                if (info.selectedPosition != null && info.categoryId != null && evraRiaFragment.isAdded()) {
                    val fragmentFl = evraRiaFragment.context
                    val fragmentManager = evraRiaFragment.childFragmentManager
                    val cType = evraRiaFragment.bookListType
                    val cName = evraRiaFragment.viewModel.keyword
                    val ischeckfree = evraRiaFragment.viewModel.categoryId!!
                    val subcatId = evraRiaFragment.viewModel.categoryList
                    val refreshCallback = FragmentRefreshCallback(evraRiaFragment)
                    val myToucheListner = evraRiaFragment.appBarTouchListener
                    // The refresh lambda defers to a FragmentRefreshCallback bound to this
                    // fragment.
                    val pagerAdapter = CategoryPagerAdapter(fragmentFl, fragmentManager, cType, cName, ischeckfree, subcatId, { refreshCallback() }, myToucheListner)
                    evraRiaFragment.pagerAdapter = pagerAdapter
                    evraRiaFragment.pager!!.adapter = pagerAdapter
                    // Keeps up to five pages on each side of the current one alive in the
                    // ViewPager.
                    evraRiaFragment.pager!!.offscreenPageLimit = 5
                    evraRiaFragment.pager!!.addOnPageChangeListener(evraRiaFragment.PageChangeListener())
                    evraRiaFragment.slidingTabLayout.setViewPager(evraRiaFragment.pager)
                    val cat = evraRiaFragment.viewModel
                    val hideBrowseList = cat.categoryList
                    val isFreeCategory = cat.categoryId!!
                    // Tabs are hidden and scroll behaviour is turned off when there are fewer than
                    // two categories or the id is "1", "3" or "1001". For example, four categories
                    // with id "2" show the tabs.
                    if (hideBrowseList.size == 0 || hideBrowseList.size == 1 || isFreeCategory == "1" || isFreeCategory == "3" || isFreeCategory == "1001") {
                        evraRiaFragment.slidingTabLayout.setVisibility(View.GONE)
                        evraRiaFragment.applyScrollBehavior(false)
                    } else {
                        evraRiaFragment.slidingTabLayout.setVisibility(View.VISIBLE)
                        evraRiaFragment.applyScrollBehavior(true)
                    }
                    // Notifies the adapter that was just attached, so the pager redraws its pages.
                    evraRiaFragment.pager!!.getAdapter()?.notifyDataSetChanged()
                }
                info = evraRiaFragment.viewModel
                // Tracking runs whenever categoryId is set, even when the pager setup above was
                // skipped because the fragment was not added.
                if (info.categoryId != null) {
                    // An empty category list sends an empty string as the third tracking argument;
                    // otherwise the fixed escaped label is sent.
                    if (info.categoryList.size == 0) {
                        val categoryId = evraRiaFragment.bookListType
                        info = evraRiaFragment.viewModel
                        evraRiaFragment.trackCategoryPage(categoryId, info.keyword, "", info.categoryId)
                    } else {

                        val categoryId = evraRiaFragment.bookListType
                        info = evraRiaFragment.viewModel
                        evraRiaFragment.trackCategoryPage(categoryId, info.keyword, "\u5168\u90e8", info.categoryId)
                    }
                }
            }
            6 -> {
                val myPubuBookcaseFragment = source as MyPubuBookcaseFragment
                // Throws if the bookcase items fragment has not been created yet.
                val bookCaseItemsFragment = myPubuBookcaseFragment.bookcaseItemsFragment!!
                bookCaseItemsFragment.refreshContentList(false)
            }
            5 -> (source as ConstraintLayout).setClickable(true)
            // Unchecked cast back to the lambda given to the function-type constructor.
            14 -> (source as () -> Unit).invoke()
            13 -> {
                val activity = source as PriviRenLoginActivity
                activity.finish()
            }
            12 -> {
                val client = source as NAEpubWebview.EpubWebViewClient
                // Sets pageFinished to ok, which is always true in this branch.
                client.webView.pageFinished = ok
            }
            11 -> {
                val callback = source as ResultRunnable<Boolean>?
                val cache = SearchPageCache.cachePages()
                // SearchPageCache.cachePages() above runs even without a callback; its result
                // reaches only a non-null callback.
                if (callback != null) {
                    val valueOf = cache
                    callback.accept(valueOf)
                }
            }
            4 -> {
                val fragment = (source as BookcaseItemsModuleFragment)
                // All view work is skipped while the fragment is not added.
                if (fragment.isAdded()) {
                    val adapter = fragment.contentAdapter
                    if (adapter != null) {
                        // bookList must be non-null whenever an adapter exists, or !! throws.
                        adapter.setBooks(fragment.bookList!!)
                    }
                    // Reattaches whatever contentAdapter holds, which may be null when none was
                    // created.
                    fragment.booksRecyclerView?.setAdapter(fragment.contentAdapter)
                    // flag is still false here.
                    fragment.showDataLoading(flag)
                    val currentAdapter = fragment.contentAdapter
                    if (currentAdapter != null) {
                        // context!! relies on the fragment still being attached, as checked above.
                        currentAdapter.statusUpdater.update(fragment.context!!)
                    }
                }
            }
            3 -> {
                val activity = (source as OwnPTStoreActivity)
                ToastUtils.showToast(activity.context, activity.getString(com.example.pubushow.R.string.ServerError), 20)
                // ok is true in this branch, so true is passed for the empty-message view.
                ViewUtils.setVisibleOrGone(ok, activity.findViewById<TextView>(com.caldenor.prisaria.R.id.tvEmptyMsg))
                activity.findViewById<RelativeLayout>(com.caldenor.prisaria.R.id.loadingProgressBar).setVisibility(8/*View.GONE*/)
            }
            2 -> {
                (source as ImageView).setImageResource(R.drawable.icon_map_favorite);
                source.setTag("is_collected_tag")
            }
            1 -> {
                val videoShowView = source as VideoShowView
                // A null vrVideoView skips both calls; a non-null one of another type makes the
                // casts throw ClassCastException. Rendering is resumed before playVideo is called.
                val vr = videoShowView.vrVideoView as VrWidgetView?
                vr?.resumeRendering()
                (videoShowView.vrVideoView as CustomVrVideoView?)?.playVideo()
            }
            else -> {
                // The else branch casts target to QuadeRoActivity, so it expects an instance
                // built with the QuadeRoActivity constructor.
                val mQuadeRoAct = source as QuadeRoActivity
                // A missing dirName extra becomes an empty directory name below.
                val dirPath: String? = mQuadeRoAct.intent.getStringExtra("dirName");

                val previewBook: Boolean

                // Without the BookCaseModel extra no page model is built and ok becomes false.
                if (mQuadeRoAct.getIntent().hasExtra("BookCaseModel")) {
                    val bundleDetailBean = mQuadeRoAct.getIntent().getSerializableExtra("BookCaseModel") as ElementDetail

                    mQuadeRoAct.bookDetail = bundleDetailBean
                    ErrorLogger.log("calculate book info " + bundleDetailBean.getProductId() + " title " + bundleDetailBean.getTitle() + " docId " + bundleDetailBean.getDocumentId())
                    BugReportLogger.logToFileAsync(mQuadeRoAct, "user", "calculate book info " + bundleDetailBean.getProductId())
                    // The detail bean is changed in place: the file type is fixed to jpeg_300dpi,
                    // the type comes from the intent, and a loaned book gets the current account's
                    // library id.
                    bundleDetailBean.setFileType("jpeg_300dpi")
                    bundleDetailBean.setType(mQuadeRoAct.getIntent().getStringExtra("type"))
                    if (bundleDetailBean.getLoan() != null)
                        bundleDetailBean.setLibraryId(LoginManager.getInstance().accountInfo.libraryId)
                    // JPGView.bookKey and BookInfoBean.preViewBook are static, so they keep this
                    // book's values for any later reads of those fields.
                    JPGView.bookKey = bundleDetailBean.getDocumentId()
                    mQuadeRoAct.updateRestrictedFlag(bundleDetailBean)
                    BookInfoBean.preViewBook = mQuadeRoAct.getIntent().getBooleanExtra("previewBook", false)
                    val dirName = if (dirPath != null) dirPath else ""
                    previewBook = BookInfoBean.preViewBook

                    // PageHelper builds the page model from the preview flag, the book detail and
                    // the directory name; a null result sets ok false.
                    mQuadeRoAct.pagesModel = PageHelper(13).buildPageModels(mQuadeRoAct, previewBook, bundleDetailBean, dirName)
                    if (mQuadeRoAct.pagesModel != null) {
                        try {
                            // If getStartPage throws ParseException, the error is logged and the
                            // bean's page number is parsed instead. A non-numeric page number then
                            // throws NumberFormatException from Integer.valueOf.
                            mQuadeRoAct.pagesModel!!.firstPageIndex = BookFileUtil.getStartPage(mQuadeRoAct, bundleDetailBean)
                        } catch (e1: ParseException) {
                            BugReportLogger.logToFileAsync(mQuadeRoAct, "user", "PReader 398 " + e1)
                            e1.printStackTrace()
                            BugReportLogger.logException("asus", e1)
                            ErrorLogger.log("PReader 398 catch Exception")
                            ErrorLogger.logException(mQuadeRoAct, e1)
                            mQuadeRoAct.pagesModel!!.firstPageIndex = Integer.valueOf(bundleDetailBean.getPageNumber())!!
                        }

                        // Skipped when pageInfo is null; otherwise validPageCount takes the start
                        // page index.
                        mQuadeRoAct.pageInfo?.validPageCount = mQuadeRoAct.pagesModel!!.firstPageIndex
                        mQuadeRoAct.pagesModel!!.book = bundleDetailBean
                        // The same page model object is shared by the activity, the pager adapter
                        // and the ImageCache singleton, so all three see later changes to it.
                        mQuadeRoAct.quadeRo!!.pagesAdapter!!.pagesModel = mQuadeRoAct.pagesModel!!
                        ImageCache.getInstance().pagesModel = mQuadeRoAct.pagesModel
                    } else {
                        ok = false
                    }
                } else {
                    ok = false
                }
                // The network state is read on the thread that called run(). ReaderSetupTask then
                // receives it together with ok on the UI thread, whether or not setup succeeded.
                val networkAvailable = ConnectivityUtil.checkNetwork(mQuadeRoAct);
                mQuadeRoAct.runOnUiThread(ReaderSetupTask(ok, mQuadeRoAct, networkAvailable))
            }
        }
    }


}
