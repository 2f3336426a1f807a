package com.caldenor.prisaria

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.View
import account.BookChannelHelper
import app.access.ContentFilter
import app.account.ContentSyncManager
import app.account.ProxyConfig
import app.bookshelf.folder.DatabaseHolder
import app.crop.PubuDialogBuilder
import app.prisaria.listeners.AnrReporter
import app.prisaria.listeners.AptgServiceInfoTask
import app.prisaria.listeners.MainAppCallback
import app.prisaria.listeners.MainAppInitRunnable
import app.prisaria.listeners.ProxyCountryCheckTask
import app.prisaria.listeners.SdkInitTask
import app.util.BugReportLogger
import app.util.DeviceInfo
import app.watchdog.HangWatchdog
import com.caldenor.beans.DefaultBean
import com.caldenor.network.beans.BookDetailBean
import com.caldenor.network.beans.sub.CategoryListDetail
import com.caldenor.network.beans.sub.ChannelListDetail
import com.caldenor.network.beans.sub.ElementDetail
import com.example.pubushow.VideoShowApp
import elmetec.AdManager
import java.util.concurrent.Executors

/**
 * The application: holds the screen and cover sizes every list lays out with, the library
 * categories and channel list of the session, and runs the start-up tasks (SDKs, region, proxy).
 */
class MainApp : VideoShowApp() {

    /** Main-thread handler for work posted by background start-up tasks. */
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var context: Context? = null
    @JvmField var tracker = AdManager()
    @JvmField val adManager = BookChannelHelper()

    @JvmField var screenWidth = 0
    @JvmField var screenHeight = 0
    @JvmField var isLargeScreen = false
    @JvmField var isXLargeScreen = false
    @JvmField var isTablet = false
    @JvmField var isWide = false
    @JvmField var contentWidth = 0
    @JvmField var contentHeight = 0
    @JvmField var thumbWidth = 0
    @JvmField var thumbHeight = 0
    @JvmField var gridWidth = 0
    @JvmField var gridHeight = 0
    /** The side-menu item type picked last (MainActivity stores it here and reads it back). */
    @JvmField var spacing = 0
    /** Reading-progress refresh interval in seconds, as text. */
    @JvmField var refreshInterval = "5"

    /** Library categories of the logged-in user, by id (filled by the library category list). */
    @JvmField val categoryDetails = HashMap<String, CategoryListDetail>()
    val userLibraryCateMap: HashMap<String, CategoryListDetail>
        get() = categoryDetails

