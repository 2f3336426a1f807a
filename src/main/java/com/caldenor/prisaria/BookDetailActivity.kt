/*
 * Shows the detail screen for one product. It loads a BookDetailBean and fills in the cover,
 * metadata, description, combo products, related titles and comments, then picks the action
 * buttons for the current bookListType: retail, channel subscription, library or member library.
 * Network and database work runs on single-thread executors, AsyncTask subclasses and a Timer, and
 * results come back through runOnUiThread, uiHandler or onPostExecute. Fields such as bookDetail,
 * currentDetail, copyCount, comboSelection and downloadingInProgress carry state between these
 * steps, so refreshButtonState has to run again after any of them changes. onCreate reads the
 * intent and builds the helpers before initViews, which either renders an already loaded bean or
 * starts BookDetailFetchTask, and onDestroy stops the executors and cancels pending work.
 */
package com.caldenor.prisaria

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.network.beans.sub.QueryResultDetail
import com.support.floatactionbutton.ScrollAwareFABBehavior
import app.account.LoginManager
import account.PriceFormatter
import app.bookshelf.folder.DatabaseHolder
import app.player.VideoShowManager
import app.access.EventHub
import app.access.AppSettingsClickListener
import app.access.PermissionHelper
import app.account.ContentSyncManager
import app.account.LoginManager as LoginInfoManager
import elmetec.AdManager
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.SlidingDrawer
import androidx.core.widget.NestedScrollView
import app.api.PrisaRiaApi
import app.api.CommentApi
import app.api.LibraryApi
import app.api.RetailApi
import app.api.TrackApi
import app.bookshelf.ui.BookCardHolder
import app.cache3.ObjectHolder
import app.prisaria.category.CategoryContentType
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.kosalgeek.android.caching.FileCacher
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.base.BaseReaderActivity
import com.caldenor.beans.CommonBean
import com.caldenor.bookInfo.CommentAPIModel
import com.caldenor.bookInfo.CommentModel
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.prisaria.tool.EllipsizingTextView
import com.caldenor.prisaria.view.PubuMenuSetting
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.priviren.GoogleInAppBillingActivity
import com.caldenor.member.LoginType
import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.BookDetailBean
import com.caldenor.network.beans.BookcaseListBean
import com.caldenor.network.beans.LoanResultBean
import com.caldenor.network.beans.QueryResultBean
import com.caldenor.network.beans.ReservationResultBean
import com.caldenor.network.beans.TrackListBean
import com.caldenor.network.beans.sub.ComboProductDetail
import com.caldenor.shopping.ShoppingBean
import com.caldenor.tools.StorageUtil
import com.caldenor.view.ProgressWheel
import permission.PermissionRequester
import compat.SelfPermission
import app.config.AppPaths
import app.config.FeatureFlags
import app.crop.PubuDialogBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.download2.BookDownloadManager
import app.download2.DownloadListener
import app.download2.DownloadState
import app.bookcase5.BookDetailController
import app.bookcase5.BookDetailHelper
import app.player.LayoutCalculator
import app.prisaria.listeners.BookDetailDismissListener
import app.prisaria.listeners.BookDetailExecutorClickListener
import app.prisaria.listeners.BookDetailFetchRunnable
import app.prisaria.listeners.BookDetailFinishListener
import app.prisaria.listeners.BookDetailHomeClick
import app.prisaria.listeners.BookDetailLoadRunnable
import app.prisaria.listeners.BookDetailLoadTask
import app.prisaria.listeners.BookDetailRefreshTask
import app.prisaria.listeners.BookDetailSearchClickListener
import app.prisaria.listeners.ButtonColorHelper
import app.prisaria.listeners.EpubDownloadClick
import app.prisaria.listeners.FabUtils
import app.prisaria.listeners.PdfDownloadClick
import app.prisaria.listeners.PublisherCheckRunnable
import app.prisaria.listeners.RatingBoosterReportClickListener
import app.prisaria.listeners.RunnableClickListener
import app.logging.ErrorLogger
import app.ads.OnboardListener
import app.ads.OnboardManager
import app.ads.OnboardStep
import app.prefs.CommentCache
import app.prefs.PreferenceUtil
import app.bookcase6.PreviewDownloadTask
import app.bookcase6.PreviewLauncher
import app.bookcase6.UiStyles
import app.bookcase6.ViewColors
import app.bookcase.BookcaseCache
import app.priviren.util.ResourceMapper
import app.click.ViewTagUtils
import account.BackgroundCacheTask
import app.util.ActivityUtils
import app.util.AnalyticsTracker
import app.util.AppUtilsKt
import util.BookTextUtils
import app.util.BugReportLogger
import app.util.CategoryManager
import app.util.DeviceUtils as DeviceChecker
import app.util.DialogManager
import app.util.ImageLoader
import app.util.MapAsyncTask
import util.OnboardChecker
import app.util.PermissionTool
import app.util.ProgressDialogHelper
import app.util.ResultRunnable
import app.util.ToastUtils
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Shows the notice for a logged-in member when needed, otherwise continues with the purchase directly. */
class PurchaseNoticeTask(
    private val activity: BookDetailActivity,
    private val context: Context,
    private val detail: ElementDetail,
    private val position: Int
) : Runnable {
    /**
     * The reader launch is wrapped in a callback so the rewarded-ad prompt can run first when an
     * ad is ready and account info exists; otherwise the reader opens at once. position carries
     * the reader type code that openReaderWithMemoryCheck passed in (139810 or 69905) and is
     * forwarded to startReaderActivity unchanged. The free-preview flag given to the prompt is
     * true only for list type 2 with the exact price "0".
     */
    override fun run() {
        if (activity.adManager.isAdReady(activity) && LoginManager.getInstance().accountInfo != null) {
            activity.adManager.showRewardedAdPrompt(
                context,
                LoginManager.getInstance().accountInfo.userId,
                activity,
                false,
                activity.isFreePreview(activity.bookListType, detail.price),
                { BookDetailActivity.startReaderActivity(activity, detail, position) }
            )
            return
        }
        BookDetailActivity.startReaderActivity(activity, detail, position)
    }
}

/** Sets up the floating button and attaches its badge behaviour once the result is positive. */
class FabBadgeCallback(private val activity: BookDetailActivity) : EventHub.ChangeListener {
    /**
     * EventHub invokes this listener, which onCreate registers and onDestroy removes. A false
     * result does nothing. Both the FAB and its badge are nullable fields that initViews sets, so
     * the repositioning happens only when both exist.
     */
    override fun onChanged(success: Boolean) {
        if (success) {
            val button = activity.fab
            if (button != null) {
                val badge = activity.fabBadge
                if (badge != null) {
                    VideoShowManager.updateFabPosition(activity.activityContext, button, badge, false, false)
                    // The behavior is changed on the existing CoordinatorLayout params and then
                    // assigned back, because setting layoutParams again makes the view request a
                    // new layout with the new ScrollAwareFABBehavior.
                    val layoutParams = button.layoutParams as CoordinatorLayout.LayoutParams
                    layoutParams.behavior = ScrollAwareFABBehavior(activity.fabBadge)
                    button.layoutParams = layoutParams
                }
            }
        }
    }
}

/** Looks the book up off the UI thread, then shows either its prices or the "read" label. */
class ReadButtonTask(
    private val activity: BookDetailActivity,
    private val detail: QueryResultDetail,
    private val actionText: TextView,
    private val priceLayout: RelativeLayout,
    private val priceText: TextView
) : Runnable {
    override fun run() {
        // The DatabaseHolder lookup runs here on the executor thread, and only its boolean result
        // is captured for the posted UI block, so the views are never touched off the UI thread.
        val notStored = DatabaseHolder.findBook(detail.documentId) == null
        activity.runOnUiThread {
            if (notStored) {
                actionText.text = PriceFormatter.formatDetailPrice(activity.activityContext, detail)
                PriceFormatter.bindPriceLabel(activity, priceLayout, priceText, actionText, detail.price, detail.paperPrice)
            } else {
                actionText.text = activity.getString(R.string.read)
            }
        }
    }
}

/**
 * bookListType, read from the intent, steers most of the behaviour. Buttons branch on 1, 2, 3, 7
 * and 8, while the track, related-category and like sections also test 0, 6, 12 and 13. The
 * OnboardListener callbacks at the end let the onboarding flow finish this screen or send the user
 * elsewhere.
 */
class BookDetailActivity : BasePubuActivity(), OnboardListener {

    lateinit var backLayout: RelativeLayout
    lateinit var showDescButton: LinearLayout
    @JvmField var comboDialog: AlertDialog? = null
    lateinit var searchLayout: RelativeLayout
    lateinit var physicalDescLayout: RelativeLayout
    lateinit var shareLayout: RelativeLayout
    lateinit var physicalDescText: EllipsizingTextView
    /**
     * Records which storage-gated action the last press asked for: 1 read now, 2 preview, 3 read a
     * library copy. Every such button sets it before checking the permission, so
     * onRequestPermissionsResult can replay the action after a grant.
     */
    var pendingAction = 0
    lateinit var bookCaseLayout: RelativeLayout
    lateinit var showPhysicalDescButton: LinearLayout
    lateinit var toolbarTitle: TextView
    lateinit var tocLayout: RelativeLayout
    lateinit var scrollView: NestedScrollView
    lateinit var tocText: EllipsizingTextView
    lateinit var loadingProgressBar: ProgressBar
    lateinit var showTocButton: LinearLayout
    /**
     * Runs BookDetailFetchTask. A new executor is created each time a refetch is needed: in
     * onCreate, in initViews when no bean exists yet, and on a "refresh" result.
     */
    var detailExecutor: ExecutorService? = null
    lateinit var slidingDrawer: SlidingDrawer
    lateinit var comboLayout: RelativeLayout
    var isFromInlineTag = false
    lateinit var slidingContent: LinearLayout
    lateinit var mainComboText: TextView
    lateinit var onSaleLayout: RelativeLayout
    lateinit var longTimeTitleText: TextView
    lateinit var mainComboGrid: GridLayout
    lateinit var onSaleDaysText: TextView
    lateinit var longTimeContentText: TextView
    lateinit var selectComboText: TextView
    lateinit var physicalText: TextView
    lateinit var longTimeContentView: View
    lateinit var selectComboGrid: GridLayout
    lateinit var closeDrawerLayout: RelativeLayout
    lateinit var likeLayout: RelativeLayout
    lateinit var buttonsLayout: LinearLayout
    lateinit var likeMoreText: TextView
    lateinit var longTimeSubscribeLayout: RelativeLayout
    lateinit var likeLinearLayout: LinearLayout
    lateinit var adViewLayout: RelativeLayout
    lateinit var longTimeSubscribeButton: Button
    lateinit var likeProgressBar: ProgressBar
    lateinit var adViewLayout2: RelativeLayout
    lateinit var readNowButton: Button
    lateinit var commentGrid: GridLayout
    lateinit var bookHelper: BookDetailHelper
    lateinit var readBeforePayButton: Button
    lateinit var commentTotalText: TextView
    lateinit var toBookCaseButton: Button
    lateinit var commentButton: LinearLayout
    lateinit var noCommentText: TextView
    lateinit var bottomGrayView: View
    /**
     * The bookcase database entry for this book, looked up by documentId in refreshButtonState.
     * When it is non-null, readOrDownloadBook opens the book directly instead of adding it to the
     * bookcase first.
     */
    var currentDetail: ElementDetail? = null
    lateinit var tagsLayout: RelativeLayout
    lateinit var paperPriceText: TextView
    lateinit var tagsText: TextView
    lateinit var relatedCategoryText: TextView
    lateinit var subscribeButton: Button
    var fab: FloatingActionButton? = null
    lateinit var addToCartButton: Button
    var fabBadge: TextView? = null
    lateinit var alreadyInBookCaseButton: Button
    lateinit var inflater: LayoutInflater
    lateinit var libraryCopyCountText: TextView
    /**
     * The loaded product. Many methods dereference it with !!, so they may run only after the
     * fetch has set it; initViews either renders it or starts the fetch.
     */
    @JvmField var bookDetail: BookDetailBean? = null
    /**
     * Prevents a second full download from starting. It is set before startReadingNow and cleared
     * by readerListener on state ordinals 1 and 2. While it is true, refreshActionButtons leaves
     * the read button's progress text alone.
     */
    var downloadingInProgress = false
    lateinit var readOnLibraryButton: Button
    lateinit var btnSpaceView: View
    lateinit var userLibraryCopyLayout: RelativeLayout
    lateinit var userLibraryCopyCountText: TextView
    /**
     * Titles for the related row. The series group fills it first, and when that is empty the like
     * list fills it. An empty array means there is nothing to show.
     */
    var magazineSearchResults: Array<QueryResultDetail>? = null
    lateinit var readOnUserLibraryButton: Button
    /**
     * Long-time subscription options for a magazine, filled and sorted by the getLongTimeSubscribe
     * result. A non-empty list switches the retail buttons to a three-column row with the
     * subscribe button.
     */
    var magazineIssues: MutableList<QueryResultDetail>? = null
    lateinit var loanButton: Button
    var comments: ArrayList<CommentModel>? = null
    lateinit var reserveButton: Button
    lateinit var statusController: BookDetailController
    lateinit var bookImage: ImageView
    lateinit var titleText: TextView
    /**
     * Polls library copy counts for list types 3 and 8 while the screen is resumed.
     * startRefreshTimer creates it and onPause cancels it and sets it back to null.
     */
    var refreshTimer: Timer? = null
    lateinit var subtitleText: TextView
    lateinit var authorText: TextView
    lateinit var publisherText: TextView
    var longTimeDialogBuilder: PubuDialogBuilder? = null
    lateinit var ratingBar: RatingBar
    var longTimeDialog: AlertDialog? = null
    lateinit var ratingCountText: TextView
    lateinit var commentLayout: RelativeLayout
    lateinit var activityContext: Context
    lateinit var scoreText: TextView
    var trackLayout: RelativeLayout? = null
    @JvmField var reservationDialog: AlertDialog? = null
    lateinit var trackImage: ImageView
    lateinit var trackText: TextView
    lateinit var previewManager: PreviewLauncher
    lateinit var infoLanguageText: TextView
    var progressWheel: ProgressWheel? = null
    lateinit var infoPageCountText: TextView
    lateinit var infoSellDateText: TextView
    var formatDialog: AlertDialog? = null
    lateinit var infoFileTypeText: TextView
    @JvmField var readingNow = false
    lateinit var descLayout: RelativeLayout
    lateinit var menuButton: RelativeLayout
    lateinit var descriptionText: EllipsizingTextView
    /**
     * An optional action passed by the caller. refreshActionButtons performs it by clicking the
     * matching button, guarded by autoActionPending.
     */
    var autoButtonAction: BookCardHolder.ButtonAction? = null
    @JvmField var bookListType = 0
    @JvmField var productId: String? = ""
    var magazineSeries: String? = ""
    var magazineId: String? = ""
    var channelId: String? = ""
    @JvmField var rootCategoryId: String? = ""
    var channelName: String? = ""
    var channelIconUrl: String? = ""
    /**
     * initViews sets these from the screen class and orientation. On extra-large landscape screens
     * there are 2 combo columns, 4 comment columns and a combo width from LayoutCalculator;
     * otherwise 1, 3 and -1 (MATCH_PARENT).
     */
    var comboColumnCount = 1
    var commentColumnCount = 3
    var comboItemWidth = 0
    /**
     * Check state of each selectable combo, keyed by combo id; main combos are never added here.
     * comboViews maps every combo id, main or selectable, to its inflated cell, so selections
     * restored from the cart can be highlighted.
     */
    var comboSelection: MutableMap<String, Boolean> = HashMap()
    var comboViews: MutableMap<String, ViewGroup> = HashMap()
    /**
     * Library polling period in milliseconds, 2000 by default. The getTimes task replaces it with
     * the configured value times 1000, or with 60000 when that value does not parse.
     */
    var refreshInterval = 2000
    /**
     * The library copy count as text. "-2" is the starting value, and list type 8 swaps it for
     * bookDetail.copy on its first button refresh. loadLibraryInfo overwrites it from the server,
     * and list type 3 treats "-1" and "0" as special cases.
     */
    var copyCount: String? = "-2"
    /**
     * True once this product is in the cart holder. addToCart uses it to choose between adding the
     * product and re-adding it before opening the cart.
     */
    var inCart = false
    /**
     * Whether the comments section may be shown, taken from isComment() of the last comment query.
     */
    var commentAllowedFlag = true
    var currentUserId: String? = ""
    var progressHelper = ProgressDialogHelper()
    var publisher: String? = ""
    /**
     * Prevents a second preview from starting. startPreview sets it; previewListener (state
     * ordinals 1 and 2) and onResume clear it.
     */
    var previewStarted = false
    /**
     * Each BookBackgroundTask started in this class is added here so onDestroy can cancel the ones
     * still running.
     */
    var pendingList = ArrayList<BookBackgroundTask>()
    /**
     * A cached thread pool used by addBookInBackground, which recreates it if it was shut down.
     */
    var addBookExecutor: ExecutorService? = null
    /**
     * The pending combo-preview fetch, cancelled in onDestroy if it has not finished.
     */
    var previewFuture: Future<*>? = null
    /**
     * lastAdState is the ad on-state at the last check, and wasPaused marks that onPause ran.
     * onResume reloads the banners only when a pause happened and the on-state has changed since
     * then.
     */
    var lastAdState = false
    var wasPaused = false
    @JvmField var adManager = AdManager()
    /**
     * Added to EventHub's task list in onCreate and removed in onDestroy, so the callback does not
     * outlive the activity.
     */
    var connectivityListener: EventHub.ChangeListener = FabBadgeCallback(this)

    // Progress of the preview download shown on the preview button.
    var previewListener: DownloadListener = object : DownloadListener {
        // Progress is handed to the wheel unchanged. readerListener multiplies its percentages by
        // 3.6, so the wheel works on a 0..360 scale. For the text, the value is converted with
        // *100/360 and capped at 100: 180 shows "50%" and 400 shows "100%".
        override fun onProgress(progress: Int) {
            if (progressWheel != null) {
                runOnUiThread {
                    progressWheel!!.setProgress(progress)
                    val percent = progress * 100 / 360
                    val shown = if (percent <= 100) percent else 100
                    readBeforePayButton.text = resources.getString(R.string.preview)
                    progressWheel!!.setText(shown.toString() + "%")
                }
            }
        }

        // Ordinal 0 marks a preview as running, blocks the preview button and shows the wheel at
        // 0%. Ordinals 1 and 2 both clear previewStarted and restore the button. onStop also sends
        // DOWNLOAD_FAIL through this method to reset the button.
        override fun onStateChanged(state: DownloadState) {
            val ordinal = state.ordinal
            if (ordinal == 0) {
                previewStarted = true
                if (progressWheel != null) {
                    runOnUiThread {
                        readBeforePayButton.isClickable = false
                        progressWheel!!.visibility = View.VISIBLE
                        progressWheel!!.setText("0%")
                    }
                }
            } else if (ordinal == 1) {
                previewStarted = false
                if (progressWheel != null) {
                    runOnUiThread {
                        readBeforePayButton.isClickable = true
                        readBeforePayButton.text = resources.getString(R.string.preview)
                        progressWheel!!.visibility = View.GONE
                    }
                }
            } else if (ordinal == 2) {
                previewStarted = false
                if (progressWheel != null) {
                    runOnUiThread {
                        readBeforePayButton.isClickable = true
                        readBeforePayButton.text = resources.getString(R.string.preview)
                        progressWheel!!.visibility = View.GONE
                    }
                }
            }
        }
    }

