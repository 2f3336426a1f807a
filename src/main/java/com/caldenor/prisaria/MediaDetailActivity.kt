/*
 * Shows the detail page of one media product and keeps its purchase, track and cart controls in
 * step with app-wide state. onCreate reads the launch extras, registers the broadcast receiver and
 * listeners, then calls initView. initView binds every view and either renders at once through
 * showMediaDetail, when mediaDetail and queryResult are both set, or starts a background
 * TaskRunnable for productId. showMediaDetail fills the text rows, cover and album list, starts
 * further background tasks, and wires the buttons and the cart floating button. Afterwards
 * uiHandler, the receiver and onResume refresh cart and track state. onDestroy undoes the
 * registrations made in onCreate.
 */
package com.caldenor.prisaria

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.kosalgeek.android.caching.FileCacher
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.prisaria.tool.EllipsizingTextView
import com.caldenor.prisaria.view.PubuMenuSetting
import com.caldenor.network.Result
import com.caldenor.network.beans.AlbumDetailBean
import com.caldenor.network.beans.BookDetailBean
import com.caldenor.network.beans.QueryResultBean
import com.caldenor.network.beans.TrackListBean
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.view.SquareImageView
import com.support.floatactionbutton.ScrollAwareFABBehavior

import app.util.AppUtils
import app.util.PermissionTool
import app.util.ViewUtils
import app.util.AnalyticsTracker
import app.util.ImageLoader
import app.util.ProgressDialogHelper
import app.util.ToastUtils
import app.account.LoginManager
import app.cache3.ObjectHolder
import app.access.EventHub
import app.bookcase5.BookDetailController
import app.bookcase5.BookDetailHelper
import app.bookcase6.UiStyles
import app.bookcase6.ViewColors
import app.bookmark.CommonUtils
import app.prisaria.category.CategoryContentType
import account.BackgroundCacheTask
import app.prisaria.listeners.FabVisibilityListener
import app.prisaria.listeners.StringResultCallback
import app.prisaria.listeners.ToolbarActionClick
import app.prisaria.listeners.MediaDetailButtonClickListener
import app.prisaria.listeners.FloatingButtonTouchListener
import app.prisaria.listeners.MediaDetailUpdateTask
import app.player.VideoShowManager
import app.player.TaskRunnable
import app.player.ActionClickListener
import app.player.ClickDispatcher3
import app.player.ClickListener
import app.player.MultiTaskRunnable
import app.click.MultiTypeClickListener

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs on top of BasePubuActivity, which supplies context, highlightTouchListener and
 * initSlidingMenu. Every lateinit view below is assigned again on each initView call, so after a
 * rebuild the fields point at the newly inflated views and not the old ones.
 */
class MediaDetailActivity : BasePubuActivity() {
    // UI elements
    lateinit var ivCover: SquareImageView
    lateinit var tvMediaSubtitle: TextView
    lateinit var tvMediaTitle: TextView
    lateinit var tvRelatedCategory: TextView
    lateinit var tvInfoSellDate: TextView
    /**
     * Only ever set to true, in showMediaDetail when triable is "Y"; that method then uses it to
     * show or hide btTryOut.
     */
    var isTriable = false
    lateinit var tvPublisher: TextView
    lateinit var tvAuthor: TextView
    lateinit var tvMediaLength: TextView
    lateinit var tvAudioLanguage: TextView
    lateinit var tvSubtitlesLanguage: TextView
    /**
     * Selects the button set in updateActionButtons and the cart handling: 2 is handled as
     * purchasable, and 1 and 7 as subscription modes that hide the cart floating button. Any other
     * value leaves every action button hidden.
     */
    @JvmField var bookListType = 0
    lateinit var tvSeeMore: TextView
    var itemWidth = 0
    lateinit var tvViewAllComment: TextView
    var itemHeight = 0
    lateinit var tvNoComment: TextView
    var columnCount = 0
    lateinit var btTryOut: Button
    /**
     * Set by onResume from whether ObjectHolder holds mediaDetail, at the same time as the cart
     * button label.
     */
    var isInCart = false
    lateinit var btAddToShoppingCart: Button
    @JvmField var elementDetail: ElementDetail? = null
    lateinit var btRead: Button
    lateinit var btAlreadyInBookCase: Button
    lateinit var btToBookCase: Button
    lateinit var btSubscribePrisaRia: Button
    /**
     * Raised by onConfigurationChanged and cleared only by closeVideoViewListener after it
     * rebuilds the layout.
     */
    var configurationChanged = false
    lateinit var tvContentIntro: EllipsizingTextView
    /**
     * One-shot request from the launch intent; updateActionButtons clears it before it clicks a
     * button, so a later call never repeats the auto-open.
     */
    var readingNow = false
    lateinit var rlContentIntro: RelativeLayout
    lateinit var llRelatedZone: LinearLayout
    lateinit var llAlbumShadow: LinearLayout
    /**
     * Reused across showMediaDetail calls and replaced only when null or already shut down,
     * because a shut-down executor rejects new tasks.
     */
    var updateExecutor: ExecutorService? = null
    lateinit var llShowContentIntro: LinearLayout
    lateinit var loadingProgressBar: ProgressBar
    lateinit var scrollView: NestedScrollView
    lateinit var llAlbumContent: LinearLayout
    lateinit var llSendComment: LinearLayout
    lateinit var rvAlbumContent: RecyclerView
    lateinit var gvRelatedProduct: GridView
    lateinit var glComment: GridLayout
    lateinit var ivTrack: ImageView
    lateinit var rlTrack: RelativeLayout
    lateinit var tvTrack: TextView
    lateinit var tvProductType: TextView
    lateinit var fab: FloatingActionButton
    lateinit var fabBadge: TextView
    lateinit var btMenu: RelativeLayout
    lateinit var btBack: RelativeLayout
    lateinit var btBookCase: RelativeLayout
    lateinit var btSearch: RelativeLayout
    lateinit var btShare: RelativeLayout
    lateinit var tvTitle: TextView
    /**
     * Created in onCreate and recreated on demand in showMediaDetail and onResume; uiHandler,
     * updateCartButton and updateActionButtons dereference it with !! and need it to be set.
     */
    var detailController: BookDetailController? = null
    /**
     * initView renders directly only when this and queryResult are both non-null; otherwise the
     * page waits for the background task that initView starts.
     */
    @JvmField var mediaDetail: BookDetailBean? = null
    @JvmField var queryResult: QueryResultBean? = null