    /** Ids of channels whose new books were already read. */
    @JvmField val channelIds = ArrayList<String>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = this
        appContext = applicationContext
        DeviceInfo.appContext = applicationContext
        ContentSyncManager.appContext = applicationContext
        DatabaseHolder.open(this)
        computeLayoutSizes()
        SdkInitTask(this, this).run()
        HangWatchdog().setHangListener(AnrReporter(this, this)).start()
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(ProxyCountryCheckTask(this, this))
        executor.submit(AptgServiceInfoTask(this))
        executor.shutdown()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        computeLayoutSizes()
    }

    /** Recomputes screen size class and the cover, thumbnail and grid sizes from the display. */
    fun computeLayoutSizes() {
        val res = resources
        val metrics = res.displayMetrics
        density = metrics.density
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        val sizeClass = res.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        isXLargeScreen = sizeClass >= Configuration.SCREENLAYOUT_SIZE_XLARGE
        isLargeScreen = sizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE
        isTablet = isLargeScreen || isXLargeScreen
        isWide = isXLargeScreen
        deviceInfo.refresh()
        val columns = gridColumns(this)
        contentWidth = (screenWidth - dp(12) * (columns + 1)) / columns
        contentHeight = contentWidth * 4 / 3
        thumbWidth = contentWidth
        thumbHeight = contentHeight + dp(40)
        val gridCols = if (isTablet) 3 else 2
        gridWidth = (screenWidth - dp(12) * (gridCols + 1)) / gridCols
        gridHeight = gridWidth * 3 / 4
    }

    /** The channel list of the session (empty until it is fetched). */
    fun loadChannels(): List<ChannelListDetail> = DefaultBean.getChannelListDetails() ?: ArrayList()

    fun getChannelList(): List<ChannelListDetail> = loadChannels()

    /** Channels whose page views are uploaded. */
    fun getPageViews(): List<ChannelListDetail> = loadChannels()

    fun hasChannels(): Boolean = loadChannels().isNotEmpty()

    /** True when the category is in the parent-control list the launcher stores under "parentControlId". */
    fun isParentControlled(categoryId: String?): Boolean = ContentFilter.isParentControlled(this, categoryId ?: "")

    /** True when the bookcase table holds a row for this product id. */
    fun hasElement(productId: String?): Boolean {
        if (productId == null) return false
        val cursor = DatabaseHolder.database.query(DatabaseHolder.tableNames[2], arrayOf("productID"),
            "productID=?", arrayOf(productId), null, null, null)
        cursor.use { return it.count > 0 }
    }

    fun hasElement(detail: ElementDetail?): Boolean = hasElement(detail?.productId)

    fun isInBookcase(detail: BookDetailBean?): Boolean = detail != null && hasElement(detail.productId)

    fun isInBookcase(detail: ElementDetail?): Boolean = hasElement(detail)

    /** Resets the per-account state kept for the session (categories, ads state, read channels). */
    fun initTracking() {
        tracker = AdManager()
        channelIds.clear()
        categoryDetails.clear()
    }

    /**
     * A message dialog in the app's dialog template: title, message, an OK button and, when
     * negativeText is not empty, a cancel button. Both buttons dismiss before their listener runs.
     */
    fun createMessageDialog(context: Context, title: String, message: String, positiveText: String,
                            positive: View.OnClickListener?, negativeText: String,
                            negative: View.OnClickListener?): AlertDialog {
        val builder = PubuDialogBuilder(context)
        builder.setTitle(title)
        if (message.isNotEmpty()) builder.setMessage(message)
        builder.setOkButton(positiveText, positive)
        builder.setCancelButton(if (negativeText.isEmpty()) null else negativeText, negative)
        val dialog = builder.create()
        builder.dialog = dialog
        return dialog
    }

    override fun reportError(errorCode: Int, msg: String) {
        BugReportLogger.reportAsync(this, "user", "video error $errorCode: $msg")
    }

    override fun onPlayRequest(url: String, dialogType: Int, contentPublisher: String) {
        BugReportLogger.reportAsync(this, "user", "video play $url ($dialogType, $contentPublisher)")
    }

    override fun pausePlayback() {
        videoView?.pausePlayback()
    }

    override fun resumePlayback() {
        videoView?.resumePlayback()
    }

    override fun stopPlayback() {
        videoView?.pauseAndReleaseCurrentPlayer()
    }

    /** Tablet state that list screens read and refresh on rotation. */
    class DeviceState {
        @JvmField var isTablet = false
        fun refresh() {
            val app = instance
            isTablet = app.isTablet
        }
    }

    companion object {
        const val TAG = "MainApp"

        @JvmStatic
        @get:JvmName("instanceValue")
        lateinit var instance: MainApp

        @JvmStatic
        fun getInstance(): MainApp = instance

        @JvmField var appContext: Context? = null
        /** Account id of the library member, "" when no library account is logged in. */
        @JvmField var crashTag = ""
        @JvmField var density = 1f
        @JvmField val deviceInfo = DeviceState()

        /** The library member id used by library calls (same value as crashTag). */
        @JvmStatic
        val memberId: String
            get() = crashTag

        @JvmStatic
        fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

        @JvmStatic
        fun dpToPx(value: Int): Int = dp(value)

        /** Number of cover columns for the screen: about one per 120 dp, at least 3. */
        @JvmStatic
        fun gridColumns(context: Context?): Int {
            val metrics = (context ?: appContext)?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
            val widthDp = metrics.widthPixels / metrics.density
            return maxOf(3, (widthDp / 120).toInt())
        }

        fun loadChannels(): List<ChannelListDetail> = instance.loadChannels()

        fun isParentControlled(categoryId: String?): Boolean = instance.isParentControlled(categoryId)

        /** Records the launch in the bug-report log. */
        @JvmStatic
        fun logAppLaunch(app: MainApp, context: Context) {
            BugReportLogger.reportAsync(context, "user", "app launch " + app.packageName)
        }

        /** Continues start-up once the region is known: proxy config, then storage and ads. */
        @JvmStatic
        fun continueInit(app: MainApp, context: Context) {
            app.handler.post(MainAppInitRunnable(app, context))
            ProxyConfig.fetchConfigAsync(context, MainAppCallback(app, context))
        }
    }
}
