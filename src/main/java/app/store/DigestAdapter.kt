/*
 * Binds digest articles from a list of TrendItem into RecyclerView rows. Each row gets its title,
 * publisher line, category colour, unread and favourite icons, view count and distance to the
 * device's last known location, plus media: a downloaded image, a video thumbnail backed by a
 * WebView player, or an embedded page. bindArticle and bindFavorite are the binding entry points,
 * and both hand media work to loadMedia or showMediaPreview. Image sizing runs from loadMedia
 * through layoutImage to sizeImageView. ImageTarget writes measured sizes back onto the list's
 * media objects, and later binds and resetImageLayout read those sizes. trendsList, expandedItem
 * and viewCounter are shared by all rows.
 */
package app.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import app.digest.DigestCategoryStore

import app.player.ClickDispatcher3
import app.player.MultiTaskRunnable

import app.util.AppConstants
import app.util.DeviceUtils
import app.util.ImageLoader
import app.util.DeviceInfo
import app.util.ViewUtils

import app.click.ViewActionClickListener
import app.network.DigestPrefs

import account.DigestArticleManager
import account.LbsManager

import app.trends.TrendItem
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.caldenor.apt.priviren.R
import com.caldenor.prisaria.DigestContentActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.network.beans.DigestTrendsBean
import app.logging.ErrorLogger
import com.bumptech.glide.util.Util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The init block swaps the default empty list for the constructor list. The adapter keeps that
 * list by reference, so later changes the caller makes to it show up in getItemCount and in every
 * bind.
 */