    // Progress of the full book download shown on the read buttons.
    var readerListener: DownloadListener = object : DownloadListener {
        // Here progress is a percentage: 50 draws 180 on the wheel and shows "50%".
        // downloadingInProgress is set inside the posted block, so refreshActionButtons does not
        // overwrite the progress text.
        override fun onProgress(progress: Int) {
            if (progressWheel == null) {
                return
            }
            runOnUiThread {
                progressWheel!!.setProgress((progress * 3.6).toInt())
                progressWheel!!.setText(progress.toString() + "%")
                downloadingInProgress = true
            }
        }

        // Ordinal 0 makes all three read buttons unclickable while the wheel shows a processing
        // label. Ordinal 1 restores them with their read labels, and ordinal 2 re-enables them
        // without resetting their text. Both 1 and 2 clear downloadingInProgress, so another
        // download can start.
        override fun onStateChanged(state: DownloadState) {
            val ordinal = state.ordinal
            if (ordinal == 0) {
                if (progressWheel != null) {
                    runOnUiThread {
                        downloadingInProgress = true
                        readNowButton.isClickable = false
                        readOnLibraryButton.isClickable = false
                        readOnUserLibraryButton.isClickable = false
                        progressWheel!!.visibility = View.VISIBLE
                        progressWheel!!.setText(getString(R.string.Processing))
                    }
                }
            } else if (ordinal == 1) {
                if (progressWheel != null) {
                    runOnUiThread {
                        readNowButton.isClickable = true
                        readOnLibraryButton.isClickable = true
                        readOnUserLibraryButton.isClickable = true
                        readNowButton.text = resources.getString(R.string.BBReadNow)
                        readOnLibraryButton.text = resources.getString(R.string.read)
                        readOnUserLibraryButton.text = resources.getString(R.string.read)
                        progressWheel!!.visibility = View.GONE
                        downloadingInProgress = false
                    }
                }
            } else if (ordinal == 2) {
                if (progressWheel != null) {
                    runOnUiThread {
                        readNowButton.isClickable = true
                        readOnLibraryButton.isClickable = true
                        readOnUserLibraryButton.isClickable = true
                        progressWheel!!.visibility = View.GONE
                        downloadingInProgress = false
                    }
                }
            }
        }
    }