    val detailHelper = BookDetailHelper()

    // Data variables
    @JvmField var productId = ""
    var type = ""
    @JvmField var channelId = ""
    var channelName = ""
    var channelIconUrl = ""
    /**
     * Compared with the intent's type extra, not book.type, to decide whether the album section is
     * hidden (typeSingle) or filled (typeAlbum).
     */
    val typeSingle = "6"
    val typeAlbum = "7"
    /**
     * Request code checked in onActivityResult to run the reader-opening step after login.
     */
    val loginRequestCode = 300
    var toPackage = ""
    /**
     * Message codes for uiHandler, chosen so they do not collide with the codes 0, 1 and 2 that it
     * also handles.
     */
    val msgShowProgress = 3
    val msgHideProgress = 4
    /**
     * The dialog itself is created in onCreate after initView, so msgShowProgress only works once
     * onCreate has finished.
     */
    var progressDialog = ProgressDialogHelper()
    /**
     * Built when the activity is constructed, added to EventHub in onCreate and removed in
     * onDestroy.
     */
    val visibilityListener: EventHub.VisibilityListener = FabVisibilityListener(this)
    /**
     * Registered in onCreate for four actions, but only action_track_status_change changes
     * anything here.
     */
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null) {
                if (action == "action_track_status_change") {
                    // With no mediaDetail yet, or no ownerId or publisher, the broadcast is
                    // ignored completely, including the cache refresh below.
                    if (mediaDetail != null && mediaDetail!!.ownerId != null && mediaDetail!!.publisher != null) {
                        // Only a broadcast naming the same ownerId and publisher flips this page's
                        // follow icon; for example, a change for another publisher leaves isTrack
                        // and the icon as they are.
                        if (mediaDetail!!.ownerId == intent.getStringExtra("ownerId") &&
                            mediaDetail!!.publisher == intent.getStringExtra("publisher")
                        ) {
                            mediaDetail!!.isTrack = intent.getBooleanExtra("tracked", false)
                            updateTrackView(ivTrack, tvTrack, mediaDetail!!.isTrack
                            )
                        }
                        // Runs for every track-status broadcast once mediaDetail is complete,
                        // matched or not. shutdown() lets the single submitted task finish while
                        // accepting no further tasks.
                        val cacheExecutor = Executors.newSingleThreadExecutor()
                        cacheExecutor.submit(BackgroundCacheTask(context, 1))
                        cacheExecutor.shutdown()
                    }
                }
                // Remaining actions (e.g. finish_reading, member_state_change) are currently not used
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, so handleMessage runs there and may touch views.
     */
    val uiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Turns the cart button into the checkout style and refreshes the badge count on
                // the floating button.
                0 -> {
                    detailController!!.setButtonStyle(btAddToShoppingCart, R.drawable.btn_shape_orange2, R.string.checkout, context.resources.getColor(R.color.white), true
                    )
                    detailController!!.updateCartBadge(fab, fabBadge)
                }
                // Disables buying and adding to the bookcase, and enables the already-in-bookcase
                // button before the success toast.
                1 -> {
                    detailController!!.setButtonEnabled(btAddToShoppingCart, false)
                    detailController!!.setButtonEnabled(btToBookCase, false)
                    detailController!!.setButtonEnabled(btAlreadyInBookCase, true)
                    ToastUtils.showToast(context, getString(R.string.addbooksuccess), 20
                    )
                }
                2 -> ToastUtils.showToast(context, "加入我的內容失敗", 20)
                msgShowProgress -> progressDialog.showDialog()
                msgHideProgress -> progressDialog.dismissDialog()
            }
        }
    }

    val buttonClickListener = MediaDetailButtonClickListener(this, 0)

    /**
     * Called from onCreate, onConfigurationChanged and closeVideoViewListener. setContentView
     * replaces the entire view tree, so every findViewById, listener and visibility below must run
     * again on each call.
     */
    fun initView() {
        setContentView(R.layout.activity_media_detail)

        ivCover = findViewById(R.id.ivCover)
        val image_block = findViewById<RelativeLayout>(R.id.rlCoverZone)

        tvMediaSubtitle = findViewById(R.id.tvMediaSubtitle)
        tvMediaTitle = findViewById(R.id.tvMediaTitle)
        tvRelatedCategory = findViewById(R.id.tvRelatedCategory)
        tvInfoSellDate = findViewById(R.id.tvInfoSellDate)
        tvPublisher = findViewById(R.id.tvPublisher)
        tvAuthor = findViewById(R.id.tvAuthor)
        tvMediaLength = findViewById(R.id.tvMediaLength)
        tvAudioLanguage = findViewById(R.id.tvAudioLanguage)
        tvSubtitlesLanguage = findViewById(R.id.tvSubtitlesLanguage)
        llAlbumShadow = findViewById(R.id.llAlbumShadow)
        tvProductType = findViewById(R.id.tvProductType)
        btTryOut = findViewById(R.id.btTryOut)
        btAddToShoppingCart = findViewById(R.id.btAddToShoppingCart)
        btRead = findViewById(R.id.btRead)
        btAlreadyInBookCase = findViewById(R.id.btAlreadyInMyContent)
        btToBookCase = findViewById(R.id.btToBookCase)
        btSubscribePrisaRia = findViewById(R.id.btSubscribePrisaRia)
        ivTrack = findViewById(R.id.ivTrack)
        rlTrack = findViewById(R.id.rlTrack)
        tvTrack = findViewById(R.id.tvTrack)
        tvContentIntro = findViewById(R.id.tvContentIntro)
        rlContentIntro = findViewById(R.id.rlContentIntro)
        llShowContentIntro = findViewById(R.id.llShowContentIntro)
        llAlbumContent = findViewById(R.id.llAlbumContent)
        rvAlbumContent = findViewById(R.id.rvAlbumContent)
        llRelatedZone = findViewById(R.id.llRelatedZone)
        tvSeeMore = findViewById(R.id.tvSeeMore)
        gvRelatedProduct = findViewById(R.id.gvRelatedProduct)
        llSendComment = findViewById(R.id.llSendComment)
        tvViewAllComment = findViewById(R.id.tvViewAllComment)
        tvNoComment = findViewById(R.id.tvNoComment)
        glComment = findViewById(R.id.glComment)
        fab = findViewById(R.id.fab)
        fabBadge = findViewById(R.id.fabBadge)
        btMenu = findViewById(R.id.btnMenu)
        btBack = findViewById(R.id.btnBack)
        btBookCase = findViewById(R.id.btnBookCase)
        btSearch = findViewById(R.id.btnSearch)
        btShare = findViewById(R.id.btnShare)
        tvTitle = findViewById(R.id.txtTitle)
        scrollView = findViewById(R.id.scrollView)
        loadingProgressBar = findViewById(R.id.loadingProgressBar)

        // The menu button keeps its touch highlight but stays invisible and disabled on this page.
        btMenu.setOnTouchListener(highlightTouchListener)
        btMenu.visibility = View.INVISIBLE
        btMenu.isEnabled = false
        btBack.setOnTouchListener(highlightTouchListener)
        btBack.visibility = View.VISIBLE
        btBack.setOnClickListener(ToolbarActionClick(this, 0))
        btBookCase.setOnTouchListener(highlightTouchListener)
        btBookCase.setOnClickListener(ActionClickListener(this))
        btSearch.setOnTouchListener(highlightTouchListener)
        btSearch.setOnClickListener(MediaDetailButtonClickListener(this, 1))
        btShare.visibility = View.GONE
        btShare.setOnTouchListener(highlightTouchListener)

        tvTitle.text = ""
        // When both beans are already present, the page is drawn from them and the screen name
        // plus the user id goes to the analytics tracker, but only when the title is non-null.
        if (mediaDetail != null && queryResult != null) {
            showMediaDetail(mediaDetail!!, queryResult!!)

            val title = mediaDetail!!.title
            if (title != null) {
                val tracker = AnalyticsTracker.getInstance()
                val screenName = "影音產品頁 - $title"
                tracker.sendCustomDimension(screenName, 1, LoginManager.getInstance().accountInfo.userId)
            }
        } else {
            // Without ready data, the work is handed to a background TaskRunnable built from
            // productId; the loading state stays up until something calls showMediaDetail, which
            // hides loadingProgressBar.
            val checkoutPreviewExecutor = Executors.newSingleThreadExecutor()
            checkoutPreviewExecutor.submit(TaskRunnable(productId, this))
            checkoutPreviewExecutor.shutdown()
        }
        ViewColors.setBackgroundGreen(context, findViewById<View>(R.id.toolbar))
    }

    /**
     * A null book leaves the button untouched, including its enabled state.
     */
    fun updateCartButton(button: Button, book: BookDetailBean?) {
        if (book == null) return
        // A product already in the ObjectHolder cart gets the checkout style. Otherwise the price
        // decides the label: "120" gives "NT$120", while "0" gives the free label and also
        // disables try-out and enables read.
        if (ObjectHolder.getInstance().containsProduct(book)) {
            detailController!!.setButtonStyle(button, R.drawable.btn_shape_orange2, R.string.checkout, context.resources.getColor(R.color.white), true)
        } else {
            if (book.price != "0") {
                button.text = "NT$" + book.price
            } else {
                button.setText(R.string.actionFree)
                detailController!!.setButtonEnabled(btTryOut, false)
                detailController!!.setButtonEnabled(btRead, true)
            }
        }
        // Every non-null book ends with the button enabled, whichever branch ran above.
        detailController!!.setButtonEnabled(button, true)
    }

    /**
     * Starts from all six action buttons hidden, then reveals a subset chosen by bookListType,
     * login state and ownership.
     */
    fun updateActionButtons(detail: ElementDetail?) {
        btTryOut.visibility = View.GONE
        btRead.visibility = View.GONE
        btToBookCase.visibility = View.GONE
        btSubscribePrisaRia.visibility = View.GONE
        btAddToShoppingCart.visibility = View.GONE
        btAlreadyInBookCase.visibility = View.GONE

        // In case 2, setButtonEnabled on btRead and btTryOut replaces the visibility changes used
        // in the other cases, and btAddToShoppingCart is the only button made visible directly.
        when (bookListType) {
            2 -> { // Purchasable
                if (LoginManager.getInstance().hasLoginInfo(context)
                    && (detail != null && MainApp.instance.hasElement(detail))
                ) {
                    detailController!!.setButtonEnabled(btRead, true)
                    detailController!!.setButtonEnabled(btAlreadyInBookCase, true)
                } else {
                    // Try-out is switched off for media type "5" and for albums; for example, type
                    // "7" passes false here.
                    detailController!!.setButtonEnabled(btTryOut, mediaDetail!!.type != "5" && mediaDetail!!.type != typeAlbum)
                    btAddToShoppingCart.visibility = View.VISIBLE
                }
            }

            1 -> { // Buffet subscription
                // Case 1 always checks channel id "1", while case 7 checks the channelId from the
                // launch intent.
                if (LoginManager.getInstance().hasLoginInfo(context) && PermissionTool.isChannelExpired("1")) {
                    btRead.visibility = View.VISIBLE
                    if (MainApp.instance.hasElement(detail)) {
                        btAlreadyInBookCase.visibility = View.VISIBLE
                    } else {
                        btToBookCase.visibility = View.VISIBLE
                    }
                } else {
                    detailController!!.setButtonEnabled(btTryOut, mediaDetail!!.type != "5" && mediaDetail!!.type != typeAlbum)
                    btSubscribePrisaRia.visibility = View.VISIBLE
                    btSubscribePrisaRia.setText(R.string.subscribeBuffet)
                }
            }

            7 -> { // Channel subscription
                if (PermissionTool.isChannelExpired(channelId)) {
                    btRead.visibility = View.VISIBLE
                    if (MainApp.instance.hasElement(detail)) {
                        btAlreadyInBookCase.visibility = View.VISIBLE
                    } else {
                        btToBookCase.visibility = View.VISIBLE
                    }
                } else {
                    detailController!!.setButtonEnabled(btTryOut, mediaDetail!!.type != "5" && mediaDetail!!.type != typeAlbum)
                    btSubscribePrisaRia.visibility = View.VISIBLE
                    btSubscribePrisaRia.setText(R.string.actionSubscribeChannel)
                }
            }
        }

        // Prefers read over try-out; if neither button is visible, the request is still consumed
        // and nothing opens.
        if (readingNow) {
            readingNow = false
            if (btRead.visibility == View.VISIBLE) {
                btRead.performClick()
            } else if (btTryOut.visibility == View.VISIBLE) {
                btTryOut.performClick()
            }
        }
    }

    /**
     * Returns early for a null url or a finishing or destroyed activity, so no image load starts
     * into a view that is being torn down.
     */
    fun loadCover(
        imageButton: ImageView,
        url: String?,
        context: Context,
        placeholderRes: Int,
        type: String,
        adShadowContainer: LinearLayout
    ) {
        if (url == null) return
        if (isFinishing || isDestroyed) return
        // Type "7" only ever shows the shadow container and nothing here hides it again;
        // AlbumAdapter passes "" so its rows leave it alone.
        if (type == "7") {
            adShadowContainer.visibility = View.VISIBLE
        }
        ImageLoader.loadUrlCached(context, url, imageButton, placeholderRes)
        // Tapping the cover hands the same url to ClickListener.
        imageButton.setOnClickListener(ClickListener(context, this, url))
    }

    /**
     * Treats null and "" alike and hides the view with GONE, so it takes no space in the layout.
     */
    fun setTextOrHide(textView: TextView, content: String?) {
        if (content != null && content != "") {
            textView.text = content
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * Expects initView to have bound every view first. It also needs mediaDetail set when the
     * abstract is non-null, because the expand listener reads mediaDetail!! and not book.
     */
    fun showMediaDetail(book: BookDetailBean, result: QueryResultBean) {
        loadCover(
            ivCover, book.largeCoverImageUrl,
            context, R.drawable.default_pubushow_cover,
            book.type, llAlbumShadow
        )
        setTextOrHide(tvMediaSubtitle, book.subtitle)
        setTextOrHide(tvMediaTitle, book.title)
        val categoryId = book.categoryId
        // The category name is looked up on a separate executor; the result comes back through
        // StringResultCallback and not inside this method.
        if ((categoryId != "") && (categoryId != null)) {
            val callback = StringResultCallback(this, categoryId)
            val mediaCategoryExecutor = Executors.newSingleThreadExecutor()
            mediaCategoryExecutor.submit(MultiTaskRunnable(this, categoryId, callback))
            mediaCategoryExecutor.shutdown()
        }

        // The label is prepended before setTextOrHide, so this row stays visible even when
        // publishDate is empty; the same holds for the length, language and type rows below.
        setTextOrHide(tvInfoSellDate, AppUtils.spacedForLocale(getString(R.string.BookDetailPublishDate)) + book.publishDate)

        detailHelper.bindSearchLink(context, this, CategoryContentType.MEDIA,
            book.publisher, tvPublisher, AppUtils.spacedForLocale(getString(R.string.txtBookPublisher))
        )
        detailHelper.bindSearchLink(context, this, CategoryContentType.MEDIA,
            book.author, tvAuthor, AppUtils.spacedForLocale(getString(R.string.author))
        )

        // playTime is widened to Long before formatting; CommonUtils.formatDuration decides the
        // units.
        setTextOrHide(tvMediaLength, AppUtils.spacedForLocale(getString(R.string.yt_MediaLength)) + CommonUtils.formatDuration(book.playTime.toLong()))

        // Maps both hyphen and underscore spellings of the Chinese codes, and both "De" and "de";
        // any other code, null included, gets the BookLang0 string.
        val audioLangResult = when (book.language) {
            "De", "de" -> context.getString(R.string.BookLang11)
            "en" -> context.getString(R.string.BookLang1)
            "es" -> context.getString(R.string.BookLang9)
            "fr" -> context.getString(R.string.BookLang10)
            "ja" -> context.getString(R.string.BookLang5)
            "ko" -> context.getString(R.string.BookLang6)
            "my", "en_my" -> context.getString(R.string.BookLang4)
            "th" -> context.getString(R.string.BookLang8)
            "zh-cn", "zh_cn" -> context.getString(R.string.BookLang3)
            "zh-hk", "zh_hk" -> context.getString(R.string.BookLang7)
            "zh-tw", "zh_tw" -> context.getString(R.string.BookLang2)
            else -> context.getString(R.string.BookLang0)
        }
        // Since every branch returns a string resource, this check only skips the row when that
        // resource is empty, and then the view keeps the visibility the layout gave it.
        if (audioLangResult.isNotEmpty()) {
            setTextOrHide(tvAudioLanguage, AppUtils.spacedForLocale(getString(R.string.yt_AudioLanguage)) + audioLangResult)
        }

        // Subtitle languages joined with ", ", empty codes skipped
        var captionResult = ""
        // A null caption array and an array of only empty codes both leave captionResult empty, so
        // the subtitles row is left as the layout set it.
        val captions = book.caption
        if (captions != null) {
            for (i in captions.indices) {
                if (captions[i].isEmpty()) continue
                val captionName = when (captions[i]) {
                    "De", "de" -> context.getString(R.string.BookLang11)
                    "en" -> context.getString(R.string.BookLang1)
                    "es" -> context.getString(R.string.BookLang9)
                    "fr" -> context.getString(R.string.BookLang10)
                    "ja" -> context.getString(R.string.BookLang5)
                    "ko" -> context.getString(R.string.BookLang6)
                    "my", "en_my" -> context.getString(R.string.BookLang4)
                    "th" -> context.getString(R.string.BookLang8)
                    "zh-cn", "zh_cn" -> context.getString(R.string.BookLang3)
                    "zh-hk", "zh_hk" -> context.getString(R.string.BookLang7)
                    "zh-tw", "zh_tw" -> context.getString(R.string.BookLang2)
                    else -> context.getString(R.string.BookLang0)
                }
                // A separator goes between the entries that are kept. For example, ["en",
                // "ja"] gives "<BookLang1>, <BookLang5>".
                captionResult += if (captionResult.isNotEmpty()) ", $captionName" else captionName
            }
        }
        if (captionResult.isNotEmpty()) {
            setTextOrHide(tvSubtitlesLanguage, AppUtils.spacedForLocale(getString(R.string.yt_SubtitlesLanguage)) + captionResult)
        }

        // Media types outside 0, 1 and 2 give "", which skips the product-type row below.
        val mediaProductType = when (book.mediaType) {
            0 -> context.getString(R.string.yt_ProductTypeVideo)
            1 -> context.getString(R.string.yt_ProductTypeAudio)
            2 -> context.getString(R.string.yt_ProductTypeVRVideo)
            else -> ""
        }
        if (mediaProductType.isNotEmpty()) {
            setTextOrHide(tvProductType, AppUtils.spacedForLocale(getString(R.string.yt_media_type)) + mediaProductType)
        }
        val triable = book.triable
        val chargeable = book.chargeable
        if (triable != null && triable == "Y") isTriable = true
        // isChargeable is computed but has no effect on anything that follows in this method.
        val isChargeable = chargeable != null && chargeable == "Y"

        // Content introduction
        val mAbstract = book.getmAbstract()
        // A non-null abstract starts collapsed at five lines with llShowContentIntro as the expand
        // control; a null one hides the whole intro block.
        if (mAbstract != null) {
            tvContentIntro.maxLines = 5
            tvContentIntro.text = mAbstract
            tvContentIntro.setOpenView(llShowContentIntro)
            llShowContentIntro.setOnClickListener(DetailClickListener(this, mediaDetail!!))
        } else {
            rlContentIntro.visibility = View.GONE
        }
        if (type == typeSingle) {
            llAlbumContent.visibility = View.GONE
        } else if (type == typeAlbum) {
            val details = book.detail
            if (details != null && details.isNotEmpty()) {
                val adapter = AlbumAdapter(details)
                // Orientation 1 is RecyclerView.VERTICAL, and the false flag keeps items in their
                // normal order.
                val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context, 1, false)
                rvAlbumContent.layoutManager = mLayoutManager
                rvAlbumContent.adapter = adapter
            }
        }
        // count is compared as a string, so only the literal "0" hides the related zone.
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        if (result.count != "0") {
            runOnUiThread(TaskRunnable(this, result))
            tvSeeMore.setOnClickListener(DetailClickListener(this, book))
        } else {
            llRelatedZone.visibility = View.GONE
        }

        // Starts a separate background TaskRunnable for the book on its own single-use executor.
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(TaskRunnable(this, book))
        executor.shutdown()

        // Track list from local cache
        if (intent == null || !intent.getBooleanExtra("Notification", false)) {
            val publisher = book.publisher
            val cache = FileCacher<Any>(context, "TrackListToLocalCache")
            var trackList: Result<TrackListBean>? = null
            // A missing cache, or one that fails to read or cast, ends up as null, and the task
            // below is submitted either way.
            if (cache.hasCache()) {
                try {
                    trackList = cache.readCache() as Result<TrackListBean>
                } catch (e: Exception) {
                    e.printStackTrace()
                    trackList = null
                }
            }
            // This executor shadows the outer one in this block only; each is shut down right
            // after its single submit.
            val executor = Executors.newSingleThreadExecutor()
            executor.submit(MultiTaskRunnable(trackList, publisher as String?, this))
            executor.shutdown()
        }

        val allowTrack = book.allowTrack
        // Tracking is offered only when the book allows it; the row click goes to ClickDispatcher3
        // with the book.
        if (book.allowTrack) {
            rlTrack.visibility = View.VISIBLE
            rlTrack.setOnClickListener(ClickDispatcher3(this, book))
        } else {
            rlTrack.visibility = View.GONE
        }

        ViewUtils.setVisibleOrGone(isTriable, btTryOut)
        updateCartButton(btAddToShoppingCart, book)
        // The update task goes through the shared executor rather than a throwaway one, so
        // onDestroy can shut it down.
        if (updateExecutor == null || updateExecutor!!.isShutdown) {
            updateExecutor = Executors.newSingleThreadExecutor()
        }
        updateExecutor!!.submit(MediaDetailUpdateTask(this, 0))

        val bookStatus = book.status
        // Normally already set by onCreate; the null check guards the !! calls that follow.
        if (detailController == null) detailController =
            BookDetailController(this, this)
        detailController!!.bindBuyButton(bookStatus, btAddToShoppingCart, buttonClickListener)
        // One listener instance serves every action button, so it receives the tapped view for
        // each click.
        btTryOut.setOnClickListener(buttonClickListener)
        btRead.setOnClickListener(buttonClickListener)
        btToBookCase.setOnClickListener(buttonClickListener)
        btSubscribePrisaRia.setOnClickListener(buttonClickListener)

        // The content becomes visible only after everything above has been bound, replacing the
        // loading spinner.
        loadingProgressBar.visibility = View.GONE
        scrollView.visibility = View.VISIBLE

        val list = ObjectHolder.getInstance().primary
        // The badge is refreshed only for a non-empty cart; an empty or null list leaves the badge
        // as it was.
        if (list != null && list.size != 0) {
            detailController!!.updateCartBadge(fab, fabBadge)
        }
        // Attaches a ScrollAwareFABBehavior holding the badge, so the CoordinatorLayout moves the
        // badge together with the button.
        val params = fab.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = ScrollAwareFABBehavior(fabBadge)
        params.behavior = behavior
        fab.layoutParams = params
        fab.setImageResource(R.drawable.btn_shoppingcart)
        fab.setOnTouchListener(FloatingButtonTouchListener(this))
        fab.setOnClickListener(ToolbarActionClick(this, 1))

        // Subscription modes have no shopping cart, so the button and badge are hidden after being
        // set up above.
        if (bookListType == 1 || bookListType == 7) {
            fab.visibility = View.GONE
            fabBadge.visibility = View.GONE
        }
    }

    /**
     * Same behavior setup as in showMediaDetail; onResume calls it so the badge-aware behavior is
     * attached again on every resume.
     */
    fun setFabBehavior(fab: FloatingActionButton, mCartBadge: TextView) {
        val params = fab.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = ScrollAwareFABBehavior(mCartBadge)
        params.behavior = behavior
        fab.layoutParams = params
    }

    /**
     * A null status leaves the icon and text as they were; false shows the follow prompt and true
     * the already-followed state.
     */
    fun updateTrackView(imageButton: ImageView, textView: TextView, trackStatus: Boolean?) {
        if (trackStatus == null) return
        if (!(trackStatus)) {
            imageButton.setImageResource(R.drawable.icon_unfollow_bookstore)
            textView.setText(R.string.TrackStore)
        } else {
            imageButton.setImageResource(R.drawable.icon_follow_bookstore)
            textView.setText(R.string.txt_tracked_bookstore)
        }
    }

    /**
     * The branches test resultCode first: any RESULT_OK lands in the first one, so the login
     * branch is reached only when resultCode is neither RESULT_OK nor, for request 100, 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Passes the setroot result up to whoever started this activity and closes it.
            if (requestCode == 100 && data != null && data.hasExtra("setroot")) {
                setResult(RESULT_OK, data)
                this.finish()
            }
        } else if (resultCode == 1 && requestCode == 100) {
            // A result code of 1 from request 100 reruns the book task in the background when a
            // detail is loaded.
            val detail = mediaDetail
            if (detail != null) {
                val ReturnRun = TaskRunnable(this, detail)
                val eReturnRun = Executors.newSingleThreadExecutor()
                eReturnRun.submit(ReturnRun)
                eReturnRun.shutdown()
            }
        } else if (requestCode == loginRequestCode && LoginManager.getInstance().hasLoginInfo(this)) {
            if (mediaDetail == null) return
            // The reader is asked to confirm when the try-out button is showing; once the reader
            // flow finishes, the callback refreshes the cart button.
            val showConfirm = btTryOut.visibility == View.VISIBLE
            val params = mediaDetail
            detailController!!.openBookReader(this, bookListType, channelId,
                mediaDetail!!.status, productId, showConfirm,
                params
            ) {
                if (mediaDetail != null) {
                    updateCartButton(btAddToShoppingCart, mediaDetail!!)
                }
            }
        }
    }

    /**
     * The flag is raised in every case. While a full-page video is showing, the rebuild waits for
     * closeVideoViewListener; otherwise initView runs now and the flag stays raised.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configurationChanged = true
        if (VideoShowManager.fullPageShowing) return
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before initView so broadcasts sent during the first render are already
        // caught.
        val filterTrack = IntentFilter()
        filterTrack.addAction("finish_reading")
        filterTrack.addAction("action_member_state_change")
        filterTrack.addAction("action_track_status_change")
        filterTrack.addAction("action_pubu_library_return_book")
        registerReceiver(receiver, filterTrack)

        detailController = BookDetailController(context, this)

        initSlidingMenu(context, MainApp.instance.spacing,
            MainApp.instance.screenWidth - MainApp.dp(304),
            PubuMenuSetting(context, this)
        )
        // All launch extras are read before initView, which depends on productId, bookListType and
        // readingNow; a missing string extra becomes "".
        productId = intent.getStringExtra("productId") ?: ""
        type = intent.getStringExtra("type") ?: ""
        channelId = intent.getStringExtra("channelId") ?: ""
        channelName = intent.getStringExtra("channelName") ?: ""
        channelIconUrl = intent.getStringExtra("channelIconUrl") ?: ""
        bookListType = intent.getIntExtra("bookListType", 0)
        readingNow = intent.getBooleanExtra("readingNow", false)
        initView()
        // Created only after initView, so a progress message handled during that first render
        // finds no dialog built yet.
        progressDialog.createDialog(context, resources.getString(R.string.loading))

        EventHub.getInstance().visibilityListeners.add(visibilityListener)

        // VideoShowManager keeps one listener; it rebuilds this page only if a configuration
        // change was deferred while the video covered the screen, then clears the flag.
        VideoShowManager.closeVideoViewListener = {
            if (configurationChanged) {
                initView()
                configurationChanged = false
            }
        }
        UiStyles.setTransparentStatusBar(this@MediaDetailActivity)
    }

    /**
     * Undoes what onCreate set up: the receiver, the executor, the video-close hook and the
     * EventHub listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        // shutdown() stops new submissions but lets an update task that is already running finish.
        updateExecutor?.shutdown()
        // Replaced with an empty lambda so VideoShowManager no longer calls into this finished
        // activity.
        VideoShowManager.closeVideoViewListener = {}
        val eventHub = EventHub.getInstance()
        if (eventHub.visibilityListeners.size > 0) {
            eventHub.visibilityListeners.remove(visibilityListener)
        }
    }

    /**
     * Recomputes the cart state from ObjectHolder each time the activity returns to the
     * foreground, so cart changes made elsewhere show here.
     */
    override fun onResume() {
        super.onResume()
        if (detailController == null) {
            detailController = BookDetailController(context, this)
        }
        // This first block and the second one both set fab visibility from the same list, so the
        // second decides the final state.
        if (bookListType == 2) {
            val cartList = ObjectHolder.getInstance().primary
            if (cartList != null && cartList.size != 0) {
                fab.visibility = View.VISIBLE
                fabBadge.visibility = View.VISIBLE
                fabBadge.text = cartList.size.toString()
            } else {
                fab.visibility = View.GONE
                fabBadge.visibility = View.GONE
            }
        }
        if (bookListType == 2) {
            if (mediaDetail != null) {
                // Unlike updateCartButton, the price label here uses a "$" prefix; for example,
                // price "120" shows "$120".
                if (ObjectHolder.getInstance().containsProduct(mediaDetail)) {
                    isInCart = true
                    btAddToShoppingCart.setText(R.string.checkout)
                } else {
                    isInCart = false
                    if (mediaDetail!!.price == "0") {
                        btAddToShoppingCart.setText(R.string.actionFree)
                    } else {
                        btAddToShoppingCart.text = "$" + mediaDetail!!.price
                    }
                }
            }
            fab.setImageResource(R.drawable.btn_shoppingcart)
            val list = ObjectHolder.getInstance().primary
            if (list != null) {
                if (list.size != 0) {
                    fab.visibility = View.VISIBLE
                    fabBadge.visibility = View.VISIBLE
                    fabBadge.text = "" + list.size
                } else {
                    fab.visibility = View.GONE
                    fabBadge.visibility = View.GONE
                }
            } else {
                fab.visibility = View.GONE
                fabBadge.visibility = View.GONE
            }
        }
        // Runs for every bookListType, including subscription modes where the button was hidden.
        VideoShowManager.updateFabPosition(context, fab, fabBadge, false, false)
        setFabBehavior(fab, fabBadge)
    }

    // Album track list adapter
    inner class AlbumAdapter(var albums: Array<AlbumDetailBean>
    ) : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {
        val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
            val itemView = inflater.inflate(R.layout.media_album_content_items, parent, false)
            return AlbumViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
            // Each row hides the title or duration when it is null or empty, through
            // setTextOrHide.
            holder.trackTitleText.let { setTextOrHide(it, albums[position].title) }
            setTextOrHide(holder.playTimeText, CommonUtils.formatDuration(albums[position].playTime.toLong()))
            // Passing "" as the type keeps loadCover from touching the page's album shadow for
            // each row.
            loadCover(holder.coverView,
                albums[position].coverUrl,
                context, R.drawable.default_pubushow_cover, "", llAlbumShadow
            )
            val bookItem = albums[position]
            // Add click event
            val cMenu = holder.trackTitleText
            // Titles are not tappable in subscription modes; otherwise the tap passes the row's
            // bean to ClickListener.
            if (bookListType == 1 || bookListType == 7) {
                cMenu.isClickable = false
            } else {
                cMenu.setOnClickListener(ClickListener(context, bookItem, this@MediaDetailActivity))
            }

            // The play icon appears for tracks marked triable or not chargeable; for example,
            // triable "N" with chargeable "N" still shows it.
            if ((albums[position].triable == "Y") || (albums[position].chargeable == "N")) {
                holder.playIcon.visibility = View.VISIBLE
                holder.playIcon.setOnClickListener(MultiTypeClickListener(this@MediaDetailActivity, albums[position].mediaId))
            } else {
                holder.playIcon.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return albums.size
        }

        inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var coverView: ImageView = itemView.findViewById(R.id.ivMediaAlbumCover)
            var playIcon: ImageView = itemView.findViewById(R.id.ivMediaPlayIcon)
            var trackTitleText: TextView = itemView.findViewById(R.id.tvMediaTrackTitle)
            var playTimeText: TextView = itemView.findViewById(R.id.tvMediaPlayTime)
        }
    }


    /**
     * Shared by the see-more link and the intro expander and dispatched on the tapped view's id;
     * its mediaDetail property shadows the activity's field of the same name.
     */
    inner class DetailClickListener(var activity: Activity, var mediaDetail: BookDetailBean
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                // Opens the related-content group for this product, keyed by the bean's
                // magazineSeries and the page's list type and channel.
                R.id.tvSeeMore -> detailHelper.openContentGroup(activity,
                    context, CategoryContentType.MEDIA,
                    productId, mediaDetail.magazineSeries,
                    bookListType, channelId
                )
                R.id.llShowContentIntro -> {
                    // Expanding lifts the five-line cap set in showMediaDetail and then hides the
                    // expand control, so the intro cannot be collapsed again.
                    tvContentIntro.maxLines = Int.MAX_VALUE
                    tvContentIntro.text = mediaDetail.getmAbstract()
                    llShowContentIntro.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0
    }

    /** How many comments the detail page shows (set with the column count by MultiTaskRunnable). */
    var commentMaxCount = 0

    /** Publisher whose page opened this detail; never set here, so the track row always opens the publisher page. */
    var unusedString = ""

    // Accessors for Java callers, next to the @JvmField fields
    fun getBookListType(): Int = bookListType
    fun getMediaDetail(): BookDetailBean? = mediaDetail
    fun setElementDetail(detail: ElementDetail?) { elementDetail = detail }
    fun setProductId(id: String) { productId = id }
    fun getProductId(): String = productId
    fun getChannelId(): String = channelId
    fun getQueryResult(): QueryResultBean? = queryResult
}