open class DigestAdapter(
    trendsList: ArrayList<TrendItem>,
    context: Context,
    activity: Activity?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // ===== Fields =====
    @JvmField var trendsList: ArrayList<TrendItem> = ArrayList()
    /**
     * Single helper that does all downloading, WebView loading, favourite checks and editor status
     * binding for every row.
     */
    @JvmField val mediaHelper: DigestArticleManager = DigestArticleManager()
    // 依分類 id 取得分類顏色
    val cornerTransform = DigestCategoryStore(context, 11)
    /**
     * Every bindArticle call and every createDetailIntent call stores the current position on this
     * helper, so it holds whichever was last. Its class also exposes the static digestIdPrefs that
     * bindDigestMeta reads view counts from.
     */
    var viewCounter: DigestPrefs = DigestPrefs(context)
    /**
     * Also cast to Activity for media types 2 and 3 (in loadMedia and bindFavorite). Binding those
     * media types with a non-Activity context therefore throws ClassCastException.
     */
    @JvmField var context: Context = context
    /**
     * Nullable. When it is null, image results are not drawn into the row, the video WebView is
     * not prepared, and the favourite availability check is skipped.
     */
    var activity: Activity? = activity
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * construction must happen on a thread that has one, normally the main thread.
     */
    val handler: Handler = Handler()
    @JvmField var editable = false
    /**
     * Holds a position and an expanded flag. loadMedia opens the web view directly only when first
     * equals the bound position and second is true. For example, (3, true) opens row 3's player,
     * while (3, false) or binding row 4 shows the thumbnail and play button instead.
     */
    var expandedItem: Pair<Int, Boolean>? = null

    init {
        this.trendsList = trendsList
    }

    // ===== Enums =====
    enum class ArticleItemType {
        /**
         * The item type selects branches in bindArticle, resetImageLayout and sizeImageView.
         * TOP_PAGE_LARGE is the only type that gets the fixed 216dp image area on extra-large
         * screens. FAVORITE is set only by FavoriteViewHolder.
         */
        DEFAULT, EDITOR, TOP_PAGE_LARGE, FAVORITE
    }

    // ===== ViewHolders =====
    class ArticleViewHolder(view: View, var itemType: ArticleItemType) : RecyclerView.ViewHolder(view) {

        /**
         * Every view is looked up once, when the holder is constructed. Each id must exist in the
         * inflated layout: a missing id makes findViewById return null, and assigning that to
         * these non-null properties throws.
         */
        var digestItem: RelativeLayout = view.findViewById(R.id.rl_digest_item)
        var articleCard: RelativeLayout = view.findViewById(R.id.rl_article_card)

        var rlzone: RelativeLayout = view.findViewById(R.id.rl_zone)
        @JvmField var articleImage: ImageView = view.findViewById(R.id.iv_article)
        var unreadIcon: ImageView = view.findViewById(R.id.iv_unread)
        var categoryText: TextView = view.findViewById(R.id.tv_category)
        var titleText: TextView = view.findViewById(R.id.tv_title)
        var publisherText: TextView = view.findViewById(R.id.tv_publisher)
        var contentText: TextView = view.findViewById(com.example.pubushow.R.id.tv_content)
        var distanceText: TextView = view.findViewById(R.id.tv_article_meter)
        var hotText: TextView = view.findViewById(R.id.tv_article_hot)
        var likeIcon: ImageView = view.findViewById(R.id.iv_article_like)
        var locationIcon: ImageView = view.findViewById(R.id.iv_location)

        /**
         * Image container that is switched against webViewZone. showWebView hides it, and
         * resetImageLayout shows it again.
         */
        var imageZone: RelativeLayout = view.findViewById(R.id.fl_image_zone)

        var playButton: ImageView = view.findViewById(R.id.iv_video_play_button)
        var youtubeWebView: WebView = view.findViewById(R.id.webview_youtube)
        var webViewZone: FrameLayout = view.findViewById(R.id.fl_webview_zone)
        var imageLoadingBar: ProgressBar = view.findViewById(R.id.picloadingProgressBar)

        /**
         * ViewStub.inflate may run only once, because the stub leaves its parent when inflated.
         * The EDITOR branch of bindArticle therefore marks the stub with a tag after the first
         * inflate.
         */
        var editorStatusStub: ViewStub = view.findViewById(R.id.editor_status)
        var iconsLayout: LinearLayout = view.findViewById(R.id.ll_normal_article_icons)

        var categoryBackground: View = view.findViewById(R.id.category_backView)
        var loadingBar: ProgressBar = view.findViewById(R.id.loadingProgressBar)

        init {
            // 1. 設定 WebView 基本屬性
            val webSettings: WebSettings = youtubeWebView.getSettings()
            // These settings are applied once per holder. Every video or embed loaded into this
            // WebView later runs with JavaScript on, may open windows automatically, and can
            // access files.
            webSettings.setJavaScriptEnabled(true)
            webSettings.setSupportZoom(false)
            webSettings.setBuiltInZoomControls(true)
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
            webSettings.setAppCacheEnabled(true)
            webSettings.allowFileAccess = true
        }
    }

    /**
     * Favourite rows use the same media views as ArticleViewHolder but have no icon row, unread
     * marker or editor stub. itemType is fixed to FAVORITE.
     */
    class FavoriteViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var favoriteItem: RelativeLayout = view.findViewById(R.id.rl_favorite)
        var articleCard: RelativeLayout = view.findViewById(R.id.rl_article_card)

        @JvmField var articleImage: ImageView = view.findViewById(R.id.iv_article)
        var categoryText: TextView = view.findViewById(R.id.tv_category)
        var titleText: TextView = view.findViewById(R.id.tv_title)
        var publisherText: TextView = view.findViewById(R.id.tv_publisher)
        var contentText: TextView = view.findViewById(com.example.pubushow.R.id.tv_content)

        var imageZone: RelativeLayout = view.findViewById(R.id.fl_image_zone)

        var playButton: ImageView = view.findViewById(R.id.iv_video_play_button)
        var youtubeWebView: WebView = view.findViewById(R.id.webview_youtube)
        var webViewZone: FrameLayout = view.findViewById(R.id.fl_webview_zone)

        var categoryBackground: View = view.findViewById(R.id.category_backView)
        var loadingBar: ProgressBar = view.findViewById(R.id.loadingProgressBar)
        var checkIcon: ImageView = view.findViewById(com.caldenor.library.R.id.item_check)
        var itemType: ArticleItemType = ArticleItemType.FAVORITE

        init {
            // 1. 設定 WebView 基本屬性
            val webSettings: WebSettings = youtubeWebView.getSettings()
            webSettings.setJavaScriptEnabled(true)
            webSettings.setSupportZoom(false)
            webSettings.setBuiltInZoomControls(true)
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
            webSettings.setAppCacheEnabled(true)
            webSettings.allowFileAccess = true
        }
    }

    // ===== RecyclerView Methods =====
    override fun getItemCount(): Int {
        // The row count follows trendsList directly. Callers that change the list must notify the
        // adapter themselves, because nothing here does.
        return trendsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The viewType argument is ignored: every row is inflated from the same layout as a
        // DEFAULT ArticleViewHolder. This method never produces EDITOR, TOP_PAGE_LARGE or
        // FavoriteViewHolder instances.
        val itemType = ArticleItemType.DEFAULT
        val view = inflater.inflate(R.layout.digest_article_item, parent, false)
        return ArticleViewHolder(view, itemType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    // ===== Logic Methods =====
    fun showMediaPreview(
        isPreview: Boolean,
        initialWidth: Int,
        parentActivity: Activity,
        mediaInfo: DigestArticleManager.MediaItemData,
        holder: RecyclerView.ViewHolder
    ) {
        // Both holder branches hide the image area, show the web view and then load the video into
        // it. The activity's root content view is passed along with the WebView. The favourite
        // branch repeats the visibility swap inline because showWebView accepts only
        // ArticleViewHolder. Any other holder type is left untouched.
        if (holder is ArticleViewHolder) {
            showWebView(holder)
            mediaHelper.loadVideoWebView(
                isPreview,
                holder.youtubeWebView,
                initialWidth,
                mediaInfo,
                parentActivity,
                parentActivity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
            )
        } else if (holder is FavoriteViewHolder) {
            holder.imageZone.visibility = View.GONE
            holder.articleImage.visibility = View.GONE

            holder.webViewZone.visibility = View.VISIBLE
            holder.youtubeWebView.visibility = View.VISIBLE
            mediaHelper.loadVideoWebView(
                isPreview,
                holder.youtubeWebView,
                initialWidth,
                mediaInfo,
                parentActivity,
                parentActivity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
            )
        }
    }

    /**
     * Small screens use the full screen width. Large screens split it into two columns in portrait
     * and three in landscape, with integer division. For example, 1200px in landscape gives 400,
     * and 1081px in portrait gives 540.
     */
    fun getColumnWidth(context: Context): Int {
        val screenWidth = DeviceUtils.getScreenWidth(context)
        if (!DeviceUtils.isLargeScreen(context)) {
            return screenWidth
        }
        val orientation = DeviceUtils.getOrientation(context)

        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth / 2
        } else {
            screenWidth / 3
        }
    }

    /**
     * Builds the intent that opens DigestContentActivity for one article and records its position
     * on viewCounter first. Both branches put digest_id_key. The editor branch also adds the
     * modified time, publish flag and the whole bean as extras.
     */
    fun createDetailIntent(
        bean: DigestTrendsBean.DataBean,
        position: Int,
        isEditor: Boolean
    ): Intent {
        val intent = Intent()
        viewCounter.setCurrentPosition(position)
        intent.setClass(context, DigestContentActivity::class.java)

        intent.putExtra("digest_product_id", bean.productId.toString())
        intent.putExtra("isEditorMode", isEditor)

        if (isEditor) {
            intent.putExtra("isEditorMode", true)
            intent.putExtra("editorTime", bean.modified)
            intent.putExtra("editorStatus", bean.isPublish)
            intent.putExtra("digest_id_key", bean.id.toString())
            intent.putExtra("trends_item", bean)
        } else {
            intent.putExtra("digest_id_key", bean.id.toString())
        }


        // LbsManager receives the intent only after every extra is set, together with both ids and
        // the bean.
        val lbsManager = LbsManager(context)
        lbsManager.saveFirstDigestId(
            intent,
            bean.productId.toString(),
            bean.id.toString(),
            bean
        )

        return intent
    }

    /**
     * Sizes an ImageView to the current column width. maxWidth is the screen width and maxHeight
     * is five times it; these limits apply only because adjustViewBounds is set below. For
     * example, on a 1080px phone the view is 1080 wide and at most 5400 tall. The grey background
     * shows until an image is drawn.
     */
    fun setupImageView(context: Context, imageView: ImageView) {
        val screenWidth = DeviceUtils.getScreenWidth(context)
        // 依欄寬設定圖片寬度
        val imageLayoutParams = imageView.layoutParams
        imageLayoutParams.width = getColumnWidth(context)
        imageView.layoutParams = imageLayoutParams
        imageView.maxWidth = screenWidth
        imageView.maxHeight = screenWidth * 5
        imageView.setBackgroundColor(Color.parseColor("#666666"))

        // 設置圖片調整可視區域
        imageView.adjustViewBounds = true
    }

    /**
     * Media type 1 is a downloaded image, 2 is a video with a thumbnail, and 3 is an embedded
     * page. Any other type value leaves the media views as they were.
     */
    fun loadMedia(
        position: Int,
        viewHolder: ArticleViewHolder,
        media: DigestArticleManager.MediaItemData
    ) {
        if (media.type == 1) {
            // 圖片類型
            var imageSize: Pair<Int, Int> = media.imageSize
            // When the size is already known, the row gets its final height before the bytes
            // arrive. TOP_PAGE_LARGE is excluded so that its fixed area from resetImageLayout is
            // kept.
            if (!(imageSize.first == 0 || imageSize.second == 0)) {
                if (viewHolder.itemType != ArticleItemType.TOP_PAGE_LARGE) {
                    layoutImage(imageSize, viewHolder)
                }
            }
            // The article id is the download key and the app cache directory is the storage path.
            // The callback receives either the image bytes or null.
            mediaHelper.downloadImage(
                activity,
                media.imageUrl,
                (trendsList[position].dataBean.id.toString()),
                context.cacheDir.path
            ) { result: Any? ->
                val bytes = result as ByteArray?
                if (bytes != null) {
                    // Unknown size path. The dimensions are read from the bytes and stored on
                    // media, the row is laid out, and a placeholder is shown. loadMedia is then
                    // called again. Because the size is now stored, that second call takes the
                    // known-size branch and downloads once more. The tag is set after that call
                    // returns and stops this branch from retrying again for the same ImageView.
                    if (imageSize.first == 0 || imageSize.second == 0) {
                        val targetSize =
                            AppConstants.getImageSize(bytes)
                        // Both dimensions are asserted non-null. Bytes whose size cannot be read
                        // throw here, inside the download callback.
                        imageSize = Pair(targetSize.first!!, targetSize.second!!)
                        media.imageSize = imageSize

                        // 調整圖片尺寸
                        layoutImage(imageSize, viewHolder)

                        // Glide's main-thread check guards this UI call. If the callback runs on a
                        // background thread, the placeholder is simply not drawn.
                        if (Util.isOnMainThread()) {
                            ImageLoader.loadResource(
                                context,
                                com.caldenor.library.R.drawable.img_digest_photonone,
                                viewHolder.articleImage
                            )
                        }

                        if (viewHolder.articleImage.getTag(R.id.iv_article) == null
                            || viewHolder.articleImage.getTag(R.id.iv_article) != "retryImageLoading"
                        ) {
                            // 重新載入圖片
                            loadMedia(position, viewHolder, media)
                            viewHolder.articleImage.setTag(R.id.iv_article, "retryImageLoading")
                        }
                        return@downloadImage Unit
                    }
                    // Known-size path. The bytes are drawn with a placeholder, and ImageTarget
                    // re-measures the decoded image so the height matches the ImageView's real
                    // width. Nothing is drawn if the activity is null or finishing, or if the
                    // callback is off the main thread.
                    if (activity != null && !activity!!.isFinishing && Util.isOnMainThread()) {
                        ImageLoader.loadBytesWithPlaceholder(context, bytes,
                            viewHolder.articleImage,
                            com.caldenor.library.R.drawable.img_digest_photonone,
                            ImageTarget(
                                viewHolder.articleImage,
                                position,
                                media.imageUrl,
                                getColumnWidth(context),
                                viewHolder.itemType
                            ))
                    }
                    return@downloadImage Unit
                }
                // The download returned null, so only the placeholder is shown, under the same
                // activity and main-thread conditions.
                if (activity != null && !activity!!.isFinishing) {
                    if (Util.isOnMainThread()) {
                        ImageLoader.loadResource(
                            context,
                            com.caldenor.library.R.drawable.img_digest_photonone,
                            viewHolder.articleImage
                        )
                    }
                }
            }
        } else if (media.type == 2) {
            // YouTube 影片類型
            var isExpanded = false
            // The expanded flag is read only when expandedItem refers to this exact position.
            // Every other row is treated as collapsed.
            if (expandedItem != null && expandedItem!!.first == position) {
                if (expandedItem!!.second) {
                    isExpanded = true
                }
            }

            if (isExpanded) {
                showWebView(viewHolder)
            } else {
                // Collapsed video: the image area is reset to full width and wrap-content height
                // and made clickable, so that a tap reaches ViewActionClickListener. webViewZone
                // visibility is not changed here.
                viewHolder.itemView.visibility = View.VISIBLE
                viewHolder.imageZone.getLayoutParams().width = RecyclerView.LayoutParams.MATCH_PARENT
                viewHolder.imageZone.getLayoutParams().height =
                    RecyclerView.LayoutParams.WRAP_CONTENT
                viewHolder.articleImage.getLayoutParams().width =
                    RecyclerView.LayoutParams.MATCH_PARENT
                viewHolder.articleImage.getLayoutParams().height =
                    RecyclerView.LayoutParams.WRAP_CONTENT
                viewHolder.imageZone.visibility = View.VISIBLE
                viewHolder.imageZone.isClickable = true

                // 顯示播放按鈕
                ViewUtils.setVisibleOrGone(true, viewHolder.playButton)

                // 載入影片縮圖
                ImageLoader.loadUrlWithPlaceholder(context,
                    trendsList[position].media.imageUrl,
                    viewHolder.articleImage,
                    com.caldenor.library.R.drawable.img_digest_photonone
                )

                // 載入影片網頁內容
                val contentView =
                    activity?.window?.decorView?.findViewById<View>(android.R.id.content) as ViewGroup?
                if (contentView != null) {
                    // The player is prepared with isPreview false while the thumbnail is shown.
                    // This is skipped when activity is null, because then no content view can be
                    // found.
                    mediaHelper.loadVideoWebView(
                        false,
                        viewHolder.youtubeWebView,
                        getColumnWidth(context),
                        media,
                        context as Activity,
                        contentView
                    )
                }
            }

            // 點擊圖片區域
            viewHolder.imageZone.setOnClickListener(
                ViewActionClickListener(
                    this, position, viewHolder
                )
            )
        } else if (media.type == 3) {
            // 內嵌網頁內容
            viewHolder.itemView.visibility = View.VISIBLE

            // Embedded pages always load in preview mode at the column width, and the web view is
            // shown immediately.
            showMediaPreview(
                true,
                getColumnWidth(context),
                context as Activity,
                media,
                viewHolder
            )
        }
    }

    /**
     * Hides the image area and shows the web view. showMediaPreview and the expanded-video path
     * both rely on this swap.
     */
    fun showWebView(viewHolder: ArticleViewHolder) {
        viewHolder.imageZone.visibility = View.GONE
        viewHolder.articleImage.visibility = View.GONE
        viewHolder.webViewZone.visibility = View.VISIBLE
        viewHolder.youtubeWebView.visibility = View.VISIBLE
    }


    /**
     * A recycled holder keeps its previous sizes, listeners and visibility, so this method
     * restores the image area's defaults for a new position. TOP_PAGE_LARGE rows get 216dp on
     * extra-large screens and fill their parent otherwise. Other rows use the stored image height,
     * or 300dp when none is stored.
     */
    fun resetImageLayout(position: Int, viewHolder: ArticleViewHolder) {
        // 清除圖片
        viewHolder.articleImage.setImageBitmap(null)

        // 重新設定 LayoutParams
        if (viewHolder.itemType == ArticleItemType.TOP_PAGE_LARGE) {
            if (DeviceUtils.isXLarge(context)) {
                // 固定高度 216dp
                val dynamicHeight = DeviceUtils.dpToPixelsFloat(context, 216f).toInt()

                viewHolder.articleImage.layoutParams.width =
                    ViewGroup.LayoutParams.MATCH_PARENT
                viewHolder.articleImage.layoutParams.height =
                    ViewGroup.LayoutParams.MATCH_PARENT
                viewHolder.imageZone.layoutParams.height = dynamicHeight
                viewHolder.imageZone.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                viewHolder.articleImage.layoutParams.width =
                    ViewGroup.LayoutParams.MATCH_PARENT
                viewHolder.articleImage.layoutParams.height =
                    ViewGroup.LayoutParams.MATCH_PARENT
                viewHolder.imageZone.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                viewHolder.imageZone.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        } else {
            // 一般文章模式或編輯模式 (Default/Editor)
            // 檢查是否有有效的圖片尺寸資訊
            val hasValidSize =
                (trendsList[position].media != null && trendsList[position].media.imageSize.second != 0)

            if (!hasValidSize) {
                // Fallback: 如果資料遺失，強制給定 300dp 高度，避免塌陷
                val defaultHeight = DeviceUtils.dpToPixelsFloat(context, 300f).toInt()
                viewHolder.articleImage.layoutParams.height = defaultHeight
                viewHolder.imageZone.layoutParams.height = defaultHeight
            } else {
                // 使用已記錄的圖片高度
                viewHolder.articleImage.layoutParams.height = trendsList[position].media.imageSize.second
                viewHolder.imageZone.layoutParams.height = trendsList[position].media.imageSize.second
            }
        }

        // 重置 View 狀態
        ViewUtils.setVisibleOrGone(false, viewHolder.playButton)
        ViewUtils.setVisibleOrGone(true, viewHolder.imageZone)
        ViewUtils.setVisibleOrGone(true, viewHolder.articleImage)
        viewHolder.webViewZone.visibility = View.GONE
        viewHolder.youtubeWebView.visibility = View.GONE
        // Touch handling is cleared and clicks are disabled. Any click listener that was set stays
        // attached, but a later setOnClickListener makes the view clickable again.
        viewHolder.imageZone.setOnTouchListener(null)
        viewHolder.imageZone.isClickable = false
        viewHolder.loadingBar.visibility = View.GONE
    }

    /**
     * Fills an ArticleViewHolder in a fixed order: text, category, unread and like icons,
     * long-click listener, type-specific layout, click listener, then media. Positions outside the
     * list return before anything is touched, so a stale holder keeps its old content.
     */
    fun bindArticle(position: Int, viewHolder: ArticleViewHolder) {
        if (position < 0 || position >= trendsList.size) {
            return
        }

        // Get Article Data
        val bean = trendsList[position].dataBean

        // 1. Basic Texts
        viewHolder.titleText.text = bean.title
        if (context != null) {
            // The publisher line is the product name, two spaces, then the ReadTime resource
            // formatted with the reading time in minutes.
            viewHolder.publisherText.text = "${bean.productName}  " + String.format(
                context.applicationContext.getString(com.caldenor.library.R.string.ReadTime),
                *arrayOf(bean.estimatedReadingTimeInMinutes)
            )
        }

        // 2. Category
        val color = cornerTransform.getCategoryColor(trendsList[position].dataBean.categoryId)
        // Color.parseColor throws IllegalArgumentException for any string it does not recognise,
        // so getCategoryColor must return a parseable colour for every category id.
        viewHolder.categoryBackground.setBackgroundColor(Color.parseColor(color))
        viewHolder.categoryText.text = trendsList[position].dataBean.categoryName

        // 3. State Icons (Unread/Like)
        ViewUtils.setVisibleOrGone(!bean.isRead, viewHolder.unreadIcon)

        // The icon is made visible first, so the GONE check below normally passes. viewCounter's
        // position is overwritten with this row's position.
        ViewUtils.setVisibleOrGone(true, viewHolder.likeIcon)
        viewCounter.setCurrentPosition(position)
        viewHolder.likeIcon.setOnClickListener(
            ActionClickListener(
                this,
                viewHolder.likeIcon,
                position,
                bean
            )
        )
        // Like Icon Logic
        val likeIcon = viewHolder.likeIcon
        if (likeIcon.visibility != View.GONE) {
            try {
                // When MainApp.instance.spacing equals 19 the icon is hidden. Otherwise the item's
                // favourite flag chooses the drawable. Any exception is printed, and the icon
                // keeps whatever state it had reached.
                if (MainApp.instance.spacing == 19) {
                    likeIcon.visibility = View.GONE
                } else {
                    if (!trendsList[position].isFavorite) {
                        likeIcon.setImageDrawable(
                            likeIcon.context.getDrawable(com.caldenor.library.R.drawable.icon_map_unfavorite)
                        )
                        // Only items that are not favourites ask mediaHelper to check the article
                        // id. ToggleLambda receives the list and position for the result. The
                        // check is skipped when activity is null.
                        activity?.let {
                            mediaHelper.checkImageAvailable(
                                it,
                                likeIcon,
                                trendsList[position].dataBean.id.toString(),
                                ToggleLambda(trendsList, position)
                            )
                        }
                    } else {
                        likeIcon.setImageDrawable(
                            likeIcon.context.getDrawable(R.drawable.icon_map_favorite)
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 4. Click Listeners
        viewHolder.itemView.setOnLongClickListener(
            DigestLongClickListener(
                this,
                position,
                viewHolder
            )
        )

        // 5. Item Type Specific & Media Loading
        when (viewHolder.itemType) {
            // Only DEFAULT rows pass isFirst true, which shows the view count and distance row.
            // EDITOR and TOP_PAGE_LARGE hide that row.
            ArticleItemType.DEFAULT -> {
                bindDigestMeta(viewHolder, this, position, true, bean)
                setupImageView(context, viewHolder.articleImage)
            }

            ArticleItemType.EDITOR -> {
                bindDigestMeta(viewHolder, this, position, false, bean)
                setupImageView(context, viewHolder.articleImage)
                viewHolder.unreadIcon.visibility = View.GONE
                val editorStatusStub: ViewStub = viewHolder.editorStatusStub
                // The stub is inflated only while its tag is still null. The tag set afterwards
                // prevents a second inflate, which would throw.
                if (editorStatusStub.getTag() == null) {
                    editorStatusStub.inflate()
                }
                mediaHelper.bindEditorInfo(
                    viewHolder.itemView,
                    trendsList[position].dataBean.isPublish,
                    trendsList[position].dataBean.modified,
                    trendsList[position].dataBean.id.toString()
                )
                editorStatusStub.setTag("true")
            }

            // TOP_PAGE_LARGE skips setupImageView, so the image area sized by resetImageLayout and
            // sizeImageView is kept. Extra-large screens get 4dp side padding and 8dp vertical
            // padding; other screens get 8dp vertical padding only.
            ArticleItemType.TOP_PAGE_LARGE -> {
                bindDigestMeta(viewHolder, this, position, false, bean)
                viewHolder.unreadIcon.visibility = View.GONE
                viewHolder.loadingBar.visibility = View.GONE
                viewHolder.likeIcon.visibility = View.GONE
                if (DeviceUtils.isXLarge(context)) {
                    viewHolder.digestItem.setPadding(
                        DeviceUtils.dpToPixelsFloat(context, 4f).toInt(),
                        DeviceUtils.dpToPixelsFloat(context, 8f).toInt(),
                        DeviceUtils.dpToPixelsFloat(context, 4f).toInt(),
                        DeviceUtils.dpToPixelsFloat(context, 8f).toInt()
                    )
                } else {
                    viewHolder.digestItem.setPadding(
                        0,
                        DeviceUtils.dpToPixelsFloat(context, 8f).toInt(),
                        0,
                        DeviceUtils.dpToPixelsFloat(context, 8f).toInt()
                    )
                }
            }

            ArticleItemType.FAVORITE -> {}
        }

        // Assigned after the type branch, so every item type gets this click handler.
        viewHolder.itemView.setOnClickListener(
            ActionClickListener(
                this,
                bean,
                position,
                viewHolder
            )
        )
        // An item without media fires the long-click listener set above and skips contentText and
        // loadMedia. That listener must therefore be set before this point.
        if (trendsList[position].media == null) {
            viewHolder.itemView.performLongClick()
            return
        } else {
            viewHolder.contentText.text = trendsList[position].media.mainString
            loadMedia(position, viewHolder, trendsList[position].media)
        }
    }

    /**
     * Favourite rows skip the unread, like and meta logic. Their vertical padding outside
     * extra-large screens is 4dp rather than 8dp.
     */
    fun bindFavorite(position: Int, viewHolder: FavoriteViewHolder) {
        if (trendsList.size <= position || position < 0) {
            return
        }

        // A null dataBean returns early, leaving the holder's earlier content in place.
        val bean = trendsList[position].dataBean ?: return

        // 1. Texts
        viewHolder.titleText.text = bean.title
        if (context != null) {
            viewHolder.publisherText.text = "${bean.productName}  " + String.format(
                context.applicationContext.getString(com.caldenor.library.R.string.ReadTime),
                *arrayOf(bean.estimatedReadingTimeInMinutes)
            )
        }

        // 2. Category
        val color = cornerTransform.getCategoryColor(trendsList[position].dataBean.categoryId)
        viewHolder.categoryBackground.setBackgroundColor(Color.parseColor(color))
        viewHolder.categoryText.text = trendsList[position].dataBean.categoryName

        // 3. Padding (Basic Layout)
        if (DeviceUtils.isXLarge(context)) {
            viewHolder.favoriteItem.setPadding(
                DeviceUtils.dpToPixelsFloat(context, 4f).toInt(),
                DeviceUtils.dpToPixelsFloat(context, 8f).toInt(),
                DeviceUtils.dpToPixelsFloat(context, 4f).toInt(),
                DeviceUtils.dpToPixelsFloat(context, 8f).toInt()
            )
        } else {
            viewHolder.favoriteItem.setPadding(
                0,
                DeviceUtils.dpToPixelsFloat(context, 4f).toInt(),
                0,
                DeviceUtils.dpToPixelsFloat(context, 4f).toInt()
            )
        }

        // 4. Media Loading
        if (trendsList.size > position && trendsList[position].media != null) {
            viewHolder.contentText.text = trendsList[position].media.mainString
            // The item click listener is set only when the item has media. A favourite without
            // media keeps whatever click listener it had before.
            val mediaType = trendsList[position].media.type

            when (mediaType) {
                1 -> {
                    // 於背景取得快取路徑後下載圖片
                    val pathCallback: (String) -> Unit = { cachePath ->
                        mediaHelper.downloadImage(
                            activity,
                            trendsList[position].media.imageUrl,
                            trendsList[position].dataBean.id.toString(),
                            cachePath,
                            ImageDecodeLambda(viewHolder, this, position)
                        )
                    }
                    // pathCallback starts the download, so the download runs on whatever thread
                    // MultiTaskRunnable calls it from. Each bind creates a new single-thread
                    // executor.
                    val executor: ExecutorService =
                        Executors.newSingleThreadExecutor()
                    executor.submit(
                        MultiTaskRunnable(
                            context,
                            this,
                            pathCallback
                        )
                    )
                    // After shutdown the submitted task still runs to completion, but no new tasks
                    // are accepted, and the thread ends once the task finishes.
                    executor.shutdown()
                }

                // For favourites, the video branch only makes the image area clickable, shows the
                // play button and attaches the listener. No thumbnail or WebView is loaded here.
                2 -> {
                    viewHolder.imageZone.isClickable = true
                    // 顯示播放按鈕
                    ViewUtils.setVisibleOrGone(true, viewHolder.playButton)

                    viewHolder.imageZone.setOnClickListener(
                        ViewActionClickListener(
                            viewHolder,
                            this,
                            position
                        )
                    )
                }

                3 -> {
                    // Web Embed
                    showMediaPreview(
                        true,
                        getColumnWidth(context),
                        context as Activity,
                        trendsList[position].media,
                        viewHolder
                    )
                }
            }

            // Interaction
            viewHolder.itemView.setOnClickListener(ClickDispatcher3(this, bean))
        }
    }

    fun sizeImageView(
        sizePair: Pair<Int, Int>,
        imageView: ImageView,
        columnWidth: Int,
        itemType: ArticleItemType
    ) {
        // Scales the source height to the column width. For example, an 800x600 image in a 400px
        // column gives 400/800*600 = 300. The wider-than-column formula gives the same number:
        // 600/(800/400) = 300. A source height of 0 gives 0, which selects match-parent sizing
        // below.
        var finalHeight = Math.round(columnWidth.toFloat() / sizePair.first * sizePair.second)

        if (sizePair.first > columnWidth) {
            finalHeight = Math.round(sizePair.second / (sizePair.first.toFloat() / columnWidth))
        }

        if (finalHeight == 0) {
            imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            imageView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // On extra-large TOP_PAGE_LARGE rows the image is centre-cropped into a fixed 216dp
            // height. For example, with a 600px column and 216dp at density 2 (432px), the
            // container ratio is about 1.39. A 1600x900 image (ratio 1.78) becomes 768x432. An
            // 800x800 image (ratio 1) becomes 600x600.
            if (DeviceUtils.isXLarge(context) && itemType == ArticleItemType.TOP_PAGE_LARGE) {
                // 1. 統一定義固定高度 (px)
                val targetHeight = DeviceUtils.dpToPixelsFloat(context, 216f).toInt()

                // 使用 Float 進行寬高比計算
                val targetWidth = columnWidth.toFloat()
                val calculatedHeight = targetHeight.toFloat()
                val imgRatio = sizePair.first.toFloat() / sizePair.second

                // 2. 設定 ScaleType
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP

                // 3. 邏輯判斷
                val containerRatio = targetWidth / calculatedHeight

                if (imgRatio > containerRatio) {
                    // 圖片較寬：固定高度，依比例放大寬度
                    imageView.layoutParams.height = targetHeight
                    imageView.layoutParams.width = (calculatedHeight * imgRatio).toInt()
                } else {
                    // 圖片較高：固定寬度，依比例計算高度
                    imageView.layoutParams.height = (targetWidth / imgRatio).toInt()
                    imageView.layoutParams.width = columnWidth
                }
            } else {
                // 一般文章模式 (條列) 或 中型螢幕置頂
                // 保持原生長寬比縮放 (Aspect Fit)
                imageView.layoutParams.height = finalHeight
                imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    fun layoutImage(
        sizePair: Pair<Int, Int>,
        viewHolder: ArticleViewHolder
    ) {
        // The zone height is computed with the same formula sizeImageView uses for the image.
        // Image and container therefore match, except in the cropped extra-large top case.
        var finalHeight = 0

        // 1. 設定 ImageView 與 ZoneView 的高度
        // 依欄寬等比例縮放圖片高度
        if (sizePair.first <= getColumnWidth(viewHolder.itemView.context)) {
            finalHeight = Math.round(
                getColumnWidth(viewHolder.itemView.context).toFloat() / sizePair.first * sizePair.second
            )
        } else {
            val scaleFactor = sizePair.first
                .toFloat() / getColumnWidth(viewHolder.itemView.context)

            finalHeight = Math.round(sizePair.second / scaleFactor)
        }

        // sizeImageView is called before the scale type below is set. FIT_XY then replaces any
        // CENTER_CROP that sizeImageView chose.
        sizeImageView(
            sizePair,
            viewHolder.articleImage,
            getColumnWidth(viewHolder.itemView.context),
            viewHolder.itemType
        )

        // 2. 同步設定到容器
        viewHolder.articleImage.scaleType = ImageView.ScaleType.FIT_XY
        // A zero height leaves the zone's previous height as it was, for example the 300dp
        // fallback from resetImageLayout.
        if (finalHeight != 0) {
            viewHolder.imageZone.layoutParams.height = finalHeight
        }

        viewHolder.imageZone.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    companion object {
        /**
         * Called only with isFirst true from the DEFAULT branch. It shows the view count and the
         * distance to the nearest of the article's locations. Any other call hides the whole icon
         * row.
         */
        @JvmStatic
        fun bindDigestMeta(
            viewHolder: ArticleViewHolder,
            adapter: DigestAdapter,
            position: Int,
            isFirst: Boolean,
            bean: DigestTrendsBean.DataBean
        ) {
            // 1. 處理 View 顯示與隱藏
            if (isFirst) {
                viewHolder.iconsLayout.visibility = View.VISIBLE

                // 2. 觀看人數邏輯：取本機記錄與伺服器人數的較大值
                val id = bean.id.toString()
                // The static preferences may be null, in which case the local count is 0. The
                // larger of the local and server counts is shown. For example, 12 local and 30
                // from the server shows 30.
                val prefs: SharedPreferences? = DigestPrefs.digestIdPrefs
                val count = if (prefs != null) {
                    prefs.getInt("digest_view_count_article_" + id, 0)
                } else {
                    0
                }
                viewHolder.hotText.text = String.format(
                    adapter.context.getString(com.caldenor.library.R.string.views),
                    if (bean.userCount > count) bean.userCount else count
                )

                // 3. 距離邏輯：如果有位置資訊，嘗試計算距離
                // 先控制圖示顯示
                val hasLocation = bean.lbsLocations != null
                // Icon and text visibility is first set from whether any locations exist. The
                // computed distance result then overrides it.
                ViewUtils.setVisibleOrGone(hasLocation, viewHolder.distanceText)
                ViewUtils.setVisibleOrGone(hasLocation, viewHolder.locationIcon)

                // A. 從 TrendItem 中取出原始資料物件
                val trendsItem: DigestTrendsBean.DataBean = adapter.trendsList[position].dataBean
                val distanceTextView = viewHolder.distanceText
                val locationIconView: ImageView = viewHolder.locationIcon
                var distance: String
                if (trendsItem.lbsLocations != null) {
                    val locationList: MutableList<String> = ArrayList()
                    // The locations are copied into a plain list before the labelled block below
                    // reads them by index.
                    for (lng_lat in trendsItem.lbsLocations) {
                        locationList.add(lng_lat)
                    }

                    // B. 計算與目前位置最近的距離，無目前位置時為 "empty_distance"
                    val context: Context = adapter.context
                    try {
                        // Each entry is read as "latitude,longitude". Entries without a comma, or
                        // that do not split into exactly two parts, are skipped. A part that is
                        // not a number throws NumberFormatException, which the catch below turns
                        // into an empty string.
                        distance = run calculate@{
                            var minDistance = Float.MAX_VALUE
                            for (index in 0 until locationList.size) {
                                if (locationList[index].contains(",")) {
                                    val latLng = locationList[index].split(",")
                                    if (latLng.size == 2) {
                                        val latitude = latLng[0].toDouble()
                                        val longitude = latLng[1].toDouble()
                                        val currentLocation = DeviceInfo.lastLocation
                                        val meters: Float
                                        // Without a last known location, the block returns
                                        // "empty_distance" as soon as it reaches the first
                                        // well-formed entry.
                                        if (currentLocation == null) {
                                            meters = -1.0f
                                        } else {
                                            val results = FloatArray(1)
                                            // Location.distanceBetween writes the distance in
                                            // metres into results[0]. The smallest distance across
                                            // all entries is kept.
                                            Location.distanceBetween(
                                                currentLocation.latitude,
                                                DeviceInfo.lastLocation!!.longitude,
                                                latitude,
                                                longitude,
                                                results
                                            )
                                            meters = results[0]
                                        }
                                        if (meters == -1.0f) {
                                            return@calculate "empty_distance"
                                        }
                                        if (meters < minDistance) {
                                            minDistance = meters
                                        }
                                    }
                                }
                            }
                            // If no entry could be parsed, the minimum is never lowered, and the
                            // result is treated as having no distance.
                            if (minDistance == Float.MAX_VALUE) {
                                return@calculate "empty_distance"
                            }
                            // At 1 km or more, the whole number of kilometres is shown, so 2500 m
                            // shows 2. Below that, whole metres are shown, so 999.9 m shows 999.
                            val kilometers = minDistance / 1000.0f
                            if (kilometers >= 1.0f) {
                                String.format(
                                    context.getString(com.caldenor.library.R.string.LbsKilometerText),
                                    kilometers.toInt().toString()
                                )
                            } else {
                                String.format(
                                    context.getString(com.caldenor.library.R.string.LbsMeterText),
                                    minDistance.toInt().toString()
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("catch exception!! showRecentLocationDistance 736")
                        ErrorLogger.report(context, e)
                        // The empty string is not "empty_distance", so after a failure the icon
                        // and text stay visible and the text is set to an empty string.
                        distance = ""
                    }

                    ViewUtils.setVisibleOrGone(
                        distance != "empty_distance",
                        locationIconView
                    )
                    ViewUtils.setVisibleOrGone(
                        distance != "empty_distance",
                        distanceTextView
                    )
                    if (distance != "empty_distance") {
                        distanceTextView.text = distance
                    }
                }
            } else {
                // Hides the entire icon row, including the view count and distance.
                viewHolder.iconsLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Glide listener that re-measures a loaded image and resizes its ImageView. It uses the outer
     * adapter's trendsList, context and sizeImageView. The url parameter is not stored.
     */
    inner class ImageTarget(
        var imageView: ImageView,
        var itemIndex: Int,
        url: String,
        val maxWidth: Int,
        val itemType: ArticleItemType
    ) : RequestListener<Drawable> {

        init {
            Handler()
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // The request model is cast to ByteArray and asserted non-null, so this listener
            // relies on the request being loaded from raw bytes. On failure the bytes are
            // measured, drawn again without a listener, and true is returned so Glide does not
            // apply its own failure handling to the target.
            val data = model as ByteArray?
            onImageBytes(data!!)
            ImageLoader.loadBytes(context, data, imageView)
            return true
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            val bitmapDrawable = resource
            // Returning false lets Glide put the drawable into the target as usual after the view
            // is made visible and the bytes are measured.
            imageView.visibility = View.VISIBLE
            // Get new image size
            if (bitmapDrawable != null && model != null) {
                onImageBytes(model as ByteArray)
            }
            return false
        }

        /**
         * Scales the decoded height to the ImageView's current width. For example, with a width of
         * 400, an 800x600 image gives 600/(800/400) = 300 and a 200x100 image gives 100*(400/200)
         * = 200. Before layout the width is 0, so the height comes out as 0.
         */
        fun onImageBytes(data: ByteArray) {
            // Get new image size
            val targetSize = AppConstants.getImageSize(data)

            // Change image view's height
            val height =
                if (targetSize.first != null && targetSize.first!! <= imageView.width)
                    // Only the width is checked for null before this. A null height is still
                    // asserted with !! here and throws.
                    Math.round(targetSize.second!! * (imageView.width.toFloat() / targetSize.first!!))
                else
                    Math.round(targetSize.second!! / (targetSize.first!!.toFloat() / imageView.width))

            if (trendsList.size != 0) {
                // The stored pair is replaced with (view width, scaled height), so later binds and
                // resetImageLayout use the measured size. Favourite rows store it but are not
                // resized.
                if (itemIndex >= 0 && itemIndex < trendsList.size && null != trendsList[itemIndex].media) {
                    trendsList[itemIndex].media
                        .imageSize =
                        Pair<Int, Int>(imageView.width, height)
                    if (itemType != ArticleItemType.FAVORITE) {
                        sizeImageView(
                            trendsList[itemIndex].media.imageSize,
                            imageView, maxWidth, itemType
                        )
                    }
                }
            }
        }
    }
}