    /**
     * One click handler for the cart, subscription, bookcase and drawer-close buttons wired in
     * initViews, dispatched by view id.
     */
    var bookActionClickListener: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.btnAddToShoppingCart -> {
                // The cart press does nothing until the bean has loaded.
                val book = bookDetail ?: return@OnClickListener
                addToCart(book)
            }
            // Small screens show the subscription options in the sliding drawer with a close
            // overlay. Larger screens use longTimeDialog, which populateMagazineIssues builds and
            // which stays null until issues have loaded. The FAB and badge are hidden while either
            // is open.
            R.id.btnLongTimeSubscribe -> {
                if (!MainApp.instance.isLargeScreen) {
                    slidingDrawer.animateOpen()
                    closeDrawerLayout.visibility = View.VISIBLE
                    fab!!.visibility = View.GONE
                    fabBadge!!.visibility = View.GONE
                } else {
                    val dialog = longTimeDialog
                    if (dialog != null) {
                        dialog.setCancelable(true)
                        longTimeDialog!!.setCanceledOnTouchOutside(true)
                        longTimeDialog!!.show()
                        fab!!.visibility = View.GONE
                        fabBadge!!.visibility = View.GONE
                    }
                }
            }
            // The channel extras are added only for channels other than "1". permissionLevel is 3
            // when logged out, 2 when the stored "permission" setting is "0", and 1 otherwise.
            // Levels 2 and 3 go to in-app billing unless the member type is GT_SSO; level 1 and
            // GT_SSO members go to the policy check.
            R.id.btnSubscribePrisaRia -> {
                val intent = Intent()
                if (channelId != "1") {
                    intent.putExtra("channelId", channelId)
                    intent.putExtra("channelName", channelName)
                    intent.putExtra("channelIconUrl", channelIconUrl)
                }
                val context = activityContext
                val sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                val permissionLevel = if (LoginManager.getInstance().hasLoginInfo(context)) {
                    if (sharedPreferences.getString("permission", "0") == "0") 2 else 1
                } else 3
                if (permissionLevel != 1 && LoginManager.getInstance().accountInfo.memberType != LoginType.GT_SSO) {
                    intent.setClass(activityContext, GoogleInAppBillingActivity::class.java)
                    startActivityForResult(intent, 100)
                } else {
                    BaseGlobalActivity.startPolicyCheck(activityContext, this, false, null)
                }
            }
            // The analytics event carries the category path and title, then the book is added to
            // the bookcase without being opened.
            R.id.btnToBookCase -> {
                AnalyticsTracker.getInstance().logEvent(this, CategoryManager.getInstance().getCategoryPath(bookDetail!!.categoryId),
                        "\u52a0\u5165\u66f8\u6ac3", bookDetail!!.title)
                addBookInBackground(false)
            }
            // Closes whichever subscription UI matches the screen size. updateCartBadge then
            // restores the FAB that opening the drawer or dialog hid.
            R.id.rlCloseSlidingDrawer -> {
                if (!MainApp.instance.isLargeScreen) {
                    slidingDrawer.animateClose()
                    closeDrawerLayout.visibility = View.GONE
                } else {
                    longTimeDialog?.hide()
                }
                updateCartBadge()
            }
        }
    }

    /**
     * Runs BookDetailLoadTask for readNow and readLibraryBook; onDestroy shuts it down.
     */
    val bookDetailExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    var likeExecutor: ExecutorService? = null
    var layoutExecutor: ExecutorService? = null
    var autoActionPending = true

    /**
     * Highlights toolbar items while they are pressed. Any action other than 1 (ACTION_UP) and 3
     * (ACTION_CANCEL) sets the highlight color, and those two clear it. Returning false lets the
     * click listener still receive the press.
     */
    var highlightTouchListener: View.OnTouchListener = View.OnTouchListener { view, event ->
        if (event.action != 3 && event.action != 1) {
            view.setBackgroundColor(activityContext.resources.getColor(R.color.action_bar_hightlight))
        } else {
            view.setBackgroundColor(0)
        }
        false
    }

    /**
     * Runs loadLibraryInfo for refreshLibraryInfo. refreshLibraryInfo recreates it after a
     * shutdown, and onDestroy stops it and sets it to null.
     */
    var refreshExecutor: ExecutorService? = null
    val spareExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper and background threads can post UI work through it.
     * Message 0 switches the cart button to checkout after addToCart's delay; 555 shows the
     * progress dialog and 666 dismisses it.
     */
    @JvmField val uiHandler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            val what = message.what
            if (what == 0) {
                addToCartButton.isEnabled = true
                addToCartButton.setBackgroundResource(R.drawable.btn_shape_orange2)
                ButtonColorHelper.setButtonTextColor(activityContext, R.color.white, addToCartButton)
                addToCartButton.setText(R.string.checkout)
                fab!!.visibility = View.VISIBLE
                fabBadge!!.visibility = View.VISIBLE
                // The badge text is the size of the second list holder's primary list. A failing
                // cast or a null list is caught and reported so the handler keeps running.
                try {
                    fabBadge!!.text = "" + (ObjectHolder.getSecondListHolder().primary as ArrayList<*>).size
                } catch (e: Exception) {
                    ErrorLogger.log("catch exception!! 3981")
                    ErrorLogger.report(activityContext, e)
                    e.printStackTrace()
                }
            } else if (what == 555) {
                progressHelper.showDialog()
            } else if (what == 666) {
                progressHelper.dismissDialog()
            }
        }
    }

    /**
     * Registered in onCreate for the member-state, track-status and library-return broadcasts, and
     * unregistered in onDestroy.
     */
    var stateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // After a login the detail and buttons are refreshed in place. After a logout the
            // screen finishes with a "setroot" result, which onActivityResult handlers such as
            // this class's own pass up and then finish.
            if (action != null && action == "action_member_state_change") {
                if (LoginManager.getInstance().hasLoginInfo(context)) {
                    updateBookDetail(bookDetail, rootCategoryId)
                    refreshButtonState()
                } else {
                    val result = Intent()
                    result.putExtra("setroot", getRootValue(context))
                    setResult(RESULT_OK, result)
                    finish()
                }
            } else if (action == "action_track_status_change") {
                // The book must have both an ownerId and a publisher. Only a broadcast with the
                // same owner and publisher changes this book's track flag, but the bookcase cache
                // refresh below runs for any track broadcast that gets past those checks.
                val book = bookDetail ?: return
                if (book.ownerId == null) {
                    return
                }
                if (bookDetail!!.publisher == null) {
                    return
                }
                if (bookDetail!!.ownerId == intent.getStringExtra("ownerId")
                        && bookDetail!!.publisher == intent.getStringExtra("publisher")) {
                    bookDetail!!.setTrack(intent.getBooleanExtra("tracked", false))
                    updateTrackIcon(bookDetail!!.isTrack)
                }
                // The one-off executor is shut down right after submit; shutdown still lets the
                // submitted task finish, and the thread is released afterwards.
                val executor = Executors.newSingleThreadExecutor()
                executor.submit(BackgroundCacheTask(context, 1))
                executor.shutdown()
            } else if (action == "action_pubu_library_return_book") {
                refreshLibraryInfo()
                refreshButtonState()
            }
        }
    }

    val libraryExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * An account whose bindingStatus is not 2 goes through BookDetailLoadTask with the progress
     * dialog shown. A bound account borrows the book as a library copy and then refreshes the copy
     * count and buttons.
     */
    fun readLibraryBook() {
        if (LoginManager.getInstance().accountInfo.bindingStatus != 2) {
            val helper = progressHelper
            helper.showDialog()
            bookDetailExecutor.submit(BookDetailLoadTask(this, helper))
            return
        }
        // The loan works on a copy of the bean tagged with channel "library", so bookDetail keeps
        // its own channel.
        val detail = ElementDetail(bookDetail)
        detail.setChannelId("library")
        borrowLibraryBook(detail)
        refreshLibraryInfo()
        refreshButtonState()
    }

    /**
     * Closes both the drawer and the dialog, then puts the chosen option in the cart as a
     * magazine-program ShoppingBean. It then removes the entry at i whenever a later entry has the
     * same productId and shows the remaining size on the badge. For example [A, B, A] becomes [B,
     * A] and the badge shows 2.
     */
    fun addLongTimeSubscribe(detail: QueryResultDetail) {
        closeDrawerLayout.visibility = View.GONE
        slidingDrawer.animateClose()
        longTimeDialog?.hide()
        updateCartBadge()
        val bean = ShoppingBean(detail)
        bean.setMagazineProgram(true)
        ObjectHolder.getSecondListHolder().addProduct(bean)
        ToastUtils.showToast(activityContext, getString(R.string.AlreadyInCart), 20)
        fab!!.visibility = View.VISIBLE
        fabBadge!!.visibility = View.VISIBLE
        val list = ObjectHolder.getSecondListHolder().primary as ArrayList<ShoppingBean>
        if (list.size > 1) {
            var i = 0
            while (i < list.size) {
                for (k in list.size - 1 downTo i + 1) {
                    if (list[i].productId == list[k].productId) {
                        list.removeAt(i)
                    }
                }
                i++
            }
        }
        fabBadge!!.text = list.size.toString()
    }

    /**
     * Onboarding callback. It shows the activity-change and complete steps, then closes this
     * screen.
     */
    override fun onComplete() {
        OnboardManager.instance.showStep(activityContext, OnboardStep.CHANGE_ACTIVITY)
        OnboardManager.instance.showStep(this, OnboardStep.COMPLETE)
        finish()
    }

    /**
     * Prefers the database entry with this documentId. When there is none, the bookcase entry is
     * loaded by productId on a one-off executor and opened from the callback.
     */
    fun openDownloadedBook() {
        val detail = DatabaseHolder.findBook(bookDetail!!.documentId)
        if (detail != null) {
            openBook(detail)
            return
        }
        val book = bookDetail
        if (book != null) {
            val id = book.productId
            val executor = Executors.newSingleThreadExecutor()
            executor.submit(BookDetailLoadRunnable(this, id, { loaded: ElementDetail ->
                openBook(loaded)
            }))
            executor.shutdown()
        }
    }

    /**
     * For library list types, detail is replaced by a copy of bookDetail tagged "library" with the
     * library id: the member id for type 8, a fixed id for type 3. openLibraryBook is called
     * before reading. Publisher (when missing) and price come from bookDetail. The download type
     * ordinal then picks the path: 1 the EPUB reader code 139810, 2 the image reader code 69905, 3
     * a download through BookDownloadManager.
     */
    fun openBook(detail0: ElementDetail) {
        var detail = detail0
        if (bookListType == 8) {
            detail = ElementDetail(bookDetail)
            detail.setChannelId("library")
            detail.setLibraryId(MainApp.memberId)
            LibraryApi.getInstance().openLibraryBook(bookDetail!!.productId, MainApp.memberId)
        } else if (bookListType == 3) {
            detail = ElementDetail(bookDetail)
            detail.setChannelId("library")
            detail.setLibraryId("60281b81373mtfc90a363eb0c5p60199")
            LibraryApi.getInstance().openLibraryBook(bookDetail!!.productId, "60281b81373mtfc90a363eb0c5p60199")
        }
        if (detail.publisher == null) {
            detail.setPublisher(bookDetail!!.publisher)
        }
        detail.setPrice(bookDetail!!.price)
        // The download type is computed from a copy of bookDetail, not from the library-tagged
        // detail.
        val ordinal = AppUtilsKt.getDownloadType(ElementDetail(bookDetail)).ordinal
        if (ordinal == 1) {
            openReaderWithMemoryCheck(activityContext, detail, 139810)
        } else if (ordinal == 2) {
            openReaderWithMemoryCheck(activityContext, detail, 69905)
        } else if (ordinal == 3) {
            // Ordinal 3 needs 200 * 1024 * 1024 = 209,715,200 bytes free before downloading. The
            // low-space warning after it is shown but does not stop the download.
            if (!StorageUtil.hasEnoughSpace(this, 200 * 1024 * 1024)) {
                ToastUtils.showToast(activityContext, getString(R.string.sdcardtosmall1), 20)
                return
            }
            if (StorageUtil.isSpaceLow()) {
                ToastUtils.showToast(activityContext, getString(R.string.sdcardtosmall_worrying), 20)
            }
            val book = bookDetail
            // A fileType without "/" names a single format and goes straight to startReadingNow.
            // One with "/" lists several, so the user picks EPUB or PDF. downloadingInProgress
            // keeps a second press from starting another download, although the progress dialog is
            // still shown.
            if (book != null && book.fileType != null && bookDetail!!.fileType.indexOf("/") == -1) {
                progressHelper.showDialog()
                if (!downloadingInProgress) {
                    downloadingInProgress = true
                    BaseReaderActivity.readerCount = bookListType
                    BookDownloadManager.getInstance().startReadingNow(activityContext, JPGReader::class.java, adManager, detail,
                            bookDetail!!.fileType, isFreePreview(bookListType, bookDetail!!.price), readerListener)
                }
            } else {
                showSelectFormatDialog(activityContext, detail)
            }
        }
    }

    /**
     * Small screens, and any screen in portrait, use LayoutCalculator.itemWidth with buttonWidth,
     * the screen width and count. Large or extra-large screens in landscape get a fixed 152 dp.
     */
    fun calcButtonWidth(width: Int, buttonWidth: Int, count: Int): Int {
        val app = MainApp.instance
        return if (!app.isXLargeScreen && !app.isLargeScreen || activityContext.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            LayoutCalculator.itemWidth(buttonWidth, MainApp.instance.screenWidth, count)
        } else {
            MainApp.dp(152)
        }
    }

    /**
     * Fills the bean's combo products. Main combos (main == "true") are always included. Selected
     * optional ones are accepted only when their number equals comboChooseCount or that count is
     * -1. For example, a count of "2" with one selected shows the not-full alert and returns
     * false, which makes addToCart stop. On success the chosen combos are saved in the
     * "comboSelection_" preferences under the bean's productId.
     */
    fun applyComboSelection(bean: ShoppingBean): Boolean {
        val book = bookDetail!!
        // Products of type "4" go into the cart as magazine programs.
        if (book.type != null && book.type == "4") {
            bean.setMagazineProgram(true)
        }
        val checkedList = ArrayList<ComboProductDetail>()
        if (book.comboProducts != null) {
            for (combo in book.comboProducts) {
                if (combo != null && combo.main != null && combo.main == "true") {
                    checkedList.add(combo)
                }
            }
        }
        var savedText = ""
        if (comboSelection.size != 0) {
            var selectedCount = 0
            for (entry in comboSelection.entries) {
                if (entry.value) {
                    selectedCount++
                }
            }
            // The alert dialog is stored in comboDialog so its OK button can dismiss it.
            if (!(Integer.parseInt(book.comboChooseCount) == -1 || selectedCount == Integer.parseInt(book.comboChooseCount))) {
                val builder = PubuDialogBuilder(activityContext)
                builder.setMessage(getString(R.string.alert_combo_not_full))
                builder.setOkButton(getString(R.string.OK), View.OnClickListener { comboDialog!!.dismiss() })
                comboDialog = builder.show()
                return false
            }
            // Selected ids are joined with commas and the trailing comma is dropped. Ids a and b
            // give "a,b", and a single id gives "a". updateBookDetail parses this string when it
            // restores a cart entry.
            var comboIds = ""
            for (entry in comboSelection.entries) {
                for (combo in book.comboProducts) {
                    if (combo.id == entry.key && entry.value) {
                        comboIds = comboIds + combo.id + ","
                        checkedList.add(combo)
                        break
                    }
                }
            }
            bean.setStrComboArray(if (comboIds.contains(",")) comboIds.substring(0, comboIds.length - 1) else comboIds)
        }
        bean.setComboProducts(checkedList)
        LoginManager.getInstance().accountName
        val beanProductId = bean.productId
        // Each chosen combo is stored as title;coverImageUrl;id; and the pieces are concatenated,
        // so two combos give six fields, each ending in ";".
        val prefs = applicationContext.getSharedPreferences("comboSelection_", Context.MODE_PRIVATE)
        for (combo in checkedList) {
            savedText = savedText + combo.title + ";" + combo.coverImageUrl + ";" + combo.id + ";"
        }
        PreferenceUtil.putString2(prefs, beanProductId, savedText)
        return true
    }

    /**
     * Only the retail list (type 2) uses the FAB as a cart. It shows with the item count when the
     * second list holder has items and is hidden otherwise.
     */
    fun updateCartBadge() {
        if (bookListType != 2) {
            return
        }
        if (fab != null && fabBadge != null) {
            val items = ObjectHolder.getSecondListHolder().primary as ArrayList<*>?
            if (items != null && items.size != 0) {
                fab!!.visibility = View.VISIBLE
                fabBadge!!.visibility = View.VISIBLE
                fabBadge!!.text = (ObjectHolder.getSecondListHolder().primary as ArrayList<*>).size.toString()
                return
            }
            fab!!.visibility = View.GONE
            fabBadge!!.visibility = View.GONE
        }
    }

    /**
     * A missing intent counts as not coming from a notification; otherwise the "Notification"
     * extra decides.
     */
    fun isNotFromNotification(): Boolean {
        if (intent == null) {
            return true
        }
        return !intent.getBooleanExtra("Notification", false)
    }

    /**
     * Removes tags that the text view cannot render. The patterns run in order over the whole
     * string, and each one matches greedily within a line. <li> becomes a paragraph start followed
     * by a marker character, and "ul>" becomes "p>", so <ul> and </ul> turn into <p> and </p>.
     */
    fun stripHtml(text: String): String {
        return text.replace("<img src(.*)>".toRegex(), "")
                .replace("<style(.*)/style>".toRegex(), "")
                .replace("<div(.*)>".toRegex(), "")
                .replace("</div>".toRegex(), "")
                .replace("<video(.*)>".toRegex(), "")
                .replace("<li>".toRegex(), "<p>\uff0e")
                .replace("ul>".toRegex(), "p>")
    }

    /**
     * Opens the library copy on libraryExecutor, using the member id for type 8 and the fixed
     * library id otherwise. Then, on the UI thread, it logs the event, checks for 200 MB free and
     * opens the book.
     */
    fun borrowLibraryBook(detail: ElementDetail) {
        if (!progressHelper.isDialogShowing()) {
            progressHelper.showDialog()
        }
        libraryExecutor.submit(Runnable {
            if (bookListType == 8) {
                detail.setLibraryId(MainApp.memberId)
                LibraryApi.getInstance().openLibraryBook(bookDetail!!.productId, MainApp.memberId)
            } else {
                detail.setLibraryId("60281b81373mtfc90a363eb0c5p60199")
                LibraryApi.getInstance().openLibraryBook(bookDetail!!.productId, "60281b81373mtfc90a363eb0c5p60199")
            }
            runOnUiThread {
                AnalyticsTracker.getInstance().logEvent(this, CategoryManager.getInstance().getCategoryPath(bookDetail!!.categoryId),
                        "\u7dda\u4e0a\u95b1\u8b80", bookDetail!!.title)
                val failed: Boolean
                if (!StorageUtil.hasEnoughSpace(this, 200 * 1024 * 1024)) {
                    ToastUtils.showToast(activityContext, activityContext.getString(R.string.sdcardtosmall1), 20)
                    failed = true
                } else {
                    if (StorageUtil.isSpaceLow()) {
                        ToastUtils.showToast(activityContext, activityContext.getString(R.string.sdcardtosmall_worrying), 20)
                    }
                    failed = false
                }
                // The early return skips dismissDialog, so the progress dialog stays up until
                // onPause or onStop dismisses it.
                if (failed) {
                    return@runOnUiThread
                }
                openDownloadedBook()
                progressHelper.dismissDialog()
            }
        })
    }

    /**
     * Strips unsupported tags and converts the rest to plain text. API 24 and later pass flags 0
     * (FROM_HTML_MODE_LEGACY); older versions use the one-argument fromHtml.
     */
    fun htmlToText(text: String): String {
        val stripped = stripHtml(text)
        return if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(stripped, 0).toString() else Html.fromHtml(stripped).toString()
    }

    /**
     * A book that is neither in the database nor cached in currentDetail is first added to the
     * bookcase with readAfterAdding set to true, which opens it afterwards. Any other book is
     * opened directly.
     */
    fun readOrDownloadBook() {
        if (!DatabaseHolder.hasDocument(bookDetail!!.documentId) && currentDetail == null) {
            addBookInBackground(true)
        } else {
            AnalyticsTracker.getInstance().logEvent(this, CategoryManager.getInstance().getCategoryPath(bookDetail!!.categoryId),
                    "\u7acb\u5373\u95b1\u8b80", bookDetail!!.title)
            openDownloadedBook()
        }
    }

    /**
     * Runs only when account info exists, and adds two medium-rectangle AdViews to the two ad
     * containers. When the environment string does not contain "Production", the first view gets
     * the same id as testUnitId, as does the second. In Production, tablets and phones get their
     * own ids. The callback given to showBannerAd scrolls the page back to the top and logs that.
     */
    fun loadAds(context: Context) {
        if (LoginManager.getInstance().accountInfo != null) {
            val adView = AdView(this)
            val adView2 = AdView(this)
            val size = AdSize.MEDIUM_RECTANGLE
            adView.setAdSize(size)
            adView2.setAdSize(size)
            val testUnitId = "ca-app-pub-3940256099942544/6300978111"
            // For each AdView the two environment tests are mirrored, so both pick their
            // Production id or their non-Production id together.
            if (DeviceChecker.isTablet(context)) {
                adView.adUnitId = if (!AppPaths.environment.contains("Production")) "ca-app-pub-3940256099942544/6300978111"
                else "ca-app-pub-0000000000000000/0000000001"
                adView2.adUnitId = if (AppPaths.environment.contains("Production")) "ca-app-pub-0000000000000000/0000000002"
                else testUnitId
            } else {
                adView.adUnitId = if (!AppPaths.environment.contains("Production")) "ca-app-pub-3940256099942544/6300978111"
                else "ca-app-pub-0000000000000000/0000000003"
                adView2.adUnitId = if (AppPaths.environment.contains("Production")) "ca-app-pub-0000000000000000/0000000004"
                else testUnitId
            }
            adViewLayout.addView(adView)
            adViewLayout2.addView(adView2)
            adManager.showBannerAd(adViewLayout, adView, LoginManager.getInstance().accountInfo.userId, bookDetail!!.publisher, null,
                    bookDetail!!.categoryId, LoginManager.getInstance().hasLoginInfo(context)) {
                scrollView.scrollTo(0, 0)
                BugReportLogger.log(context, "user", " scrollTo(0,0) ")
            }
            adManager.showBannerAd(adViewLayout2, adView2, LoginManager.getInstance().accountInfo.userId, bookDetail!!.publisher, null,
                    bookDetail!!.categoryId, LoginManager.getInstance().hasLoginInfo(context)) {
                scrollView.scrollTo(0, 0)
                BugReportLogger.log(context, "user", " scrollTo(0,0) ")
            }
        }
    }

    /**
     * True only for list type 2 with the exact price string "0". (2, "0") gives true; (2, "0.0")
     * and (1, "0") give false.
     */
    fun isFreePreview(listType: Int, price: String?): Boolean {
        return listType == 2 && price != null && price == "0"
    }

    /**
     * When the system reports low memory and the context is ready, a dialog lets the user continue
     * (OK runs the task) or pick the customer-service option. Otherwise the task runs immediately.
     */
    fun openReaderWithMemoryCheck(context: Context, detail: ElementDetail, type: Int) {
        val task = PurchaseNoticeTask(this, context, detail, type)
        val memoryInfo = ActivityManager.MemoryInfo()
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        // The isInitialized check covers a call made before onCreate has assigned activityContext.
        if (memoryInfo.lowMemory && this::activityContext.isInitialized) {
            val builder = AlertDialog.Builder(activityContext)
            builder.setTitle(R.string.app_name)
            builder.setMessage(R.string.LowMemory)
            builder.setPositiveButton(R.string.OK, RunnableClickListener(this, task))
            builder.setNegativeButton(R.string.RatingBoosterCustomerServiceButton, RatingBoosterReportClickListener(this))
            builder.show()
        } else {
            task.run()
        }
    }

    /**
     * Inflates the layout and rebinds the views and listeners. It runs from onCreate and again
     * from onConfigurationChanged, so it rebuilds everything from fields. With a loaded bookDetail
     * it re-renders the detail, related titles, comments and subscription options from cached
     * data; without one it starts BookDetailFetchTask.
     */
    fun initViews() {
        setContentView(R.layout.book_detail_activity)
        relatedCategoryText = findViewById(R.id.txtRelatedCategory)
        progressWheel = findViewById(R.id.progressbar_downloading)
        scrollView = findViewById(R.id.scrollView)
        loadingProgressBar = findViewById(com.caldenor.apt.priviren.R.id.loadingProgressBar)
        bookImage = findViewById(R.id.imgBook)
        titleText = findViewById(R.id.txtBookTitle)
        subtitleText = findViewById(R.id.txtBookSubTitle)
        authorText = findViewById(R.id.txtAuthor)
        publisherText = findViewById(R.id.txtPublisher)
        ratingBar = findViewById(R.id.rating)
        scoreText = findViewById(R.id.txtScore)
        ratingCountText = findViewById(R.id.txtRatingCount)
        trackLayout = findViewById(R.id.rlTrack)
        trackImage = findViewById(R.id.imgTrack)
        trackText = findViewById(R.id.txtTrack)
        paperPriceText = findViewById(R.id.txt_paper_price)
        onSaleLayout = findViewById(R.id.onSaleRelativeLayout)
        onSaleDaysText = findViewById(R.id.onSaleDueDaysTextView)
        physicalText = findViewById(R.id.physicalTextView)
        slidingDrawer = findViewById(R.id.slidingDrawer)
        slidingContent = findViewById(R.id.linearSlidingContent)
        closeDrawerLayout = findViewById(R.id.rlCloseSlidingDrawer)
        longTimeTitleText = findViewById(R.id.txtLongTimeTitle)
        longTimeContentText = findViewById(R.id.txtLongTimeContent)
        longTimeContentView = findViewById(R.id.viewLongTimeContent)
        buttonsLayout = findViewById(R.id.linearBtns)
        longTimeSubscribeLayout = findViewById(R.id.rlLongTimeSubscribe)
        longTimeSubscribeButton = findViewById(R.id.btnLongTimeSubscribe)
        readNowButton = findViewById(R.id.btnReadNow)
        readBeforePayButton = findViewById(R.id.btnReadBeforePay)
        toBookCaseButton = findViewById(R.id.btnToBookCase)
        subscribeButton = findViewById(R.id.btnSubscribePrisaRia)
        addToCartButton = findViewById(R.id.btnAddToShoppingCart)
        alreadyInBookCaseButton = findViewById(R.id.btnAlreadyInBookCase)
        libraryCopyCountText = findViewById(R.id.txtLibraryCopyCount)
        readOnLibraryButton = findViewById(R.id.btnReadOnLibrary)
        btnSpaceView = findViewById(R.id.viewBtnSpace)
        loanButton = findViewById(R.id.btnLoan)
        userLibraryCopyLayout = findViewById(R.id.rlUserLibraryCopyCount)
        userLibraryCopyCountText = findViewById(R.id.txtUserLibraryCopyCount)
        readOnUserLibraryButton = findViewById(R.id.btnReadOnUserLibrary)
        reserveButton = findViewById(R.id.btnReserve)
        infoLanguageText = findViewById(R.id.txtInfoLanguage)
        infoPageCountText = findViewById(R.id.txtInfoPageCount)
        infoSellDateText = findViewById(R.id.txtInfoSellDate)
        infoFileTypeText = findViewById(R.id.txtInfoFileType)
        val textMediaLength = findViewById<TextView>(R.id.tvMediaLength)
        val textAudioLanguage = findViewById<TextView>(R.id.tvAudioLanguage)
        val textSubtitleLanguage = findViewById<TextView>(R.id.tvSubtitlesLanguage)
        descLayout = findViewById(R.id.rlDesc)
        descriptionText = findViewById(R.id.txtDescription)
        showDescButton = findViewById(R.id.btnShowDesc)
        physicalDescLayout = findViewById(R.id.rlPhysicalDescription)
        physicalDescText = findViewById(R.id.txtPhysicalDescription)
        showPhysicalDescButton = findViewById(R.id.btnShowPhysicalDescription)
        tocLayout = findViewById(R.id.rlToc)
        tocText = findViewById(R.id.txtToc)
        showTocButton = findViewById(R.id.btnShowToc)
        comboLayout = findViewById(R.id.rlCombo)
        mainComboText = findViewById(R.id.txtMainCombo)
        mainComboGrid = findViewById(R.id.linearMainCombo)
        selectComboText = findViewById(R.id.txtSelectCombo)
        selectComboGrid = findViewById(R.id.linearSelectCombo)
        likeLayout = findViewById(R.id.rlLike)
        likeMoreText = findViewById(R.id.txtLikeMore)
        likeLinearLayout = findViewById(R.id.linearLike)
        likeProgressBar = findViewById(R.id.likeProgressBar)
        commentLayout = findViewById(R.id.rlComment)
        bottomGrayView = findViewById(R.id.viewBottomGray)
        commentGrid = findViewById(R.id.linearComment)
        noCommentText = findViewById(R.id.txtNoComment)
        commentTotalText = findViewById(R.id.txtCommentTotal)
        commentButton = findViewById(R.id.btnComment)
        tagsLayout = findViewById(R.id.rlTags)
        tagsText = findViewById(R.id.txtTagsContent)
        fab = findViewById(com.caldenor.apt.priviren.R.id.fab)
        fabBadge = findViewById(com.caldenor.apt.priviren.R.id.fabBadge)
        menuButton = findViewById(R.id.btnMenu)
        backLayout = findViewById(com.example.pubushow.R.id.btnBack)
        bookCaseLayout = findViewById(R.id.btnBookCase)
        searchLayout = findViewById(R.id.btnSearch)
        shareLayout = findViewById(R.id.btnShare)
        toolbarTitle = findViewById(R.id.txtTitle)
        adViewLayout = findViewById(R.id.rl_ad_view)
        adViewLayout2 = findViewById(R.id.rl_ad_view2)
        progressWheel!!.setDensity(MainApp.density)
        menuButton.setOnTouchListener(highlightTouchListener)
        menuButton.visibility = View.INVISIBLE
        menuButton.isEnabled = false
        backLayout.setOnTouchListener(highlightTouchListener)
        backLayout.visibility = View.VISIBLE
        backLayout.setOnClickListener(BookDetailFinishListener(this))
        bookCaseLayout.setOnTouchListener(highlightTouchListener)
        bookCaseLayout.setOnClickListener(BookDetailHomeClick(this))
        searchLayout.setOnTouchListener(highlightTouchListener)
        searchLayout.setOnClickListener(BookDetailSearchClickListener(this))
        shareLayout.visibility = View.GONE
        shareLayout.setOnTouchListener(highlightTouchListener)
        shareLayout.setOnClickListener(BookDetailExecutorClickListener(this))
        toolbarTitle.text = ""
        closeDrawerLayout.setOnClickListener(bookActionClickListener)
        longTimeSubscribeButton.setOnClickListener(bookActionClickListener)
        // Each storage-gated button stores its action in pendingAction before checking
        // write-storage permission, so the grant callback can replay the action.
        readNowButton.setOnClickListener {
            pendingAction = 1
            if (PermissionHelper.hasWriteStoragePermission(activityContext)) {
                readNow()
            } else {
                checkStoragePermission(this)
            }
        }
        // Preview also needs a loaded bookDetail. Without one the press falls through to the
        // permission check, and pendingAction 2 is replayed after a grant only if the bean has
        // loaded by then.
        readBeforePayButton.setOnClickListener {
            pendingAction = 2
            if (bookDetail != null && PermissionHelper.hasWriteStoragePermission(activityContext)) {
                preview(bookDetail!!)
            } else {
                checkStoragePermission(this)
            }
        }
        toBookCaseButton.setOnClickListener(bookActionClickListener)
        subscribeButton.setOnClickListener(bookActionClickListener)
        addToCartButton.setOnClickListener(bookActionClickListener)
        readOnLibraryButton.setOnClickListener {
            pendingAction = 3
            if (PermissionHelper.hasWriteStoragePermission(activityContext)) {
                readLibraryBook()
            } else {
                checkStoragePermission(this)
            }
        }
        readOnUserLibraryButton.setOnClickListener {
            pendingAction = 3
            if (PermissionHelper.hasWriteStoragePermission(activityContext)) {
                readLibraryBook()
            } else {
                checkStoragePermission(this)
            }
        }
        // A loan runs BookLoanTask on the AsyncTask thread pool after uiHandler message 555 shows
        // the progress dialog. Exceptions from executeOnExecutor are only printed.
        loanButton.setOnClickListener {
            uiHandler.sendEmptyMessage(555)
            val task: AsyncTask<Void, Void, LoanResultBean> = BookLoanTask(this)
            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The button stays disabled while the request runs. The reserve result re-enables it only
        // when the server answers with a result other than "0".
        reserveButton.setOnClickListener {
            reserveButton.isEnabled = false
            val taskParams = HashMap<String, String>()
            taskParams["taskName"] = "reserve"
            val backgroundTask = BookBackgroundTask()
            pendingList.add(backgroundTask)
            backgroundTask.runTask(taskParams)
        }
        // Long texts start at five lines. Each show-more button expands its text to
        // Integer.MAX_VALUE lines and hides itself. The description uses the stripHtml version of
        // the abstract, the physical description uses htmlToText, and the table of contents drops
        // carriage returns.
        descriptionText.setMaxLines(5)
        showDescButton.setOnClickListener {
            val desc = stripHtml(bookDetail!!.getmAbstract())
            descriptionText.text = desc
            descriptionText.setMaxLines(Integer.MAX_VALUE)
            showDescButton.visibility = View.GONE
        }
        physicalDescText.setMaxLines(5)
        showPhysicalDescButton.setOnClickListener {
            physicalDescText.text = htmlToText(bookDetail!!.physicalDescription.trim())
            physicalDescText.setMaxLines(Integer.MAX_VALUE)
            showPhysicalDescButton.visibility = View.GONE
        }
        tocText.setMaxLines(5)
        showTocButton.setOnClickListener {
            tocText.text = bookDetail!!.toc.trim().replace("\r", "")
            tocText.setMaxLines(Integer.MAX_VALUE)
            showTocButton.visibility = View.GONE
        }
        likeMoreText.setOnClickListener {
            bookHelper.openContentGroup(this, activityContext, CategoryContentType.BOOK, bookDetail!!.productId,
                    magazineSeries, bookListType, channelId!!)
        }
        commentTotalText.visibility = View.GONE
        // The full comment list needs a login; without one BookDetailHelper shows its login
        // prompt.
        commentTotalText.setOnClickListener {
            if (LoginManager.getInstance().hasLoginInfo(activityContext)) {
                val commentIntent = Intent(activityContext, BookCommentActivity::class.java)
                commentIntent.putExtra("Book", bookDetail)
                startActivityForResult(commentIntent, 100)
            } else {
                bookHelper.showLoginPrompt(activityContext, this)
            }
        }
        commentTotalText.text = activityContext.resources.getString(R.string.txtBookCommentTotal) + "(0)"
        // Posting needs both a login and the comment model that the last getComment result stored
        // in CommentCache.
        commentButton.setOnClickListener {
            if (LoginManager.getInstance().hasLoginInfo(activityContext)) {
                val context = activityContext
                // Posting is allowed only when the last comment query granted it.
                val canComment: Boolean
                val model = CommentCache.getInstance().commentModel as CommentAPIModel?
                if (model != null && model.isComment()) {
                    canComment = true
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.comment_premission_error), 0)
                    canComment = false
                }
                if (canComment) {
                    val commentIntent = Intent(activityContext, CommentPostActivity::class.java)
                    commentIntent.putExtra("hasParent", false)
                    commentIntent.putExtra("Book", bookDetail)
                    startActivityForResult(commentIntent, 100)
                }
            } else {
                bookHelper.showLoginPrompt(activityContext, this)
            }
        }
        // The column counts and combo width depend on the current orientation, which is why they
        // are recomputed each time initViews runs.
        if (MainApp.instance.isXLargeScreen && activityContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            comboColumnCount = 2
            commentColumnCount = 4
            comboItemWidth = LayoutCalculator.itemWidth(256, MainApp.instance.screenWidth, 2)
        } else {
            comboColumnCount = 1
            commentColumnCount = 3
            comboItemWidth = -1
        }
        mainComboGrid.columnCount = comboColumnCount
        selectComboGrid.columnCount = comboColumnCount
        // The comment grid's column count comes from comboColumnCount; commentColumnCount is
        // passed separately to renderComments.
        commentGrid.columnCount = comboColumnCount
        // LinkMovementMethod makes link spans in the tags text clickable, and a highlight color of
        // 0 removes the pressed highlight.
        tagsText.movementMethod = LinkMovementMethod.getInstance()
        tagsText.highlightColor = 0
        // Uses the same press states as highlightTouchListener. While pressed the FAB gets the
        // action-bar background tint, and on release or cancel the highlight tint; returning false
        // keeps the click working.
        fab!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action != 1 && event.action != 3) {
                    FabUtils.applyTint(activityContext, R.color.background_action_bar, fab!!)
                } else {
                    FabUtils.applyTint(activityContext, R.color.action_bar_hightlight, fab!!)
                }
                return false
            }
        })
        // In the member library list (type 8) the FAB opens the reservation list; in all other
        // lists it opens the shopping cart.
        fab!!.setOnClickListener {
            if (bookListType == 8) {
                val intent = Intent()
                intent.setClass(activityContext, ReserveListActivity::class.java)
                startActivityForResult(intent, 100)
            } else {
                startActivityForResult(Intent().setClass(activityContext, ShoppingCartActivity::class.java), 100)
            }
        }
        // FAB visibility depends on the list type. Type 8 shows it; types 1, 7 and 3 hide it.
        // Every other type uses it as a cart with a scroll-aware badge, visible only when the cart
        // holder has items.
        val listType = bookListType
        if (listType == 8) {
            fab!!.visibility = View.VISIBLE
        } else if (listType != 1 && listType != 7 && listType != 3) {
            val params = fab!!.layoutParams as CoordinatorLayout.LayoutParams
            params.behavior = ScrollAwareFABBehavior(fabBadge)
            fab!!.layoutParams = params
            fab!!.setImageResource(R.drawable.btn_shoppingcart)
            if (ObjectHolder.getSecondListHolder().primary as ArrayList<*>? != null) {
                if ((ObjectHolder.getSecondListHolder().primary as ArrayList<*>).size != 0) {
                    fab!!.visibility = View.VISIBLE
                    fabBadge!!.visibility = View.VISIBLE
                    fabBadge!!.text = "" + (ObjectHolder.getSecondListHolder().primary as ArrayList<*>).size
                } else {
                    fab!!.visibility = View.GONE
                    fabBadge!!.visibility = View.GONE
                }
            } else {
                fab!!.visibility = View.GONE
                fabBadge!!.visibility = View.GONE
            }
        } else {
            fab!!.visibility = View.GONE
        }
        // This branch runs on configuration changes and refetches once a bean exists. On first
        // creation the bean is null and the fetch below runs.
        val book = bookDetail
        if (book != null) {
            updateBookDetail(book, rootCategoryId)
            scrollView.visibility = View.VISIBLE
            loadingProgressBar.visibility = View.GONE
            // Related titles that are already loaded are re-rendered. Otherwise only list types 1,
            // 6, 7 and 2 fetch them, starting with the series group, and the group result falls
            // back to the like list.
            val likes = magazineSearchResults
            if (likes != null && likes.size > 0) {
                populateLikeBooks()
                likeLinearLayout.visibility = View.VISIBLE
                likeProgressBar.visibility = View.GONE
            } else {
                val type = bookListType
                if (type != 1 && type != 6 && type != 7 && type != 2) {
                    likeLayout.visibility = View.GONE
                } else {
                    val taskParams = hashMapOf("taskName" to "getGroup")
                    // Without a magazine series neither the group request nor the like request
                    // starts.
                    if (magazineSeries != null) {
                        val backgroundTask = BookBackgroundTask()
                        pendingList.add(backgroundTask)
                        backgroundTask.runTask(taskParams)
                    }
                }
            }
            // Cached comments are re-rendered when allowed. When none are cached they are fetched,
            // except in list type 3, where the section is hidden.
            val commentList = comments
            if (commentList != null && commentList.size > 0) {
                if (commentAllowedFlag) {
                    val current = bookDetail
                    if (current != null) {
                        bookHelper.renderComments(activityContext, this, current, comments!!, commentGrid, commentColumnCount,
                                commentTotalText, noCommentText, currentUserId!!, comboColumnCount, comboItemWidth)
                        commentLayout.visibility = View.VISIBLE
                    }
                } else {
                    commentLayout.visibility = View.GONE
                    bottomGrayView.visibility = View.GONE
                }
            } else if (bookListType != 3) {
                val taskParams = hashMapOf("taskName" to "getComment")
                val backgroundTask = BookBackgroundTask()
                pendingList.add(backgroundTask)
                backgroundTask.runTask(taskParams)
            } else {
                commentLayout.visibility = View.GONE
                bottomGrayView.visibility = View.GONE
            }
            val current = bookDetail
            // Products of type "4" never show comments, whatever the branches above decided; the
            // getComment result applies the same rule.
            if (current != null && current.type != null && bookDetail!!.type == "4") {
                commentLayout.visibility = View.GONE
                bottomGrayView.visibility = View.GONE
            }
            // An empty issue list starts the long-time subscription request for retail books of
            // type "0" or "2", and that result rebuilds the buttons. A null or non-empty list
            // skips the request: existing issues are re-rendered and the buttons refreshed.
            val issues = magazineIssues
            if (issues != null && issues.size <= 0) {
                if (bookListType == 2 && (bookDetail!!.type == "0" || bookDetail!!.type == "2")) {
                    val taskParams = hashMapOf("taskName" to "getLongTimeSubscribe")
                    val backgroundTask = BookBackgroundTask()
                    pendingList.add(backgroundTask)
                    backgroundTask.runTask(taskParams)
                } else {
                    refreshButtonState()
                }
            } else {
                if (magazineIssues != null) {
                    populateMagazineIssues()
                }
                refreshButtonState()
            }
        } else {
            // No bean yet, so it is fetched on a new detailExecutor.
            detailExecutor = Executors.newSingleThreadExecutor()
            detailExecutor!!.submit(BookDetailFetchTask(this))
        }
        ViewColors.setBackgroundGreen(activityContext, findViewById(R.id.toolbar))
    }

    /**
     * Sends this book's track flag together with the owner and publisher that stateReceiver
     * compares. Every registered instance, including this one, can then update its icon when the
     * shop matches.
     */
    fun broadcastTrackStatus() {
        val intent = Intent("action_track_status_change")
        intent.putExtra("tracked", bookDetail!!.isTrack)
        intent.putExtra("ownerId", bookDetail!!.ownerId)
        intent.putExtra("publisher", bookDetail!!.publisher)
        sendBroadcast(intent)
    }

    /**
     * Renders bean into the views. The price, sale and physical-copy indicators are hidden first
     * so a repeated call for the same views, as stateReceiver makes, does not keep stale state; a
     * null bean stops there. categoryId is the root category passed to CategoryNameRunnable.
     */
    fun updateBookDetail(bean: BookDetailBean?, categoryId: String?) {
        paperPriceText.visibility = View.GONE
        onSaleLayout.visibility = View.GONE
        physicalText.visibility = View.GONE
        if (bean == null) {
            return
        }
        // Glide.with rejects a destroyed activity, hence the finishing and destroyed checks. The
        // cover becomes clickable only when a large cover URL exists.
        if (bean.coverImageUrl != null && !isFinishing && !isDestroyed) {
            Glide.with(this).load(bean.coverImageUrl).fitCenter().placeholder(R.drawable.default_book)
                    .error(R.drawable.default_book).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(bookImage)
            if (bean.largeCoverImageUrl != null) {
                bookImage.setOnClickListener(CoverImageClickListener(this, bean))
            }
        }
        // changePriceEndTime is a yyyy/MM/dd date parsed with a fixed +0800 offset. A value that
        // does not parse leaves date null, so no sale badge is shown.
        if (bean.changePriceEndTime != null) {
            val dateText = bookDetail!!.changePriceEndTime + " +0800"
            val format = SimpleDateFormat("yyyy/MM/dd Z")
            var date: Date? = null
            try {
                date = format.parse(dateText)
            } catch (e: ParseException) {
            }
            if (date != null && date.after(Date())) {
                val now = Date()
                // The remaining days are truncated by integer division and raised to at least 1.
                // An end 2.5 days away shows 2 with the plural string; one 3 hours away shows 1
                // with the singular string.
                var days = (date.time - now.time) / 1000L / 60L / 60L / 24L
                if (days < 1L) {
                    days = 1L
                }
                val onSaleText = if (days > 1L) String.format(getString(R.string.OnSaleDays), days)
                else String.format(getString(R.string.OnSaleDay), days)
                onSaleLayout.visibility = View.VISIBLE
                onSaleDaysText.text = onSaleText
            }
        }
        if (bean.physicalDescription != null) {
            physicalText.visibility = View.VISIBLE
        }
        titleText.text = bean.title
        if (bean.subtitle != null && bean.subtitle.length > 0) {
            subtitleText.text = bean.subtitle
            subtitleText.visibility = View.VISIBLE
        }
        // setTextOrHide hides the author line when the author is null, and bindSearchLink is given
        // the same label for the author search link.
        setTextOrHide(bean.author, BookTextUtils.label(getString(R.string.author)) + bean.author, authorText)
        bookHelper.bindSearchLink(activityContext, this, CategoryContentType.BOOK, bean.author, authorText,
                BookTextUtils.label(getString(R.string.author)))
        val listType = bookListType
        // The related category name is fetched off the UI thread only for list types 2, 1, 13, 12
        // and 3; the other types hide that line.
        if (listType != 2 && listType != 1 && listType != 13 && listType != 12 && listType != 3) {
            relatedCategoryText.visibility = View.GONE
        } else {
            val executor = Executors.newSingleThreadExecutor()
            executor.submit(CategoryNameRunnable(this, activityContext, listType, bean.categoryId, categoryId))
            executor.shutdown()
        }
        setTextOrHide(bean.publisher, BookTextUtils.label(getString(R.string.txtBookPublisher)) + bean.publisher, publisherText)
        bookHelper.bindSearchLink(activityContext, this, CategoryContentType.BOOK, bean.publisher, publisherText,
                BookTextUtils.label(getString(R.string.txtBookPublisher)))
        // The rating is rounded to one decimal: "4.26" gives round(42.6) = 43, then 4.3. A null
        // rating counts as 0, which hides the bar. The score text needs a rating count that is
        // non-null and not "0".
        val rating = if (bean.rating != null) Math.round(bean.rating.toFloat() * 10.0f) / 10.0f else 0.0f
        if (bean.ratingCount != null && bean.ratingCount != "0") {
            scoreText.visibility = View.VISIBLE
            scoreText.text = String.format(getString(R.string.txt_bookdetial_score), rating)
            val ratingCount = bean.ratingCount
            // The plural or singular count format is used only when ratingCount is numeric.
            // Otherwise the format is empty and only a single space is shown.
            val countFormat = if (!BookTextUtils.isNumber(ratingCount)) ""
            else if (Integer.parseInt(ratingCount) > 1) getString(R.string.txt_bookdetial_ratings)
            else getString(R.string.txt_bookdetial_rating)
            ratingCountText.text = " " + String.format(countFormat, bean.ratingCount)
        } else {
            scoreText.visibility = View.GONE
        }
        if (rating == 0.0f) {
            ratingBar.visibility = View.GONE
        }
        ratingBar.rating = rating
        // The page label is built only for a non-null totalPage; otherwise setTextOrHide hides the
        // view.
        val pageText = if (bean.totalPage == null) null else String.format(getString(R.string.txtBookPageCount), bean.totalPage)
        setTextOrHide(bean.totalPage, pageText, infoPageCountText)
        val fileType = bean.fileType
        val formatLabel = activityContext.getString(R.string.FileFormat)
        val fileText: String
        if (bean.fileType != null) {
            // An empty imagesZipSize or epubSize is replaced by BookTextUtils.fileSize(bean). A
            // reported "0MB" in any letter case is shown as "1MB".
            var epubSize = "1MB"
            var imageZipSize: String
            if (TextUtils.isEmpty(bean.imagesZipSize)) {
                imageZipSize = BookTextUtils.fileSize(bean)
            } else {
                imageZipSize = bean.imagesZipSize
                if (imageZipSize.uppercase(Locale.getDefault()) == "0MB") {
                    imageZipSize = "1MB"
                }
            }
            if (TextUtils.isEmpty(bean.epubSize)) {
                epubSize = BookTextUtils.fileSize(bean)
            } else {
                val size = bean.epubSize
                if (size.uppercase(Locale.getDefault()) != "0MB") {
                    epubSize = size
                }
            }
            // A type containing both epub and pdf gives "PDF (zip size) / EPUB (epub size)".
            // Either one alone gives its single part, and anything else gives an empty label.
            val lowerType = bean.fileType.lowercase(Locale.getDefault())
            fileText = if (lowerType.contains("epub") && bean.fileType.lowercase(Locale.getDefault()).contains("pdf")) {
                BookTextUtils.label(formatLabel) + "PDF (" + imageZipSize + ") / EPUB (" + epubSize + ")"
            } else if (bean.fileType.lowercase(Locale.getDefault()).contains("epub")) {
                BookTextUtils.label(formatLabel) + "EPUB (" + epubSize + ")"
            } else if (bean.fileType.lowercase(Locale.getDefault()).contains("pdf")) {
                BookTextUtils.label(formatLabel) + "PDF (" + imageZipSize + ")"
            } else {
                ""
            }
        } else {
            fileText = ""
        }
        setTextOrHide(fileType, fileText, infoFileTypeText)
        // The language name comes from a string resource named language_ plus the code, so "en"
        // looks up "language_en". getIdentifier returns 0 when no such resource exists, and then
        // the server's languageDesc is shown.
        if (bean.language != null) {
            val packageName = activityContext.packageName
            val identifier = resources.getIdentifier("language_" + bean.language, "string", packageName)
            if (identifier == 0) {
                infoLanguageText.text = BookTextUtils.label(getString(R.string.BookDetailLanguage)) + bean.languageDesc
            } else {
                infoLanguageText.text = BookTextUtils.label(getString(R.string.BookDetailLanguage)) + getString(identifier)
            }
        } else {
            infoLanguageText.visibility = View.GONE
        }
        setTextOrHide(bean.publishDate, BookTextUtils.label(getString(R.string.BookDetailPublishDate)) + bean.publishDate, infoSellDateText)
        // The abstract is shown raw with carriage returns removed. EllipsizingTextView is given
        // the show button, and that button's click replaces the text with the stripHtml version.
        if (bean.getmAbstract() != null && bean.getmAbstract().length > 0) {
            descriptionText.text = bean.getmAbstract().trim().replace("\r", "")
            descriptionText.setOpenView(showDescButton)
            descLayout.visibility = View.VISIBLE
        } else {
            descLayout.visibility = View.GONE
        }
        if (bean.physicalDescription != null && bean.physicalDescription.length > 0) {
            physicalDescText.text = htmlToText(bean.physicalDescription.trim())
            physicalDescText.setOpenView(showPhysicalDescButton)
            physicalDescLayout.visibility = View.VISIBLE
        } else {
            physicalDescLayout.visibility = View.GONE
        }
        if (bean.toc != null && bean.toc.length > 0) {
            tocText.text = bean.toc.trim().replace("\r", "")
            tocText.setOpenView(showTocButton)
            tocLayout.visibility = View.VISIBLE
        } else {
            tocLayout.visibility = View.GONE
        }
        tagsLayout.visibility = View.GONE
        // The buy button, paper-price comparison and combo grids are built only for the retail
        // list (type 2).
        if (bookListType == 2) {
            if (bean.price == "0") {
                addToCartButton.setText(R.string.actionFree)
            } else {
                // The paper price appears only when it is numerically higher than the e-book
                // price. Both are parsed with Integer.valueOf.
                addToCartButton.text = "NT\$" + bean.price
                if (bean.paperPrice != null) {
                    val price = Integer.valueOf(bean.price)
                    if (Integer.valueOf(bean.paperPrice) > price) {
                        val paperLabel = resources.getString(R.string.PaperPriceNormally1)
                        val priceSpan = SpannableString(paperLabel + bean.paperPrice)
                        // The strike runs from one character before the end of the label to the
                        // end of the text. With a 5-character label and "350" it covers indices 4
                        // to 8. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                        val start = paperLabel.length - 1
                        if (start != bean.paperPrice.length + paperLabel.length) {
                            priceSpan.setSpan(StrikethroughSpan(), paperLabel.length - 1, bean.paperPrice.length + paperLabel.length, 33)
                        }
                        paperPriceText.visibility = View.VISIBLE
                        paperPriceText.text = priceSpan
                    }
                }
            }
            statusController.bindBuyButton(bean.status, addToCartButton, bookActionClickListener)
            // Each combo product is inflated into a cell. Main combos go to the main grid
            // pre-checked, highlighted and disabled; the rest go to the selectable grid with
            // comboSelection set to false. Cells are placed row by row, so index 3 with 2 columns
            // lands at row 1, column 1.
            if (bean.comboProducts != null && bean.comboProducts.size > 0) {
                var selectIndex = 0
                var mainIndex = 0
                for (combo in bean.comboProducts) {
                    // The cell is inflated without a parent, so its GridLayout.LayoutParams are
                    // assigned explicitly below.
                    val comboBook = inflater.inflate(R.layout.combo_book, null) as ViewGroup
                    val checkImage = comboBook.findViewById<ImageView>(R.id.imgChkBox)
                    val coverImage = comboBook.findViewById<ImageView>(R.id.imgBook)
                    val comboTitle = comboBook.findViewById<TextView>(R.id.txtBookTitle)
                    val comboDesc = comboBook.findViewById<TextView>(R.id.txtBookDesc)
                    val previewButton: Button? = comboBook.findViewById(R.id.btnPreview)
                    if (previewButton != null) {
                        // The per-combo preview fetches that combo's own BookDetailBean on a
                        // one-off executor and posts BookDetailLoadedTask to the UI thread.
                        // previewFuture keeps the fetch so onDestroy can cancel it.
                        previewButton.setOnClickListener {
                            if (PermissionHelper.hasWriteStoragePermission(activityContext)) {
                                val comboId = combo.id
                                val callback = object : ResultRunnable<BookDetailBean>() {
                                    override fun accept(result: BookDetailBean?) {
                                        val loaded = result as BookDetailBean
                                        runOnUiThread(BookDetailLoadedTask(this@BookDetailActivity, loaded))
                                    }
                                }
                                val executor = Executors.newSingleThreadExecutor()
                                previewFuture = executor.submit(BookDetailFetchRunnable(this, comboId, callback))
                                executor.shutdown()
                            } else {
                                checkStoragePermission(this)
                            }
                        }
                    }
                    if (!isDestroyed) {
                        ImageLoader.loadUrlWithPlaceholder(activityContext, combo.coverImageUrl, coverImage, R.drawable.default_book)
                    }
                    comboTitle.text = combo.title.replace("\n", " ")
                    comboDesc.text = combo.getmAbstract().replace("\n", " ")
                    comboBook.tag = combo.id
                    // Tapping a selectable combo toggles it, using the combo id stored in the view
                    // tag. An already checked combo is unchecked without any limit check.
                    comboBook.setOnClickListener { v ->
                        val key = v.tag.toString()
                        val selectedView = comboViews[key]!!
                        val selectedCheck = selectedView.findViewById<ImageView>(R.id.imgChkBox)
                        if (comboSelection[key]!!) {
                            comboSelection[key] = false
                            selectedView.setBackgroundColor(activityContext.resources.getColor(android.R.color.transparent))
                            selectedCheck.setImageResource(R.drawable.icon_checkbox_off)
                        } else {
                            var selectedCount = 0
                            for (entry in comboSelection.entries) {
                                if (entry.value) {
                                    selectedCount++
                                }
                            }
                            // Checking is refused with the combo-full alert once the number
                            // already checked reaches comboChooseCount. With a limit of 2 and two
                            // combos checked, a third tap shows the alert.
                            if (selectedCount < Integer.parseInt(bookDetail!!.comboChooseCount)) {
                                comboSelection[key] = true
                                selectedView.setBackgroundColor(activityContext.resources.getColor(R.color.background_combo_highlight))
                                selectedCheck.setImageResource(R.drawable.icon_checkbox_on)
                            } else {
                                val builder = PubuDialogBuilder(activityContext)
                                builder.setMessage(getString(R.string.alert_combo_full))
                                builder.setOkButton(getString(R.string.OK), View.OnClickListener { comboDialog!!.dismiss() })
                                comboDialog = builder.show()
                            }
                        }
                    }
                    // Main combos are disabled, so this click handler never runs for them;
                    // applyComboSelection includes them regardless.
                    if (combo.main != null && combo.main == "true") {
                        val row = mainIndex / comboColumnCount
                        val column = mainIndex % comboColumnCount
                        val comboParams = GridLayout.LayoutParams()
                        comboParams.rowSpec = GridLayout.spec(row)
                        comboParams.columnSpec = GridLayout.spec(column)
                        comboParams.width = comboItemWidth
                        // Height -2 is WRAP_CONTENT and gravity 17 is Gravity.CENTER. The width is
                        // comboItemWidth, which is -1 (MATCH_PARENT) outside extra-large landscape
                        // screens.
                        comboParams.height = -2
                        comboParams.setGravity(17)
                        comboBook.layoutParams = comboParams
                        checkImage.setImageResource(R.drawable.icon_checkbox_on)
                        comboBook.setBackgroundColor(activityContext.resources.getColor(R.color.background_combo_highlight))
                        comboBook.isEnabled = false
                        mainComboGrid.addView(comboBook)
                        mainComboGrid.visibility = View.VISIBLE
                        mainComboText.visibility = View.VISIBLE
                        comboViews[combo.id] = comboBook
                        mainIndex++
                        continue
                    }
                    val row = selectIndex / comboColumnCount
                    val column = selectIndex % comboColumnCount
                    val comboParams = GridLayout.LayoutParams()
                    comboParams.rowSpec = GridLayout.spec(row)
                    comboParams.columnSpec = GridLayout.spec(column)
                    comboParams.width = comboItemWidth
                    comboParams.height = -2
                    comboParams.setGravity(17)
                    comboBook.layoutParams = comboParams
                    selectComboGrid.addView(comboBook)
                    selectComboGrid.visibility = View.VISIBLE
                    selectComboText.visibility = View.VISIBLE
                    comboSelection[combo.id] = false
                    comboViews[combo.id] = comboBook
                    selectIndex++
                }
                comboLayout.visibility = View.VISIBLE
            }
        }
        val series = magazineSeries
        // Intent values take priority. The bean's series and id are used only when the intent gave
        // null, or gave an empty string and the bean has a value.
        if (series == null || series.length == 0 && bean.magazineSeries != null) {
            magazineSeries = bean.magazineSeries
        }
        val currentMagazineId = magazineId
        if (currentMagazineId == null || currentMagazineId.length == 0 && bean.magazineId != null) {
            magazineId = bean.magazineId
        }
        // When the product is already in the cart, the buy button becomes checkout and the saved
        // combo ids are restored. This runs after the grids are built because comboViews must
        // already hold the cells. Any failure, such as an unknown id, is logged and reported
        // instead of thrown.
        if (ObjectHolder.getSecondListHolder().containsProduct(bean)) {
            inCart = true
            addToCartButton.isEnabled = true
            addToCartButton.setBackgroundResource(R.drawable.btn_shape_orange2)
            ButtonColorHelper.setButtonTextColor(activityContext, R.color.white, addToCartButton)
            addToCartButton.setText(R.string.checkout)
            fab!!.visibility = View.VISIBLE
            try {
                for (item in ObjectHolder.getSecondListHolder().primary as ArrayList<ShoppingBean>) {
                    if (item.productId == bean.productId) {
                        if (item.strComboArray != null && item.strComboArray.contains(",")) {
                            // A comma list like "a,b" checks each id; dropLastWhile removes the
                            // empty piece a trailing comma would leave. A single id like "a" is
                            // handled by the branch below.
                            for (comboId in item.strComboArray.split(",".toRegex()).dropLastWhile { it.isEmpty() }) {
                                comboSelection[comboId] = true
                                val view = comboViews[comboId]!!
                                view.setBackgroundColor(activityContext.resources.getColor(R.color.background_combo_highlight))
                                view.findViewById<ImageView>(R.id.imgChkBox).setImageResource(R.drawable.icon_checkbox_on)
                            }
                            continue
                        }
                        if (item.strComboArray != null && item.strComboArray != "") {
                            comboSelection[item.strComboArray] = true
                            val view = comboViews[item.strComboArray]!!
                            view.setBackgroundColor(activityContext.resources.getColor(R.color.background_combo_highlight))
                            view.findViewById<ImageView>(R.id.imgChkBox).setImageResource(R.drawable.icon_checkbox_on)
                        }
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.log("catch exception!!2011")
                ErrorLogger.report(activityContext, e)
                e.printStackTrace()
            }
        }
        // Shop tracking is offered only for list types 1, 2, 3 and 0, and it is hidden when the
        // screen came from a notification.
        val type = bookListType
        if (type != 1 && type != 2 && type != 3 && type != 0) {
            trackLayout!!.visibility = View.GONE
        } else {
            val layout = trackLayout ?: return
            if (isNotFromNotification()) {
                layout.visibility = View.VISIBLE
            } else {
                layout.visibility = View.GONE
            }
            if (isNotFromNotification()) {
                val publisherName = bean.publisher
                // The cached track list from "TrackListToLocalCache" is read here; a missing or
                // unreadable cache becomes null. It is passed with the bean's publisher to
                // PublisherCheckRunnable off the UI thread.
                val cacher = FileCacher<Any>(activityContext, "TrackListToLocalCache")
                var result: Result<TrackListBean>?
                if (cacher.hasCache()) {
                    try {
                        result = cacher.readCache() as Result<TrackListBean>
                    } catch (e: Exception) {
                        e.printStackTrace()
                        result = null
                    }
                } else {
                    result = null
                }
                val executor = Executors.newSingleThreadExecutor()
                executor.submit(PublisherCheckRunnable(this, publisherName, result))
                executor.shutdown()
            }
            // The track click passes publisher, the value from the intent extra, rather than
            // bean.publisher.
            layout.setOnClickListener {
                bookHelper.openTrackDetail(publisher!!, bean, this, activityContext, channelId!!, bookListType)
            }
        }
    }

    /**
     * Rebuilds the action buttons. On layoutExecutor, recreated if it was shut down, currentDetail
     * is refreshed from the database when the bean has a direction; otherwise it keeps its
     * previous value. The decision of which entry to show then happens on the UI thread.
     */
    fun refreshButtonState() {
        val executor = layoutExecutor
        if (executor == null || executor.isShutdown) {
            layoutExecutor = Executors.newSingleThreadExecutor()
        }
        layoutExecutor!!.submit(Runnable {
            val book = bookDetail
            if (book != null && book.direction != null) {
                currentDetail = DatabaseHolder.findBook(bookDetail!!.documentId)
            }
            runOnUiThread {
                val detail = currentDetail
                if (detail != null) {
                    refreshActionButtons(this, detail)
                    return@runOnUiThread
                }
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = ContentSyncManager()
                }
                val syncManager = ContentSyncManager.instance!!
                if (!ContentSyncManager.syncSucceeded) {
                    val current = bookDetail
                    if (current != null) {
                        val id = current.productId
                        val executor = Executors.newSingleThreadExecutor()
                        // While ContentSyncManager has not synced, the stored entry may not be in
                        // the database yet, so the bookcase entry is loaded by productId first and
                        // the buttons are refreshed from that.
                        executor.submit(BookDetailLoadRunnable(this, id, { loaded: ElementDetail? ->
                            refreshActionButtons(this, loaded)
                        }))
                        executor.shutdown()
                        return@runOnUiThread
                    }
                }
                // Neither a stored entry nor a pending sync applies, so the buttons are built with
                // currentDetail, which may be null.
                refreshActionButtons(this, currentDetail)
            }
        })
    }

    /**
     * Fills one row with 3 cells, or 4 on extra-large landscape screens. Entries whose productId
     * equals this product are skipped without using a slot. Once the results run out, the
     * remaining slots get invisible placeholders, so 4 slots with results [this book, X] give X
     * plus three placeholders.
     */
    fun populateLikeBooks() {
        if (magazineSearchResults!!.size > 0) {
            val displayCount = if (MainApp.instance.isXLargeScreen && activityContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                4
            } else {
                3
            }
            var remaining = displayCount
            var index = 0
            while (remaining > 0) {
                val results = magazineSearchResults!!
                if (index < results.size) {
                    val item = results[index]
                    if (item.productId != productId) {
                        val likeBook = inflater.inflate(R.layout.ez_book, null) as ViewGroup
                        val coverImage = likeBook.findViewById<ImageView>(R.id.imgBook)
                        val nameText = likeBook.findViewById<TextView>(R.id.txtBookTitle)
                        val actionText = likeBook.findViewById<TextView>(R.id.txtBookAction)
                        val bookZone = likeBook.findViewById<RelativeLayout>(R.id.rlBookZone)
                        val originPrice = likeBook.findViewById<TextView>(R.id.txt_origin_price)
                        val params = LinearLayout.LayoutParams(MainApp.instance.contentWidth, -1)
                        // A weight of 1/displayCount splits the row evenly, for example one third
                        // each with 3 slots.
                        params.weight = 1.0f / displayCount
                        likeBook.layoutParams = params
                        val app = MainApp.instance
                        val imageParams = RelativeLayout.LayoutParams(app.contentWidth, app.contentHeight)
                        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        coverImage.layoutParams = imageParams
                        bookZone.layoutParams.width = MainApp.instance.contentWidth
                        if (!isDestroyed) {
                            ImageLoader.loadUrlWithPlaceholder(activityContext, item.coverImageUrl, coverImage, R.drawable.default_book)
                        }
                        likeBook.tag = "" + index
                        nameText.text = item.title
                        // The click reads back the index stored in the tag and opens another
                        // detail screen for that title with the same list type and channel.
                        likeBook.setOnClickListener { v ->
                            val position = ViewTagUtils.getTagPosition(v)
                            val detail = magazineSearchResults!![position]
                            val intent = Intent()
                            intent.setClass(activityContext, BookDetailActivity::class.java)
                            intent.putExtra("cateId", detail.categoryId)
                            intent.putExtra("productId", detail.productId)
                            intent.putExtra("bookListType", bookListType)
                            intent.putExtra("magazineSeries", detail.magazineSeries)
                            intent.putExtra("magazineId", detail.magazineId)
                            intent.putExtra("channelId", channelId)
                            startActivityForResult(intent, 100)
                        }
                        // The action label depends on the list. Retail looks the book up in the
                        // database on likeExecutor via ReadButtonTask, type 7 checks this channel,
                        // and the rest check channel "1" with PermissionTool.isChannelExpired.
                        val listType = bookListType
                        if (listType == 2) {
                            val executor = likeExecutor
                            if (executor == null || executor.isShutdown) {
                                likeExecutor = Executors.newSingleThreadExecutor()
                            }
                            likeExecutor!!.submit(ReadButtonTask(this, item, actionText, bookZone, originPrice))
                        } else if (listType == 7) {
                            if (PermissionTool.isChannelExpired(channelId)) {
                                actionText.setText(R.string.actionRead)
                            } else {
                                actionText.setText(R.string.actionSubscribeChannel)
                            }
                        } else if (PermissionTool.isChannelExpired("1")) {
                            actionText.setText(R.string.actionRead)
                        } else {
                            actionText.setText(R.string.subscribeBuffet)
                        }
                        likeLinearLayout.addView(likeBook)
                        remaining--
                    }
                } else {
                    // Invisible placeholder keeps the row evenly spaced.
                    val emptyBook = inflater.inflate(R.layout.ez_book, null) as ViewGroup
                    emptyBook.visibility = View.INVISIBLE
                    val params = LinearLayout.LayoutParams(MainApp.instance.contentWidth, -1)
                    params.weight = 1.0f / displayCount
                    emptyBook.layoutParams = params
                    likeLinearLayout.addView(emptyBook)
                    remaining--
                }
                index++
            }
            likeLayout.visibility = View.VISIBLE
        } else {
            likeLayout.visibility = View.GONE
        }
    }

    /**
     * Builds one button per subscription option, labelled with its title and price, and each
     * button calls addLongTimeSubscribe. Small screens put them in the sliding drawer. Large and
     * extra-large screens put them in a dialog stored in longTimeDialog and hide the drawer. The
     * first option's subtitle, when non-empty, becomes the content text.
     */
    fun populateMagazineIssues() {
        val app = MainApp.instance
        val issues = magazineIssues!!
        if (!app.isXLargeScreen && !app.isLargeScreen) {
            longTimeTitleText.text = bookDetail!!.magazineName
            if (issues.size > 0 && issues[0].subtitle != null) {
                val subtitle = issues[0].subtitle
                if (subtitle.length > 0) {
                    longTimeContentText.text = subtitle
                    longTimeContentText.visibility = View.VISIBLE
                    longTimeContentView.visibility = View.VISIBLE
                }
            }
            for (issue in issues) {
                val longTimeButton = Button(activityContext)
                longTimeButton.setBackgroundResource(R.drawable.map_lbs_shape_orange1)
                longTimeButton.setTextColor(activityContext.resources.getColor(R.color.btn_orange))
                longTimeButton.layoutParams = ViewGroup.LayoutParams(-1, -2)
                longTimeButton.gravity = 17
                longTimeButton.elevation = 0.0f
                longTimeButton.stateListAnimator = null
                longTimeButton.text = issue.title + "\u3000NT\$" + issue.price
                longTimeButton.setOnClickListener { addLongTimeSubscribe(issue) }
                slidingContent.addView(longTimeButton)
                val divider = View(activityContext)
                // 8 dp spacers separate the buttons and a 20 dp spacer ends the list.
                divider.layoutParams = ViewGroup.LayoutParams(-1, MainApp.dp(8))
                slidingContent.addView(divider)
            }
            val divider = View(activityContext)
            divider.layoutParams = ViewGroup.LayoutParams(-1, MainApp.dp(20))
            slidingContent.addView(divider)
        } else {
            // The dialog is only created here; the long-time subscribe button shows it.
            longTimeDialogBuilder = PubuDialogBuilder(activityContext)
            val dialogView = LayoutInflater.from(activityContext).inflate(R.layout.long_time_subscribe_dialog, null)
            val dialogLayout = dialogView.findViewById<LinearLayout>(R.id.linearLongTimeDialog)
            val dialogTitle = dialogView.findViewById<TextView>(R.id.txtLongTimeDialogContentTitle)
            val dialogContent = dialogView.findViewById<TextView>(R.id.txtLongTimeDialogContent)
            val dialogContentView = dialogView.findViewById<View>(R.id.viewLongTimeDialogContent)
            val dialogButtons = dialogView.findViewById<LinearLayout>(R.id.linearLongTimeDialogContent)
            dialogLayout.visibility = View.VISIBLE
            slidingDrawer.visibility = View.GONE
            dialogTitle.text = bookDetail!!.magazineName
            if (issues.size > 0 && issues[0].subtitle != null) {
                val subtitle = issues[0].subtitle
                if (subtitle.length > 0) {
                    dialogContent.text = subtitle
                    dialogContent.visibility = View.VISIBLE
                    dialogContentView.visibility = View.VISIBLE
                }
            }
            for (issue in issues) {
                val longTimeButton = Button(activityContext)
                longTimeButton.setBackgroundResource(R.drawable.map_lbs_shape_orange1)
                longTimeButton.setTextColor(activityContext.resources.getColor(R.color.btn_orange))
                longTimeButton.layoutParams = ViewGroup.LayoutParams(-1, -2)
                longTimeButton.gravity = 17
                longTimeButton.elevation = 0.0f
                longTimeButton.stateListAnimator = null
                longTimeButton.text = issue.title + "\u3000NT\$" + issue.price
                longTimeButton.setOnClickListener { addLongTimeSubscribe(issue) }
                dialogButtons.addView(longTimeButton)
                val divider = View(activityContext)
                divider.layoutParams = ViewGroup.LayoutParams(-1, MainApp.dp(8))
                dialogButtons.addView(divider)
            }
            val divider = View(activityContext)
            divider.layoutParams = ViewGroup.LayoutParams(-1, MainApp.dp(20))
            dialogButtons.addView(divider)
            longTimeDialogBuilder!!.addCustomContent(dialogView)
            longTimeDialogBuilder!!.setCancelable(true)
            // The dialog is created but not shown here; the subscribe button shows it, and closing
            // the drawer, back, or onResume hides it.
            longTimeDialog = longTimeDialogBuilder!!.create()
        }
    }

    /**
     * The checks run in this order. Without a login, LoginActivity opens. If
     * PermissionTool.showBlackListAlert returns false, nothing else happens. An account whose
     * bindingStatus is not 2 goes through BookDetailLoadTask with the progress dialog. A bound
     * account reads or downloads the book.
     */
    fun readNow() {
        if (!LoginManager.getInstance().hasLoginInfo(activityContext)) {
            val intent = Intent()
            intent.setClass(activityContext, LoginActivity::class.java)
            startActivity(intent)
            return
        }
        if (!PermissionTool.showBlackListAlert(activityContext)) {
            return
        }
        if (LoginManager.getInstance().accountInfo.bindingStatus != 2) {
            val helper = progressHelper
            helper.showDialog()
            bookDetailExecutor.submit(BookDetailLoadTask(this, helper))
        } else {
            readOrDownloadBook()
        }
    }

    /**
     * There are three paths. A free retail book (price "0") needs a login and is then added
     * straight to the bookcase. A book not yet in the cart is added after combo validation.
     * Anything else, meaning a book already in the cart, is re-added with the current combo
     * selection and the cart opens.
     */
    fun addToCart(book: BookDetailBean?) {
        if (bookListType == 2 && book != null && book.price != null && book.price == "0") {
            var needLogin = false
            if (!LoginManager.getInstance().hasLoginInfo(activityContext)) {
                val intent = Intent()
                intent.setClass(activityContext, LoginActivity::class.java)
                startActivity(intent)
                needLogin = true
            }
            if (needLogin) {
                return
            }
            AnalyticsTracker.getInstance().logEvent(this, CategoryManager.getInstance().getCategoryPath(book.categoryId), "\u52a0\u5165\u66f8\u6ac3", book.title)
            addBookInBackground(false)
        } else if (!inCart && book != null) {
            val data = ShoppingBean(book)
            if (!applyComboSelection(data)) {
                return
            }
            AnalyticsTracker.getInstance().logEvent(this, CategoryManager.getInstance().getCategoryPath(book.categoryId), "\u52a0\u5165\u8cfc\u7269\u8eca", book.title)
            AnalyticsTracker.getInstance().logCart("4", "", CategoryManager.getInstance().getCategoryPath(book.categoryId), "add")
            inCart = true
            addToCartButton.setBackgroundResource(R.drawable.map_lbs_shape_orange1)
            addToCartButton.setText(R.string.AlreadyInCart)
            ButtonColorHelper.setButtonTextColor(activityContext, R.color.btn_orange, addToCartButton)
            addToCartButton.isEnabled = false
            ObjectHolder.getSecondListHolder().addProduct(data)
            ToastUtils.showToast(activityContext, resources.getString(R.string.AlreadyInCart), 20)
            object : Thread() {
                override fun run() {
                    super.run()
                    try {
                        Thread.sleep(1500L)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    uiHandler.sendEmptyMessage(0)
                }
            }.start()
        } else {
            // removeProduct followed by addProduct replaces the cart entry, so it carries the
            // current combo string.
            val data = ShoppingBean(book)
            if (!applyComboSelection(data)) {
                return
            }
            ObjectHolder.getSecondListHolder().removeProduct(data)
            ObjectHolder.getSecondListHolder().addProduct(data)
            startActivityForResult(Intent().setClass(activityContext, ShoppingCartActivity::class.java), 100)
        }
    }

    /**
     * primaryText decides visibility while finalText is what gets shown, so a label such as
     * "Author: " followed by a null author is never displayed. The method only hides the view; it
     * never makes it visible again.
     */
    fun setTextOrHide(primaryText: String?, finalText: String?, targetView: TextView) {
        if (primaryText == null) {
            targetView.visibility = View.GONE
        } else {
            targetView.text = finalText
        }
    }

    /**
     * Shows the EPUB/PDF choice for reading, unless the activity is destroyed or the dialog is
     * already showing.
     */
    fun showSelectFormatDialog(context: Context, detail: ElementDetail?) {
        if (isDestroyed) {
            return
        }
        val dialog = formatDialog
        if (dialog != null && dialog.isShowing) {
            return
        }
        val builder = PubuDialogBuilder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.select_format_dialog, null)
        val title = view.findViewById<TextView>(R.id.txtTitle)
        val epubButton = view.findViewById<TextView>(R.id.txtEPUB)
        val pdfButton = view.findViewById<TextView>(R.id.txtPDF)
        title.text = bookDetail!!.title
        // Each choice calls startReadingNow with its format and a free-preview flag based on
        // detail.price, but only when no download is in progress. The dialog is dismissed either
        // way, and a null detail is only logged.
        epubButton.setOnClickListener {
            if (!downloadingInProgress) {
                downloadingInProgress = true
                BaseReaderActivity.readerCount = bookListType
                if (detail != null) {
                    BookDownloadManager.getInstance().startReadingNow(context, JPGReader::class.java, adManager, detail, "epub",
                            isFreePreview(bookListType, detail.price), readerListener)
                } else {
                    BugReportLogger.log(context, "user", "showSelectBookTypeDialog 4794 fBookData == null")
                }
            }
            formatDialog!!.dismiss()
        }
        pdfButton.setOnClickListener {
            if (!downloadingInProgress) {
                downloadingInProgress = true
                BaseReaderActivity.readerCount = bookListType
                if (detail != null) {
                    BookDownloadManager.getInstance().startReadingNow(context, JPGReader::class.java, adManager, detail, "pdf",
                            isFreePreview(bookListType, detail.price), readerListener)
                } else {
                    BugReportLogger.log(context, "user", "showSelectBookTypeDialog 4794 fBookData == null")
                }
            }
            formatDialog!!.dismiss()
        }
        builder.addCustomContent(view)
        formatDialog = builder.create()
        formatDialog!!.show()
    }

    /**
     * Onboarding restart. It shows the activity-change and home steps, then closes this screen.
     */
    override fun onRestartTour() {
        OnboardManager.instance.showStep(activityContext, OnboardStep.CHANGE_ACTIVITY)
        OnboardManager.instance.showStep(this, OnboardStep.HOME)
        finish()
    }

    fun updateTrackIcon(tracked: Boolean) {
        if (!tracked) {
            trackImage.setImageResource(R.drawable.icon_unfollow_bookstore)
            trackText.setText(R.string.TrackStore)
            return
        }
        trackImage.setImageResource(R.drawable.icon_follow_bookstore)
        trackText.setText(R.string.txt_tracked_bookstore)
    }

    /**
     * Adds the book to the bookcase on addBookExecutor, which is recreated as a cached pool if it
     * was shut down. uiHandler messages 555 and 666 show and dismiss the progress dialog around
     * the request. With readAfterAdding the book is opened afterwards, and in every case the
     * buttons are refreshed on the UI thread.
     */
    fun addBookInBackground(readAfterAdding: Boolean) {
        val executor = addBookExecutor
        if (executor == null || executor.isShutdown) {
            addBookExecutor = Executors.newCachedThreadPool()
        }
        addBookExecutor!!.submit(Runnable {
            var addBookResult = ""
            try {
                BugReportLogger.log(this, "user", "check token isEmpty " + CommonBean.getToken().isEmpty() + " time "
                        + CommonBean.getValidTime())
                uiHandler.sendEmptyMessage(555)
                // Channels other than "0" use PrisaRiaApi. Only the result "0" fetches the
                // bookcase item and caches it, and only when the item list is non-empty.
                if (bookDetail!!.channelId != "0") {
                    addBookResult = PrisaRiaApi.getInstance().addToBookcase(bookDetail!!.productId)
                    if (addBookResult == "0") {
                        val result = PrisaRiaApi.getInstance().getBookcaseItem(bookDetail!!.productId)
                        if (result.resultBean != null && (result.resultBean as BookcaseListBean).data.size != 0) {
                            val detail = (result.resultBean as BookcaseListBean).data[0] as ElementDetail
                            BookcaseCache.addBook(this, detail)
                        }
                    } else {
                        BugReportLogger.log(this, "user", "result " + addBookResult + NetworkClient.statusCode)
                    }
                } else {
                    // Channel "0" uses RetailApi. Results "0" and "3" both cache the first
                    // bookcase item; only "0" with a non-empty type shows the new-media badge.
                    val retailResult = RetailApi.getInstance().addToBookcase(bookDetail!!.productId)
                    if (retailResult == "0" || retailResult == "3") {
                        val detail = (RetailApi.getInstance().getBookcaseItem(bookDetail!!.productId).resultBean as BookcaseListBean)
                                .data[0] as ElementDetail
                        if (retailResult == "0" && detail.type != null && detail.type != "") {
                            bookHelper.showNewMediaBadge(activityContext, detail.type)
                        }
                        BookcaseCache.addBook(this, detail)
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.log("catch Exception!! BookDetailActivity startAddBookTask runOnUiThread")
                ErrorLogger.report(this, e)
                BugReportLogger.log(this, "user", "AddBookBackgroundTask Exception" + e.toString())
                e.printStackTrace()
            }
            uiHandler.sendEmptyMessage(666)
            // Both network calls for reading run on this background thread; only the reader start
            // is posted to the UI thread.
            if (readAfterAdding) {
                AnalyticsTracker.getInstance().logEvent(this, CategoryManager.getInstance().getCategoryPath(bookDetail!!.categoryId),
                        "\u7acb\u5373\u95b1\u8b80", bookDetail!!.title)
                val book = bookDetail
                if (book != null && book.fileType != null) {
                    BugReportLogger.log(this, "user", "AddBookBackgroundTask detail.getFileType() "
                            + bookDetail!!.fileType + NetworkClient.statusCode)
                }
                // The entry to read is chosen in this order: the database entry, then the first
                // bookcase item from PrisaRiaApi when that call succeeds, then a plain copy of
                // bookDetail.
                var detail = DatabaseHolder.findBook(bookDetail!!.documentId)
                val result = PrisaRiaApi.getInstance().getBookcaseItem(bookDetail!!.productId)
                if (detail == null && bookDetail != null) {
                    detail = if (result.isSuccess()) {
                        (result.resultBean as BookcaseListBean).data[0] as ElementDetail
                    } else {
                        ElementDetail(bookDetail)
                    }
                }
                val readDetail = detail
                runOnUiThread {
                    val current = bookDetail
                    // A single format starts reading with bookDetail.fileType and the free-preview
                    // flag, which is false when the price is null. Several formats, or a missing
                    // fileType, open showSelectFormatDialog.
                    if (current != null && current.fileType != null && bookDetail!!.fileType.indexOf("/") == -1) {
                        progressHelper.showDialog()
                        BaseReaderActivity.readerCount = bookListType
                        val priced = bookDetail
                        val freePreview = if (priced != null && priced.price != null) {
                            isFreePreview(bookListType, bookDetail!!.price)
                        } else {
                            false
                        }
                        if (bookDetail != null) {
                            BookDownloadManager.getInstance().startReadingNow(activityContext, JPGReader::class.java, adManager, readDetail,
                                    bookDetail!!.fileType, freePreview, readerListener)
                        }
                    } else {
                        showSelectFormatDialog(activityContext, DatabaseHolder.findBook(bookDetail!!.documentId))
                    }
                }
            } else {
                BugReportLogger.log(this, "user", "AddBookBackgroundTask not success " + readAfterAdding + NetworkClient.statusCode)
            }
            // addBookResult is assigned only on the PrisaRiaApi branch, so the success toast
            // follows that response; on the RetailApi branch it stays "".
            val finalResult = addBookResult
            runOnUiThread {
                refreshButtonState()
                try {
                    if (finalResult == "0" || finalResult == "3") {
                        ToastUtils.showToast(this, getString(R.string.addbooksuccess), 20)
                    }
                } catch (e: Exception) {
                    ErrorLogger.log("catch Exception!! BookDetailActivity startAddBookTask runOnUiThread")
                    ErrorLogger.report(this, e)
                    BugReportLogger.log(this, "user", "AddBookBackgroundTask status " + NetworkClient.statusCode
                            + " Exception " + e.toString())
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Loads library copy counts on refreshExecutor, which is recreated if it was shut down.
     * loadLibraryInfo posts the button refresh itself.
     */
    fun refreshLibraryInfo() {
        val executor = refreshExecutor
        if (executor == null || executor.isShutdown) {
            refreshExecutor = Executors.newSingleThreadExecutor()
        }
        refreshExecutor!!.submit(Runnable { loadLibraryInfo(this) })
    }

    /**
     * previewStarted is set before the checks. A low-memory stop or an unsupported file type
     * therefore leaves it true until previewListener or onResume clears it.
     */
    fun startPreview(fileType: String?, book: BookDetailBean) {
        if (previewStarted) {
            return
        }
        previewStarted = true
        if (DeviceChecker.isLowMemory(this)) {
            ToastUtils.showToast(activityContext, activityContext.getString(R.string.LowMemory), 20)
            System.gc()
            return
        }
        val launcher = previewManager
        val activity = activityContext as Activity
        // Only "epub" and "pdf" start a preview; a null or other type is logged and nothing opens.
        if (fileType == null) {
            BugReportLogger.log(activity, "user", "startPreview 51 fileType == null")
        } else if (fileType != "epub" && fileType != "pdf") {
            BugReportLogger.log(activity, "user", "startPreview 56 error file type " + fileType)
        } else {
            launcher.book = book
            launcher.cancelled = false
            launcher.cancelled = false
            AnalyticsTracker.getInstance().logEvent(launcher.context, CategoryManager.getInstance().getCategoryPath(launcher.book.categoryId),
                    "\u8a66\u95b1", launcher.book.title)
            // An existing preview file opens directly. For PDF the path is previewDir + documentId
            // + "_pic_preview"; for EPUB it is previewDir + coverImageName + ".epub". Otherwise
            // PreviewDownloadTask downloads it, and its future is stored on the launcher so onStop
            // can cancel it.
            var downloaded = true
            if (fileType == "pdf") {
                if (!File(AppPaths.previewDir + launcher.book.documentId + "_pic_preview").exists()) {
                    downloaded = false
                }
            } else {
                val detail = ElementDetail(launcher.book)
                if (!File(AppPaths.previewDir + detail.coverImageName + ".epub").exists()) {
                    downloaded = false
                }
            }
            if (downloaded) {
                launcher.openBook(fileType)
            } else {
                val executor = Executors.newSingleThreadExecutor()
                launcher.future = executor.submit(PreviewDownloadTask(launcher, fileType, activity))
                executor.shutdown()
            }
        }
    }

    /**
     * A fileType containing "/" offers EPUB or PDF through EpubDownloadClick and PdfDownloadClick,
     * unless the format dialog is already showing. A single type shows the progress dialog and
     * starts the preview with that type.
     */
    fun preview(book: BookDetailBean) {
        if (book.fileType != null && book.fileType.contains("/")) {
            val context = activityContext
            val dialog = formatDialog
            if (dialog == null || !dialog.isShowing) {
                val builder = PubuDialogBuilder(context)
                val view = LayoutInflater.from(context).inflate(R.layout.select_format_dialog, null)
                val title = view.findViewById<TextView>(R.id.txtTitle)
                val epubButton = view.findViewById<TextView>(R.id.txtEPUB)
                val pdfButton = view.findViewById<TextView>(R.id.txtPDF)
                title.text = bookDetail!!.title
                epubButton.setOnClickListener(EpubDownloadClick(this, book))
                pdfButton.setOnClickListener(PdfDownloadClick(this, book))
                builder.addCustomContent(view)
                formatDialog = builder.create()
                formatDialog!!.show()
            }
        } else {
            progressHelper.showDialog()
            startPreview(book.fileType, book)
        }
    }

    /**
     * Polling starts only with a loaded book and only when no timer exists. onPause cancels the
     * timer and sets it to null, so each resume starts at most one.
     */
    fun startRefreshTimer() {
        if (refreshTimer == null && bookDetail != null) {
            refreshTimer = Timer()
            // The first loadLibraryInfo runs after 1 ms and then every refreshInterval ms (2000 by
            // default), on the Timer's own thread.
            refreshTimer!!.scheduleAtFixedRate(RefreshTimerTask(), 1, refreshInterval.toLong())
        }
    }

    /**
     * Result handling: RESULT_OK for request 100 either passes "setroot" up and finishes, or
     * refetches the bean on "refresh". 8888 is passed up and finishes. 999 adds the book to the
     * bookcase. 1025 repeats the subscribe routing of btnSubscribePrisaRia. 30583 adds the book to
     * the cart when it is not already there. The base handleActivityResult then runs for every
     * result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 100 && data != null) {
                if (data.hasExtra("setroot")) {
                    setResult(RESULT_OK, data)
                    finish()
                } else if (data.hasExtra("refresh")) {
                    detailExecutor = Executors.newSingleThreadExecutor()
                    detailExecutor!!.submit(BookDetailFetchTask(this))
                }
            }
        } else if (resultCode == 8888) {
            setResult(8888)
            finish()
        } else if (resultCode == 999) {
            addBookInBackground(false)
        } else if (resultCode == 1025) {
            val intent = Intent()
            val sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE)
            val permissionLevel = if (LoginManager.getInstance().hasLoginInfo(this)) {
                if (sharedPreferences.getString("permission", "0") == "0") 2 else 1
            } else 3
            if (permissionLevel != 1 && LoginManager.getInstance().accountInfo.memberType != LoginType.GT_SSO) {
                intent.setClass(this, GoogleInAppBillingActivity::class.java)
                startActivityForResult(intent, 100)
            } else {
                BaseGlobalActivity.startPolicyCheck(activityContext, this, false, null)
            }
        } else if (resultCode == 30583 && !inCart) {
            val book = bookDetail
            if (book != null) {
                addToCart(book)
            }
        }
        handleActivityResult(resultCode, data)
    }

    /**
     * An open subscription drawer is closed first, and the back press leaves the screen only when
     * the close overlay is not visible.
     */
    override fun onBackPressed() {
        if (closeDrawerLayout.visibility == View.VISIBLE) {
            closeDrawerLayout.visibility = View.GONE
            slidingDrawer.animateClose()
            longTimeDialog?.hide()
            updateCartBadge()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Layout sizes are recomputed, initViews rebuilds the views from the current fields, and the
     * sliding menu offset becomes the screen width minus 304 dp.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        MainApp.instance.computeLayoutSizes()
        initViews()
        slidingMenu.setBehindOffset(MainApp.instance.screenWidth - MainApp.dp(304))
    }

    /**
     * activityContext, the intent extras, inflater, bookHelper, previewManager and the progress
     * dialog are all set before initViews, which uses them. The state receiver is registered first
     * and the EventHub listener last; onDestroy undoes both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("finish_reading")
        filter.addAction("action_member_state_change")
        filter.addAction("action_track_status_change")
        filter.addAction("action_pubu_library_return_book")
        registerReceiver(stateReceiver, filter)
        statusController = BookDetailController(this, this)
        detailExecutor = Executors.newSingleThreadExecutor()
        // addBookInBackground recreates this pool only after it has been shut down.
        addBookExecutor = Executors.newCachedThreadPool()
        activityContext = this
        lastAdState = adManager.isAdOn(this, LoginManager.getInstance().accountInfo.userId)
        BugReportLogger.log(activityContext, "user", "open BookDetailActivity  ")
        ActivityUtils.permitAllThreadPolicy()
        // bookListType defaults to 0. productId, the magazine ids, channelId and rootCategoryId
        // become null when their extras are missing.
        bookListType = intent.getIntExtra("bookListType", 0)
        productId = intent.getStringExtra("productId")
        magazineSeries = intent.getStringExtra("magazineSeries")
        magazineId = intent.getStringExtra("magazineId")
        channelId = intent.getStringExtra("channelId")
        rootCategoryId = intent.getStringExtra("rootCategoryId")
        readingNow = intent.getBooleanExtra("readingNow", false)
        isFromInlineTag = intent.getBooleanExtra("isFromInlineTag", false)
        if (intent.hasExtra("channelName")) {
            channelName = intent.getStringExtra("channelName")
        }
        if (intent.hasExtra("channelIconUrl")) {
            channelIconUrl = intent.getStringExtra("channelIconUrl")
        }
        if (intent.hasExtra("publisher")) {
            publisher = intent.getStringExtra("publisher")
        }
        if (intent.hasExtra("autoButtonAction")) {
            autoButtonAction = intent.getSerializableExtra("autoButtonAction") as BookCardHolder.ButtonAction?
        }
        inflater = LayoutInflater.from(activityContext)
        bookHelper = BookDetailHelper()
        previewManager = PreviewLauncher(activityContext, previewListener)
        // The progress dialog is created once here; the show and dismiss calls throughout this
        // class reuse it.
        progressHelper.createDialog(activityContext, resources.getString(R.string.loading))
        val app = MainApp.instance
        // The sliding menu leaves 304 dp of the screen width uncovered; onConfigurationChanged
        // recomputes the same offset.
        initSlidingMenu(activityContext, app.screenHeight, app.screenWidth - MainApp.dp(304), PubuMenuSetting(activityContext, this))
        initViews()
        // When onboarding is enabled, this activity becomes the listener. A step left pending by
        // an earlier screen is shown here once and then cleared.
        if (OnboardChecker.getInstance().isEnabled(activityContext)) {
            val manager = OnboardManager.instance
            manager.listener = this
            val pendingStep = manager.pendingStep
            if (pendingStep != null) {
                manager.showStep(this, pendingStep)
                manager.pendingStep = null
            }
        }
        // The listener is added only after initViews, so FabBadgeCallback finds the FAB and badge
        // already bound.
        EventHub.getInstance().tasks.add(connectivityListener)
        UiStyles.setTransparentStatusBar(this)
    }

    /**
     * The executors are stopped with shutdownNow, which interrupts running work. The EventHub
     * listener, rewarded ad and receiver are released. The download manager listener is cleared
     * and this book's download stopped. Then the format dialog is dismissed, and pending
     * background tasks and the combo preview fetch are cancelled, all before super.onDestroy.
     */
    override fun onDestroy() {
        val refresh = refreshExecutor
        if (refresh != null) {
            if (!refresh.isShutdown) {
                refreshExecutor!!.shutdownNow()
            }
            refreshExecutor = null
        }
        val like = likeExecutor
        if (like != null) {
            if (!like.isShutdown) {
                likeExecutor!!.shutdownNow()
            }
            likeExecutor = null
        }
        val layout = layoutExecutor
        if (layout != null) {
            if (!layout.isShutdown) {
                layoutExecutor!!.shutdownNow()
            }
            layoutExecutor = null
        }
        addBookExecutor?.shutdownNow()
        bookDetailExecutor.shutdownNow()
        libraryExecutor.shutdownNow()
        EventHub.getInstance().tasks.remove(connectivityListener)
        adManager.rewardedVideoAd?.destroy(activityContext)
        val receiver = stateReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
        // Clearing the shared download manager's listener keeps its later callbacks from reaching
        // this finished activity.
        BookDownloadManager.getInstance().listener = null
        val book = bookDetail
        if (book != null && book.documentId != null) {
            BookDownloadManager.getInstance().stopSingleDownloadTask(bookDetail!!.documentId)
        }
        val dialog = formatDialog
        if (dialog != null) {
            dialog.dismiss()
            formatDialog = null
        }
        // Only tasks not already cancelled are cancelled, with interruption allowed.
        for (task in pendingList) {
            if (!task.isCancelled) {
                task.cancel(true)
            }
        }
        val future = previewFuture
        if (future != null && !future.isDone) {
            previewFuture!!.cancel(true)
        }
        super.onDestroy()
    }

    /**
     * Dismisses the progress dialog and stops library polling, which onResume restarts for types 3
     * and 8. It also pauses the rewarded ad and records the pause for the ad-state check in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        if (progressHelper.isDialogShowing()) {
            progressHelper.dismissDialog()
        }
        val timer = refreshTimer
        if (timer != null) {
            timer.cancel()
            refreshTimer!!.purge()
            refreshTimer = null
        }
        adManager.pauseRewardedAd(activityContext)
        wasPaused = true
    }

    /**
     * Replays pendingAction after a grant; grantResults[0] == 0 is PERMISSION_GRANTED. Request
     * code 1 handles read now (1), preview (2, which needs bookDetail) and library reading (3);
     * request code 2 handles only 1 and 3. A denial does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != 1) {
            if (requestCode == 2 && grantResults.size > 0 && grantResults[0] == 0) {
                if (pendingAction == 1) {
                    readNow()
                }
                if (pendingAction == 3) {
                    readLibraryBook()
                }
            }
        } else if (grantResults.size > 0 && grantResults[0] == 0) {
            val action = pendingAction
            if (action == 1) {
                readNow()
            } else {
                val book = bookDetail
                if (book != null && action == 2) {
                    preview(book)
                } else if (action == 3) {
                    readLibraryBook()
                }
            }
        }
    }

    /**
     * Resets transient UI: the preview guard and button, the drawer and subscription dialog, and
     * the collapsed description and contents. The rewarded ad is resumed and initialized before
     * anything else.
     */
    override fun onResume() {
        super.onResume()
        adManager.resumeRewardedAd(activityContext)
        adManager.initRewardedVideoAd(activityContext)
        previewStarted = false
        descriptionText.setMaxLines(5)
        tocText.setMaxLines(5)
        if (slidingDrawer.isOpened) {
            slidingDrawer.close()
        }
        if (closeDrawerLayout.visibility == View.VISIBLE) {
            closeDrawerLayout.visibility = View.GONE
        }
        val dialog = longTimeDialog
        if (dialog != null && dialog.isShowing) {
            longTimeDialog!!.hide()
        }
        updateCartBadge()
        // Comments are fetched again on every resume except in list type 3, so comments posted
        // from another screen appear here.
        if (bookListType != 3) {
            try {
                val taskParams = HashMap<String, String>()
                taskParams["taskName"] = "getComment"
                val backgroundTask = BookBackgroundTask()
                pendingList.add(backgroundTask)
                backgroundTask.runTask(taskParams)
            } catch (e: Exception) {
                ErrorLogger.log("catch exception!! 3111")
                ErrorLogger.report(activityContext, e)
                e.printStackTrace()
            }
        }
        // Library polling restarts for list types 3 and 8 once a bean exists, because onPause
        // stopped it.
        if ((bookListType == 3 || bookListType == 8) && refreshTimer == null) {
            startRefreshTimer()
        }
        // For retail, the cart state, button label and FAB are recomputed from the cart holder,
        // since the cart may have changed on another screen.
        if (bookListType == 2) {
            val book = bookDetail
            if (book != null) {
                if (ObjectHolder.getSecondListHolder().containsProduct(book)) {
                    inCart = true
                    addToCartButton.setText(R.string.checkout)
                } else {
                    inCart = false
                    if (book.price == "0") {
                        addToCartButton.setText(R.string.actionFree)
                    } else {
                        addToCartButton.text = "\$" + book.price
                    }
                }
                try {
                    refreshButtonState()
                } catch (e: Exception) {
                    ErrorLogger.log("catch exception!! 3139")
                    ErrorLogger.report(activityContext, e)
                    e.printStackTrace()
                }
            }
            fab!!.setImageResource(R.drawable.btn_shoppingcart)
            if (ObjectHolder.getSecondListHolder().primary as ArrayList<*>? != null) {
                if ((ObjectHolder.getSecondListHolder().primary as ArrayList<*>).size != 0) {
                    fab!!.visibility = View.VISIBLE
                    fabBadge!!.visibility = View.VISIBLE
                    fabBadge!!.text = "" + (ObjectHolder.getSecondListHolder().primary as ArrayList<*>).size
                } else {
                    fab!!.visibility = View.GONE
                    fabBadge!!.visibility = View.GONE
                }
            } else {
                fab!!.visibility = View.GONE
                fabBadge!!.visibility = View.GONE
            }
        }
        if ((bookListType == 3 || bookListType == 8) && refreshTimer == null) {
            startRefreshTimer()
        }
        try {
            readBeforePayButton.isClickable = true
            readBeforePayButton.text = resources.getString(R.string.preview)
            progressWheel!!.visibility = View.GONE
        } catch (e: Exception) {
            ErrorLogger.log("catch exception!!")
            ErrorLogger.report(activityContext, e)
            e.printStackTrace()
        }
        if (!LoginManager.getInstance().hasLoginInfo(activityContext)) {
            return
        }
        // Banners are loaded only when a pause happened and the ad on-state differs from the
        // recorded one. lastAdState is then updated for the next resume.
        if (wasPaused && lastAdState != adManager.isAdOn(activityContext, LoginManager.getInstance().accountInfo.userId)) {
            loadAds(activityContext)
            wasPaused = false
        }
        lastAdState = adManager.isAdOn(activityContext, LoginManager.getInstance().accountInfo.userId)
        val button = fab
        if (button != null) {
            val badge = fabBadge
            if (badge != null) {
                // The FAB and badge are repositioned and given a new ScrollAwareFABBehavior, the
                // same steps FabBadgeCallback performs.
                VideoShowManager.updateFabPosition(activityContext, button, badge, false, false)
                val params = fab!!.layoutParams as CoordinatorLayout.LayoutParams
                params.behavior = ScrollAwareFABBehavior(fabBadge)
                fab!!.layoutParams = params
            }
        }
        // Makes the read buttons clickable again; readerListener's ordinal 0 state makes them
        // unclickable while a download starts.
        if (this::readNowButton.isInitialized) {
            readNowButton.isClickable = true
        }
        if (this::readOnLibraryButton.isInitialized) {
            readOnLibraryButton.isClickable = true
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Stopping sends DOWNLOAD_FAIL to the preview listener so the preview button resets. A running
     * preview download is cancelled and the launcher is marked cancelled.
     */
    override fun onStop() {
        super.onStop()
        if (this::previewManager.isInitialized) {
            val launcher = previewManager
            launcher.listener.onStateChanged(DownloadState.DOWNLOAD_FAIL)
            val future = launcher.future
            if (future != null) {
                future.cancel(true)
                launcher.cancelled = true
                launcher.cancelled = true
            }
        }
        progressHelper.dismissDialog()
    }

    /**
     * Onboarding redirect. Step ordinal 9 shows RETAIL_STEP_5 here. Ordinal 14 opens
     * SubscribeChannelActivity, shows the activity-change and BUFFET_STEP_5 steps, and finishes.
     * Other steps are ignored.
     */
    override fun goToStep(step: OnboardStep) {
        val ordinal = step.ordinal
        if (ordinal != 9) {
            if (ordinal == 14) {
                val intent = Intent()
                intent.setClass(activityContext, SubscribeChannelActivity::class.java)
                startActivityForResult(intent, 100)
                OnboardManager.instance.showStep(activityContext, OnboardStep.CHANGE_ACTIVITY)
                OnboardManager.instance.showStep(activityContext, OnboardStep.BUFFET_STEP_5)
                finish()
            }
        } else {
            OnboardManager.instance.showStep(activityContext, OnboardStep.RETAIL_STEP_5)
        }
    }

    override fun onDismissed() {}

    /**
     * Runs on the Timer's own thread, so loadLibraryInfo's network call stays off the UI thread.
     */
    inner class RefreshTimerTask : TimerTask() {
        override fun run() {
            loadLibraryInfo(this@BookDetailActivity)
        }
    }

    /**
     * One AsyncTask per request, chosen by the "taskName" entry of the map passed to runTask.
     * doInBackground stores the API result in the matching field, and onPostExecute applies it to
     * the views, skipping everything once the activity is destroyed.
     */
    inner class BookBackgroundTask : MapAsyncTask() {
        /** The activity this task belongs to (Java listeners reach it through the task). */
        @JvmField val activity: BookDetailActivity = this@BookDetailActivity
        /**
         * Only the field that belongs to the current taskName is set; the others stay null.
         */
        var groupResult: Result<QueryResultBean>? = null
        var likeResult: Result<QueryResultBean>? = null
        var commentResult: Result<CommentAPIModel>? = null
        var longTimeResult: Result<QueryResultBean>? = null
        var reserveResult: Result<ReservationResultBean>? = null
        var trackResult: String? = null
        var taskParams: Map<String, String> = HashMap()

        override fun doInBackground(vararg params: Map<String, String>?): Boolean? {
            var success = false
            // The parameter map is copied (a shallow HashMap clone), so a caller that changes its
            // map afterwards cannot change which branch onPostExecute takes.
            val map = (params[0] as HashMap<String, String>).clone() as Map<String, String>
            taskParams = map
            try {
                val taskName = map["taskName"]!!
                // Like and group lists use RetailApi for list type 2 and PrisaRiaApi for types 1
                // and 7. Other list types make no request and leave the result null.
                if (taskName == "getLike") {
                    val listType = bookListType
                    if (listType != 1 && listType != 7) {
                        if (listType == 2) {
                            likeResult = RetailApi.getInstance().getLikeList(0, 10, productId)
                        }
                    } else {
                        likeResult = PrisaRiaApi.getInstance().getLikeList(0, 10, productId)
                    }
                } else if (taskName == "getGroup") {
                    val listType = bookListType
                    if (listType != 1 && listType != 7) {
                        if (listType == 2) {
                            groupResult = RetailApi.getInstance().getGroupList(magazineSeries)
                        }
                    } else {
                        groupResult = PrisaRiaApi.getInstance().getGroupList(magazineSeries)
                    }
                } else if (taskName == "getComment") {
                    commentResult = CommentApi.getInstance().getComments(productId)
                } else if (taskName == "getLongTimeSubscribe") {
                    longTimeResult = RetailApi.getInstance().getLongTimeSubscribe(magazineId)
                } else if (taskName == "getTimes") {
                    try {
                        // The configured value is multiplied by 1000, so "30" gives 30000 ms. A
                        // value that does not parse falls back to 60000.
                        refreshInterval = Integer.parseInt(MainApp.instance.refreshInterval) * 1000
                    } catch (e: Exception) {
                        refreshInterval = 60000
                        e.printStackTrace()
                    }
                } else if (taskName == "reserve") {
                    reserveResult = LibraryApi.getInstance().reserve(productId, MainApp.memberId)
                } else if (taskName == "addTrack") {
                    trackResult = TrackApi.getInstance().addTrack(bookDetail!!.productId)
                } else if (taskName == "deleteTrack") {
                    trackResult = TrackApi.getInstance().deleteTrack(bookDetail!!.productId)
                }
                // success only means that no exception was thrown. Unknown task names, and list
                // types that made no request, also return true.
                success = true
            } catch (e: Exception) {
                ErrorLogger.log("catch exception!! 3581")
                ErrorLogger.report(activityContext, e)
                val name = taskParams["taskName"]
                val shownName = name ?: "empty taskName"
                BugReportLogger.log(this@BookDetailActivity, "user",
                        " BookDetailActivity DoBackgroundTask taskName ::" + shownName + " Exception ::" + e.toString())
            }
            return success
        }

        /**
         * Every branch re-reads its taskName from the copied map, so the result is applied to the
         * section that requested it.
         */
        override fun onPostExecute(result: Boolean?) {
            val success = result as Boolean
            super.onPostExecute(success)
            if (!isDestroyed) {
                val taskName = taskParams["taskName"]!!
                // A group whose only entry is this product counts as empty, which passes the
                // request on to the like list.
                if (taskName == "getGroup") {
                    val group = groupResult
                    if (success && group != null && group.isSuccess()) {
                        val resultBean = group.resultBean
                        if (resultBean.data != null) {
                            if (resultBean.data.size == 1 && resultBean.data[0].productId == productId) {
                                magazineSearchResults = arrayOf()
                            } else {
                                magazineSearchResults = resultBean.data
                            }
                        } else {
                            magazineSearchResults = arrayOf()
                        }
                    } else {
                        magazineSearchResults = arrayOf()
                    }
                    if (magazineSearchResults!!.size > 0) {
                        populateLikeBooks()
                        likeLinearLayout.visibility = View.VISIBLE
                        likeProgressBar.visibility = View.GONE
                    } else {
                        // An empty group result starts a "getLike" task, and that result is
                        // rendered even when it is empty.
                        val params = hashMapOf("taskName" to "getLike")
                        val backgroundTask = BookBackgroundTask()
                        pendingList.add(backgroundTask)
                        backgroundTask.runTask(params)
                    }
                } else if (taskName == "getLike") {
                    val like = likeResult
                    if (success && like != null && like.isSuccess()) {
                        val resultBean = like.resultBean
                        if (resultBean.data != null) {
                            magazineSearchResults = resultBean.data
                        } else {
                            magazineSearchResults = arrayOf()
                        }
                    } else {
                        magazineSearchResults = arrayOf()
                    }
                    populateLikeBooks()
                    likeLinearLayout.visibility = View.VISIBLE
                    likeProgressBar.visibility = View.GONE
                } else if (taskName == "getComment") {
                    // A successful comment query also stores its model in CommentCache, which
                    // commentButton checks before allowing a new comment. A failed query leaves
                    // the previous comments and flags unchanged.
                    if (success && commentResult!!.isSuccess()) {
                        comments = commentResult!!.resultBean.comments
                        currentUserId = commentResult!!.resultBean.currentUserId
                        commentAllowedFlag = commentResult!!.resultBean.isComment()
                        CommentCache.getInstance().commentModel = commentResult!!.resultBean
                        if (commentAllowedFlag) {
                            val book = bookDetail
                            if (book != null) {
                                bookHelper.renderComments(activityContext, this@BookDetailActivity, book, comments!!, commentGrid,
                                        commentColumnCount, commentTotalText, noCommentText, currentUserId!!, comboColumnCount, comboItemWidth)
                                commentLayout.visibility = View.VISIBLE
                            }
                        } else {
                            commentLayout.visibility = View.GONE
                            bottomGrayView.visibility = View.GONE
                        }
                        val book = bookDetail
                        if (book != null && book.type != null && bookDetail!!.type == "4") {
                            commentLayout.visibility = View.GONE
                            bottomGrayView.visibility = View.GONE
                        }
                    }
                } else if (taskName == "getLongTimeSubscribe") {
                    // Issues are copied into a new list and sorted by QueryResultDetail's natural
                    // order before the buttons are built. The action buttons are refreshed whether
                    // or not any issues arrived.
                    if (success && longTimeResult!!.isSuccess() && longTimeResult!!.resultBean.data != null) {
                        longTimeResult!!.resultBean.data
                        magazineIssues = ArrayList()
                        val issues = longTimeResult!!.resultBean.data
                        for (detail in issues) {
                            magazineIssues!!.add(detail)
                        }
                        Collections.sort(magazineIssues!!)
                        populateMagazineIssues()
                    }
                    refreshButtonState()
                } else if (taskName == "getTimes") {
                    startRefreshTimer()
                } else if (taskName == "reserve") {
                    // Result "0" records the reservation on bookDetail, shows the expected arrival
                    // date and turns the reserve button into a disabled already-reserved button.
                    // Any other result shows the failure dialog and re-enables the button. A
                    // failed request changes nothing, so the button stays disabled.
                    if (success && reserveResult!!.isSuccess()) {
                        if (reserveResult!!.resultBean.result == "0") {
                            reservationDialog = MainApp.instance.createMessageDialog(activityContext,
                                    getString(R.string.library_resevation_success),
                                    getString(R.string.library_resevation_ondate) + reserveResult!!.resultBean.reservation.expectedArrivalDate,
                                    activityContext.resources.getString(R.string.OK), DismissDialogClickListener(this), "", null)
                            bookDetail!!.setReservation(reserveResult!!.resultBean.reservation)
                            reservationDialog!!.show()
                            reserveButton.setBackgroundResource(R.drawable.btn_shape_gray)
                            ButtonColorHelper.setButtonTextColor(activityContext, R.color.txt_newspaper_gray2, reserveButton)
                            reserveButton.setText(R.string.actionAlreadyReserve)
                            reserveButton.isEnabled = false
                        } else {
                            reservationDialog = MainApp.instance.createMessageDialog(activityContext,
                                    getString(R.string.library_resevation_fault),
                                    getString(R.string.library_resevation_fault),
                                    activityContext.resources.getString(R.string.OK), DismissDialogButtonListener(this), "", null)
                            reservationDialog!!.show()
                            reserveButton.isEnabled = true
                        }
                    }
                } else if (taskName == "addTrack") {
                    // Track result codes: "0" refreshes the bookcase cache, marks the book tracked
                    // and broadcasts it. "3" shows a message and also marks it tracked and
                    // broadcasts. "1", "6" and "9" only show their messages, and other codes do
                    // nothing.
                    if (trackResult == "0") {
                        val executor = Executors.newSingleThreadExecutor()
                        executor.submit(BackgroundCacheTask(activityContext, 1))
                        executor.shutdown()
                        setTrackedState(this@BookDetailActivity, true)
                        broadcastTrackStatus()
                    } else if (trackResult == "1") {
                        showMessageDialog(this@BookDetailActivity, activityContext, "\u8ffd\u8e64\u5931\u6557")
                    } else if (trackResult == "3") {
                        showMessageDialog(this@BookDetailActivity, activityContext, "\u5df2\u8ffd\u8e64\u8a72\u66f8\u5e97")
                        setTrackedState(this@BookDetailActivity, true)
                        broadcastTrackStatus()
                    } else if (trackResult == "6") {
                        showMessageDialog(this@BookDetailActivity, activityContext, "\u8a72\u51fa\u7248\u793e\u4e0d\u53ef\u8ffd\u8e64")
                    } else if (trackResult == "9") {
                        showMessageDialog(this@BookDetailActivity, activityContext,
                                "\u8d85\u904e\u8a2d\u5b9a\u768420\u500b\u8ffd\u8e64\u6578\u91cf\u9650\u5236")
                    }
                } else if (taskName == "deleteTrack") {
                    // Untrack result codes: "0" refreshes the cache, clears the tracked flag and
                    // broadcasts it; "1" shows a failure message.
                    if (trackResult == "0") {
                        val executor = Executors.newSingleThreadExecutor()
                        executor.submit(BackgroundCacheTask(activityContext, 1))
                        executor.shutdown()
                        setTrackedState(this@BookDetailActivity, false)
                        broadcastTrackStatus()
                    } else if (trackResult == "1") {
                        showMessageDialog(this@BookDetailActivity, activityContext, "\u53d6\u6d88\u8ffd\u8e64\u5931\u6557")
                    }
                }
            }
        }
    }

    companion object {
        const val NO_FLAG = 0

        /**
         * Acts only for accounts whose bindingStatus is 2. List type 3 borrows a copy of
         * bookDetail tagged "library"; other list types read or download the book.
         */
        @JvmStatic
        fun openLibraryBook(activity: BookDetailActivity) {
            if (LoginManager.getInstance().accountInfo.bindingStatus == 2) {
                if (activity.bookListType == 3) {
                    val detail = ElementDetail(activity.bookDetail)
                    detail.setChannelId("library")
                    activity.borrowLibraryBook(detail)
                } else {
                    activity.readOrDownloadBook()
                }
            }
        }

        // 139810 opens the EPUB reader, 69905 opens the image reader.
        @JvmStatic
        fun startReaderActivity(activity: BookDetailActivity, detail: ElementDetail, readerType: Int) {
            // Both reader codes set BaseReaderActivity.readerCount to the list type and suppress
            // the launch animation. Any code other than 139810 and 69905 starts nothing.
            if (readerType == 139810) {
                val intent = Intent(activity.activityContext, EPubReaderActivity::class.java)
                BaseReaderActivity.readerCount = activity.bookListType
                intent.putExtra("BookCaseModel", detail)
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                activity.startActivity(intent)
            } else if (readerType == 69905) {
                val intent = Intent()
                intent.setClass(activity.activityContext, JPGReader::class.java)
                BaseReaderActivity.readerCount = activity.bookListType
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                intent.putExtra("BookCaseModel", detail)
                // The image reader also gets the folder path bookDir + documentId + "_pic";
                // document "123" gives bookDir + "123_pic".
                intent.putExtra("dirName", AppPaths.bookDir + activity.bookDetail!!.documentId + "_pic")
                activity.startActivity(intent)
            }
        }

        /**
         * When PermissionRequester.isRequestable returns false for write storage,
         * PermissionHelper.checkStoragePermission runs with the storage message. Otherwise, if
         * SelfPermission.check returns non-zero for write or read storage, a dialog with the same
         * message offers OK, which AppSettingsClickListener handles. The dialog title is the
         * GtDigest name when FeatureFlags.isGtDigest() is true.
         */
        @JvmStatic
        fun checkStoragePermission(activity: BookDetailActivity) {
            if (!PermissionRequester.isRequestable(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionHelper.checkStoragePermission(activity,
                        ResourceMapper.getInstance().mapStringRes(com.caldenor.library.R.string.AllowPubuStorage))
            } else {
                val messageId = ResourceMapper.getInstance().mapStringRes(com.caldenor.library.R.string.AllowPubuStorage)
                try {
                    val writePermission = SelfPermission.check(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                    val readPermission = SelfPermission.check(activity, "android.permission.READ_EXTERNAL_STORAGE")
                    if (writePermission != 0 || readPermission != 0) {
                        val titleId = if (FeatureFlags.isGtDigest()) com.caldenor.library.R.string.GtDigest
                        else com.caldenor.library.R.string.app_name
                        DialogManager.getInstance().showDialog(activity, activity.resources.getString(titleId),
                                activity.resources.getString(messageId),
                                activity.resources.getString(com.caldenor.library.R.string.OK), null,
                                AppSettingsClickListener(activity), null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Hides every action button and shows the spacer, then shows the set for the list type;
         * without a bean nothing more is shown. detail is the database entry, null if the book is
         * not stored, and is what MainApp.isInBookcase is asked about.
         */
        @JvmStatic
        fun refreshActionButtons(activity: BookDetailActivity, detail: ElementDetail?) {
            activity.longTimeSubscribeLayout.visibility = View.GONE
            activity.readNowButton.visibility = View.GONE
            activity.readBeforePayButton.visibility = View.GONE
            activity.toBookCaseButton.visibility = View.GONE
            activity.subscribeButton.visibility = View.GONE
            activity.addToCartButton.visibility = View.GONE
            activity.alreadyInBookCaseButton.visibility = View.GONE
            activity.libraryCopyCountText.visibility = View.GONE
            activity.readOnLibraryButton.visibility = View.GONE
            activity.btnSpaceView.visibility = View.VISIBLE
            activity.userLibraryCopyLayout.visibility = View.GONE
            activity.readOnUserLibraryButton.visibility = View.GONE
            activity.loanButton.visibility = View.GONE
            activity.reserveButton.visibility = View.GONE
            if (activity.bookDetail == null) {
                return
            }
            // Large and extra-large screens in portrait use larger base sizes (152 and 168 dp
            // instead of 42 and 52). In portrait the two-button width comes from LayoutCalculator
            // with weight 1; in landscape it is a fixed 152 dp.
            var widthDp = 42
            var buttonWidthDp = 52
            val app = MainApp.instance
            val landscape = Configuration.ORIENTATION_LANDSCAPE
            if ((app.isXLargeScreen || app.isLargeScreen) && activity.activityContext.resources.configuration.orientation != landscape) {
                buttonWidthDp = 168
                widthDp = 152
            }
            val itemWidth = if (activity.activityContext.resources.configuration.orientation != landscape) {
                LayoutCalculator.itemWidth(widthDp, MainApp.instance.screenWidth, 2)
            } else {
                MainApp.dp(152)
            }
            var params = LinearLayout.LayoutParams(itemWidth, MainApp.dp(38))
            if (activity.activityContext.resources.configuration.orientation != landscape) {
                params.weight = 1.0f
            }
            val listType = activity.bookListType
            // Type 1: a logged-in user for whom isChannelExpired("1") returns true gets read now
            // plus either add-to-bookcase or already-in-bookcase. Everyone else gets preview plus
            // subscribe.
            if (listType == 1) {
                activity.readNowButton.layoutParams = params
                activity.toBookCaseButton.layoutParams = params
                activity.readBeforePayButton.layoutParams = params
                activity.subscribeButton.layoutParams = params
                activity.alreadyInBookCaseButton.layoutParams = params
                if (LoginManager.getInstance().hasLoginInfo(activity.activityContext) && PermissionTool.isChannelExpired("1")) {
                    activity.readNowButton.visibility = View.VISIBLE
                    if (MainApp.instance.isInBookcase(detail)) {
                        activity.alreadyInBookCaseButton.visibility = View.VISIBLE
                    } else {
                        activity.toBookCaseButton.visibility = View.VISIBLE
                    }
                } else {
                    activity.readBeforePayButton.visibility = View.VISIBLE
                    activity.subscribeButton.visibility = View.VISIBLE
                }
            } else if (listType == 2) {
                val issues = activity.magazineIssues
                if (issues != null && issues.size > 0) {
                    val app1 = MainApp.instance
                    val width = if (!app1.isXLargeScreen && !app1.isLargeScreen || activity.activityContext.resources.configuration.orientation != landscape) {
                        LayoutCalculator.itemWidth(buttonWidthDp, MainApp.instance.screenWidth, 3)
                    } else {
                        MainApp.dp(152)
                    }
                    params = LinearLayout.LayoutParams(width, MainApp.dp(36))
                    val subscribeParams = RelativeLayout.LayoutParams(width, MainApp.dp(36))
                    activity.buttonsLayout.weightSum = 3.0f
                    activity.longTimeSubscribeLayout.visibility = View.VISIBLE
                    activity.longTimeSubscribeButton.layoutParams = subscribeParams
                }
                activity.readNowButton.layoutParams = params
                activity.readNowButton.setText(R.string.actionRead)
                activity.readBeforePayButton.layoutParams = params
                activity.addToCartButton.layoutParams = params
                activity.alreadyInBookCaseButton.layoutParams = params
                val book = activity.bookDetail ?: return
                // Product types other than "0" and "2" get a single full-width button on small
                // screens: already-in-bookcase when the book is stored, otherwise add-to-cart.
                // Larger screens keep an invisible slot beside that button. Types "0" and "2" get
                // pairs: read plus already-in-bookcase when stored, otherwise preview plus
                // add-to-cart.
                if (book.type != "0" && activity.bookDetail!!.type != "2") {
                    if (LoginManager.getInstance().hasLoginInfo(activity.activityContext)) {
                        if (MainApp.instance.isInBookcase(detail)) {
                            val app1 = MainApp.instance
                            if (!app1.isXLargeScreen && !app1.isLargeScreen) {
                                activity.btnSpaceView.visibility = View.GONE
                                activity.alreadyInBookCaseButton.layoutParams = LinearLayout.LayoutParams(-1, MainApp.dp(36))
                                activity.paperPriceText.visibility = View.INVISIBLE
                                activity.alreadyInBookCaseButton.visibility = View.VISIBLE
                            } else {
                                activity.readNowButton.visibility = View.INVISIBLE
                                activity.paperPriceText.visibility = View.INVISIBLE
                                activity.alreadyInBookCaseButton.visibility = View.VISIBLE
                            }
                        } else {
                            val app1 = MainApp.instance
                            if (!app1.isXLargeScreen && !app1.isLargeScreen) {
                                activity.btnSpaceView.visibility = View.GONE
                                activity.addToCartButton.layoutParams = LinearLayout.LayoutParams(-1, MainApp.dp(36))
                                activity.addToCartButton.visibility = View.VISIBLE
                            } else {
                                activity.readBeforePayButton.visibility = View.INVISIBLE
                                activity.addToCartButton.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        val app1 = MainApp.instance
                        if (!app1.isXLargeScreen && !app1.isLargeScreen) {
                            activity.btnSpaceView.visibility = View.GONE
                            activity.addToCartButton.layoutParams = LinearLayout.LayoutParams(-1, MainApp.dp(36))
                            activity.addToCartButton.visibility = View.VISIBLE
                        } else {
                            activity.readBeforePayButton.visibility = View.INVISIBLE
                            activity.addToCartButton.visibility = View.VISIBLE
                        }
                    }
                } else if (LoginManager.getInstance().hasLoginInfo(activity.activityContext)) {
                    if (MainApp.instance.isInBookcase(detail)) {
                        activity.readNowButton.visibility = View.VISIBLE
                        activity.paperPriceText.visibility = View.INVISIBLE
                        activity.alreadyInBookCaseButton.visibility = View.VISIBLE
                    } else {
                        activity.readBeforePayButton.visibility = View.VISIBLE
                        activity.addToCartButton.visibility = View.VISIBLE
                    }
                } else {
                    activity.readBeforePayButton.visibility = View.VISIBLE
                    activity.addToCartButton.visibility = View.VISIBLE
                }
                // A price of "0" swaps preview for read now, whatever the branches above chose.
                if (activity.bookDetail!!.price == "0") {
                    activity.readBeforePayButton.visibility = View.GONE
                    activity.readNowButton.visibility = View.VISIBLE
                }
            } else if (listType == 7) {
                activity.readNowButton.layoutParams = params
                activity.readNowButton.setText(R.string.actionRead)
                activity.toBookCaseButton.layoutParams = params
                activity.readBeforePayButton.layoutParams = params
                activity.subscribeButton.layoutParams = params
                activity.alreadyInBookCaseButton.layoutParams = params
                if (PermissionTool.isChannelExpired(activity.channelId)) {
                    if (MainApp.instance.isInBookcase(detail)) {
                        activity.readNowButton.visibility = View.VISIBLE
                        activity.alreadyInBookCaseButton.visibility = View.VISIBLE
                    } else {
                        activity.readNowButton.visibility = View.VISIBLE
                        activity.toBookCaseButton.visibility = View.VISIBLE
                    }
                } else {
                    activity.readBeforePayButton.visibility = View.VISIBLE
                    activity.subscribeButton.visibility = View.VISIBLE
                    activity.subscribeButton.setText(R.string.actionSubscribeChannel)
                }
            } else if (listType == 3) {
                if (activity.activityContext.resources.configuration.orientation == landscape) {
                    val countParams = LinearLayout.LayoutParams(-2, MainApp.dp(38))
                    countParams.weight = 1.0f
                    activity.libraryCopyCountText.layoutParams = countParams
                    params.weight = 0.5f
                    (activity.btnSpaceView.layoutParams as LinearLayout.LayoutParams).weight = 0.5f
                } else {
                    activity.libraryCopyCountText.layoutParams = params
                }
                activity.readOnLibraryButton.layoutParams = params
                activity.alreadyInBookCaseButton.layoutParams = params
                activity.alreadyInBookCaseButton.setText(R.string.actionWait)
                activity.btnSpaceView.visibility = View.VISIBLE
                val copyCount = activity.copyCount!!
                val loanText = SpannableString(String.format(activity.getString(R.string.txt_bookdetail_loan_count), copyCount))
                // In Chinese locales the count is colored from index 2 to 2 plus its length, so
                // "12" colors indices 2 to 4. The check skips an empty count, which would give an
                // empty span.
                if (Locale.getDefault().toString().lowercase(Locale.getDefault()).contains("zh") && 2 != copyCount.length + 2) {
                    loanText.setSpan(ForegroundColorSpan(activity.activityContext.resources.getColor(R.color.txt_newspaper_orange)),
                            2, copyCount.length + 2, 33)
                }
                if (copyCount == "-1") {
                    activity.btnSpaceView.visibility = View.GONE
                    activity.readOnLibraryButton.visibility = View.VISIBLE
                    val app1 = MainApp.instance
                    if (!app1.isXLargeScreen && !app1.isLargeScreen) {
                        activity.readOnLibraryButton.layoutParams = LinearLayout.LayoutParams(-1, MainApp.dp(38))
                    } else {
                        activity.libraryCopyCountText.visibility = View.INVISIBLE
                    }
                } else if (copyCount == "0") {
                    activity.libraryCopyCountText.visibility = View.VISIBLE
                    activity.libraryCopyCountText.text = loanText
                    activity.alreadyInBookCaseButton.visibility = View.VISIBLE
                } else {
                    activity.libraryCopyCountText.visibility = View.VISIBLE
                    activity.libraryCopyCountText.text = loanText
                    activity.readOnLibraryButton.visibility = View.VISIBLE
                }
            } else if (listType == 8) {
                if (activity.copyCount == "-2") {
                    activity.copyCount = activity.bookDetail!!.copy
                }
                val book = activity.bookDetail!!
                // Box widths are sized for 2 buttons when the book is neither reservable nor
                // loanable, otherwise for 3.
                val boxWidth = if (book.reservable != "true" && book.loanable != "true") {
                    activity.calcButtonWidth(itemWidth, buttonWidthDp, 2)
                } else {
                    activity.calcButtonWidth(itemWidth, buttonWidthDp, 3)
                }
                activity.buttonsLayout.weightSum = 3.0f
                val rootParams = activity.buttonsLayout.layoutParams as RelativeLayout.LayoutParams
                rootParams.width = -1
                rootParams.height = MainApp.dp(38)
                rootParams.addRule(RelativeLayout.BELOW, R.id.txt_paper_price)
                activity.buttonsLayout.gravity = 17
                val boxParams = LinearLayout.LayoutParams(boxWidth, MainApp.dp(36))
                activity.userLibraryCopyLayout.visibility = View.VISIBLE
                activity.userLibraryCopyLayout.layoutParams = boxParams
                // When both flags are "false" the copy box alone takes weight 1. In landscape
                // everything takes weight 1; in portrait the box takes 0.9 and the buttons 1.
                if (book.reservable == "false" && book.loanable == "false") {
                    (activity.userLibraryCopyLayout.layoutParams as LinearLayout.LayoutParams).weight = 1.0f
                } else if (activity.activityContext.resources.configuration.orientation == landscape) {
                    (activity.userLibraryCopyLayout.layoutParams as LinearLayout.LayoutParams).weight = 1.0f
                    boxParams.weight = 1.0f
                } else {
                    (activity.userLibraryCopyLayout.layoutParams as LinearLayout.LayoutParams).weight = 0.9f
                    boxParams.weight = 1.0f
                }
                val copyCount = activity.copyCount!!
                var loanText = SpannableString(activity.getString(R.string.txt_bookdetail_can_loan_count) + copyCount)
                // Non-loanable books use the reading-count label. In zh locales the count is
                // colored from index 5 to 5 plus its length.
                if (book.loanable != "true") {
                    loanText = SpannableString(activity.getString(R.string.txt_bookdetail_can_reading_count) + copyCount)
                }
                if (Locale.getDefault().toString().lowercase(Locale.getDefault()).contains("zh") && 5 != copyCount.length + 5) {
                    loanText.setSpan(ForegroundColorSpan(activity.activityContext.resources.getColor(R.color.txt_newspaper_orange)),
                            5, copyCount.length + 5, 33)
                }
                activity.userLibraryCopyCountText.text = loanText
                activity.readNowButton.layoutParams = boxParams
                activity.alreadyInBookCaseButton.layoutParams = boxParams
                activity.readOnUserLibraryButton.layoutParams = boxParams
                activity.reserveButton.layoutParams = boxParams
                activity.loanButton.layoutParams = boxParams
                // A stored book shows read, keeping the progress text during a download, and
                // already-in-bookcase. Otherwise the read-on-library button is orange and enabled
                // only when readable is "true". A loan button appears, or failing that a reserve
                // button, which is disabled and marked already-reserved when a reservation exists.
                if (MainApp.instance.isInBookcase(detail)) {
                    if (!activity.downloadingInProgress) {
                        activity.readNowButton.setText(R.string.actionRead)
                    }
                    activity.readNowButton.visibility = View.VISIBLE
                    activity.alreadyInBookCaseButton.visibility = View.VISIBLE
                } else {
                    activity.readOnUserLibraryButton.visibility = View.VISIBLE
                    if (book.readable == "true") {
                        activity.readOnUserLibraryButton.setBackgroundResource(R.drawable.map_lbs_shape_orange1)
                        ButtonColorHelper.setButtonTextColor(activity.activityContext, R.color.btn_orange, activity.readOnUserLibraryButton)
                        activity.readOnUserLibraryButton.isEnabled = true
                    } else {
                        activity.readOnUserLibraryButton.setBackgroundResource(R.drawable.btn_shape_gray)
                        ButtonColorHelper.setButtonTextColor(activity.activityContext, R.color.txt_newspaper_gray2, activity.readOnUserLibraryButton)
                        activity.readOnUserLibraryButton.isEnabled = false
                    }
                    if (book.reservable != "true" && book.loanable != "true" && book.reservation == null) {
                        activity.btnSpaceView.visibility = View.GONE
                    } else {
                        activity.btnSpaceView.visibility = View.VISIBLE
                        if (book.loanable == "true") {
                            activity.loanButton.visibility = View.VISIBLE
                        } else if (book.reservable == "true" || book.reservation != null) {
                            activity.reserveButton.visibility = View.VISIBLE
                            if (book.reservation != null) {
                                activity.reserveButton.setBackgroundResource(R.drawable.btn_shape_gray)
                                ButtonColorHelper.setButtonTextColor(activity.activityContext, R.color.txt_newspaper_gray2, activity.reserveButton)
                                activity.reserveButton.setText(R.string.actionAlreadyReserve)
                                activity.reserveButton.isEnabled = false
                            } else {
                                activity.reserveButton.setBackgroundResource(R.drawable.btn_shape_orange2)
                                ButtonColorHelper.setButtonTextColor(activity.activityContext, R.color.white, activity.reserveButton)
                                activity.reserveButton.setText(R.string.ConfirmBtnTitleLibraryReservation)
                                activity.reserveButton.isEnabled = true
                            }
                        }
                    }
                }
            }
            // The action requested by the caller is performed once, on the first refresh.
            if (activity.autoActionPending) {
                // ButtonAction ordinal 1 clicks the library read button for list type 3 and read
                // now otherwise; ordinal 2 clicks preview. The flag is cleared even when nothing
                // was clicked.
                val action = activity.autoButtonAction
                if (action != null && action != BookCardHolder.ButtonAction.NONE) {
                    val ordinal = action.ordinal
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            activity.readBeforePayButton.performClick()
                        }
                    } else if (activity.bookListType == 3) {
                        activity.readOnLibraryButton.performClick()
                    } else {
                        activity.readNowButton.performClick()
                    }
                }
                activity.autoActionPending = false
            }
        }

        @JvmStatic
        fun setTrackedState(activity: BookDetailActivity, tracked: Boolean) {
            activity.bookDetail!!.setTrack(tracked)
            activity.updateTrackIcon(tracked)
        }

        /**
         * The dialog is kept in comboDialog, the field that getComboDialog exposes, so a single
         * reference covers combo alerts and track messages.
         */
        @JvmStatic
        fun showMessageDialog(activity: BookDetailActivity, context: Context, message: String) {
            val builder = PubuDialogBuilder(context)
            builder.setMessage(message)
            builder.setOkButton(context.resources.getString(R.string.OK), BookDetailDismissListener(activity))
            activity.comboDialog = builder.show()
        }

        /**
         * Its callers here, refreshExecutor and the refresh Timer, run it off the UI thread
         * because getLibraryInfo is a network call. Under low memory it only posts a toast. The
         * library id is the member id for type 8 and the fixed id otherwise.
         */
        @JvmStatic
        fun loadLibraryInfo(activity: BookDetailActivity) {
            if (DeviceChecker.isLowMemory(activity)) {
                activity.runOnUiThread(LowMemoryToastTask(activity))
            } else {
                val libraryId = if (activity.bookListType == 8) MainApp.memberId
                else "60281b81373mtfc90a363eb0c5p60199"
                val result = LibraryApi.getInstance().getLibraryInfo(activity.productId, libraryId)
                if (result.isSuccess()) {
                    val item = result.resultBean.item
                    if (item != null && item.size > 0) {
                        // The first item's copy becomes copyCount and BookDetailRefreshTask runs
                        // on the UI thread. A failed call leaves everything unchanged and posts
                        // nothing.
                        activity.copyCount = item[0].copy
                    }
                    activity.runOnUiThread(BookDetailRefreshTask(activity))
                }
            }
        }
    }

    // Accessors for Java callers, next to the @JvmField fields
    fun getBookListType(): Int = bookListType
    fun getComboDialog(): AlertDialog? = comboDialog
}
