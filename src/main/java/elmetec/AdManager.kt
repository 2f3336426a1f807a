/*
 * Decides whether, when and how Google Mobile Ads banners, interstitials and rewarded videos are
 * shown, and keeps the impression, click and reward counts that are reported to the server. A
 * remote "adx-on" flag, the user's own opt-in and a server blacklist all gate ad display. Per-user
 * state (opt-in, counts, blacklist, point balance) lives in preferences named "pubu_user_ad_pref"
 * plus the user id. Profile-wide settings (CPM and CPC thresholds, reward points, banner data)
 * live in the unsuffixed "pubu_user_ad_pref", which syncAdxProfile fills on a worker thread.
 * Network work is handed to one-shot single-thread executors, while ad loading and showing expect
 * the main thread.
 */
package elmetec

import account.DispatchRunnable
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.WorkerThread
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import app.access.ContentFilter
import app.account.LoginManager
import app.api.AdxApi
import app.api.ApiBase
import app.cache.FileStorage
import app.epub.MultiTask
import app.network.DomainProvider
import app.redeem.UiDispatchTask
import app.util.AnalyticsTracker
import app.util.BugReportLogger
import app.util.NetworkChecker
import app.util.isSameDay
import app.util.toCalendar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.gson.Gson
import com.caldenor.activity.WebviewActivity
import com.caldenor.beans.CommonBean
import com.caldenor.library.R
import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.AdxProfileBean
import com.caldenor.network.beans.CurentPtBean
import com.caldenor.network.beans.sub.ActionData
import com.caldenor.tools.BookFileUtil
import app.config.AppPaths
import app.config.FeatureFlags
import dialog.ConfirmDialogFragment
import app.logging.ErrorLogger
import java.io.File
import java.util.HashMap
import java.util.concurrent.Executors

/**
 * Holds the loaded ad objects and the per-instance click bookkeeping, so the same instance must be
 * used for loading, showing and pausing ads.
 */
class AdManager {
    /**
     * Set outside this class through the task submitted by loadInterstitialAd; cleared by stop.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Only assigned on the main thread by initRewardedVideoAd; pause and resume are forwarded to
     * it.
     */
    var rewardedVideoAd: RewardedVideoAd? = null
    /**
     * Reset to false at the start of each showRewardedAd call so that a rewarded-ad load failure
     * shows at most one fallback interstitial.
     */
    var interstitialShown = false
    /**
     * One request is built once and reused for every banner, interstitial and rewarded load, so
     * all of them carry the same set of registered test devices.
     */
    var adRequest: AdRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        .addTestDevice("14CDC00548A4FD5FD7B40838B1A80453")
        .addTestDevice("55F494EC1AEB763CBEDCA0C8E56359E0")
        .addTestDevice("5AC152A0800CBCF651F53634C61C1795")
        .addTestDevice("80E629C9432BE75D576182D5784BA597")
        .addTestDevice("C76A1CA1725E822557DBEDF86A6CBA38")
        .addTestDevice("172087B6F9418411D86EB433E1FFE660")
        .addTestDevice("A3A7763CCF42AAC6BD27B4EA2ECB0465")
        .addTestDevice("AA72F9A6C93BDF01DE65AA445059198C")
        .addTestDevice("AD56F91D647C0A67537245E217DA8FF8")
        .addTestDevice("220AB0C43D73E46AFC38D5C40EB18995")
        .build()

    /**
     * These defaults are overwritten in init according to the build flavor name.
     */
    var rewardAdUnitId = "ca-app-pub-3940256099942544/5224354917"
    var appId = "ca-app-pub-3940256099942544~3347511713"

    /**
     * Runs after the property initializers above, so the values chosen here are the ones register
     * and initRewardedVideoAd use.
     */
    init {
        // Test ad units unless this is the production flavor
        if (!AppPaths.FLAVORS_NAME.contains("Production")) {
            rewardAdUnitId = "ca-app-pub-3940256099942544/5224354917"
            appId = "ca-app-pub-3940256099942544~3347511713"
        } else {
            rewardAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
            appId = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX"
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object;
     * refreshUserPoints posts its toast task through it.
     */
    val mainHandler = Handler()

    /**
     * Maps an ad unit id to true once a click from that unit has been counted. It is shared by
     * banners and interstitials and lives only as long as this instance.
     */
    val clickedAdUnits = HashMap<String,Boolean>()

    /**
     * Reads the stored "HAS_EVER_ADD_ON_LATER" timestamp and lets isSameDay compare it with the
     * current calendar. showRewardedAdPrompt uses the result to skip the opt-in prompt for the
     * rest of the day.
     */
    fun is_AD_for_today(context: Context, userId: String): Boolean {
        val adLastKnownTime = context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).getLong("HAS_EVER_ADD_ON_LATER", 0)
        val currentCal = toCalendar(System.currentTimeMillis())
        return isSameDay(currentCal, adLastKnownTime)
    }

    /**
     * Flips the per-user "is_user_ad_on" flag and returns the new value. Because the default is
     * false, the first call on a fresh user returns true.
     */
    fun toggleUserAdOn(context: Context, userId: String): Boolean {
        var retrunValue =
            context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE)
                .getBoolean("is_user_ad_on", false);
        retrunValue = !retrunValue
        context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).edit { putBoolean("is_user_ad_on", retrunValue) }
        return retrunValue
    }


    /**
     * Opens a fixed campaign page in WebviewActivity by passing the URL through an ActionData
     * extra.
     */
    fun openGachaPage(context: Context) {
        val intent = Intent()
        val actionData = ActionData()
        actionData.url = "https://www.bookstore.example/campaign/game/gachaPoint.html"
        intent.putExtra("actionData", actionData)
        intent.setClass(context, WebviewActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Called once the proxy check is done (region code other than 1): initialises the ads SDK and
     * syncs the ad profile, then runs callback on the worker thread.
     */
    fun register(context: Context, callback: () -> Any?) {
        // The SDK is initialised only when the remote flag is on. The profile sync still runs
        // either way because syncAdxProfile checks its own flags.
        if (isAdxOn(context)) {
            MobileAds.initialize(context.applicationContext, appId)
        }
        syncAdxProfileAsync(context) { callback() }
    }

    /** Launcher: loads the ad profile of the current region, then runs callback. */
    fun loadRegion(context: Context, callback: () -> Any?) {
        syncAdxProfileAsync(context) { callback() }
    }

    /** Main screen after a new proxy check: reloads the ad profile, then runs callback. */
    fun refresh(context: Context, callback: () -> Any?) {
        syncAdxProfileAsync(context) { callback() }
    }

    /** After a region change: loads the new region's ad profile, then runs callback. */
    fun start(context: Context, callback: () -> Any?) {
        syncAdxProfileAsync(context) { callback() }
    }

    /** Drops the ads loaded for the previous region. */
    fun stop(context: Context) {
        rewardedVideoAd?.destroy(context)
        rewardedVideoAd = null
        interstitialAd = null
        interstitialShown = false
    }

    /** Main screen shown: preloads the rewarded and interstitial ads. */
    fun trackLaunch(activity: Activity) {
        initRewardedVideoAd(activity)
    }

    /**
     * Loads a rewarded video only when ads are enabled and ready, the call is on the main thread
     * and the context is a live Activity. The interstitial preload at the end runs regardless,
     * because loadInterstitialAd has its own gates.
     */
    fun initRewardedVideoAd(context: Context) {
        if (isAdxOn(context) && isAdReady(context) && Looper.myLooper() == Looper.getMainLooper() && context is Activity && !context.isFinishing) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)
            // If the shared SDK instance already holds a loaded ad, it is kept rather than
            // reloaded, and only a log line is written.
            if (!rewardedVideoAd!!.isLoaded) {
                rewardedVideoAd!!.loadAd(rewardAdUnitId, adRequest)
            } else {
                BugReportLogger.logToFileAsync(context, "user", "initVedioRewardAD mRewardedVideoAd!!.isLoaded")
            }
        }
        loadInterstitialAd(context)
    }

    /**
     * Convenience wrapper for showBannerAd when the caller needs no load callback and ignores the
     * Boolean result.
     */
    fun loadBanner(banner: RelativeLayout?, adView: AdView, userId: String, adPublisher: String?, adPublisherId: String?, adCategoryId: String?, isInstructionBook: Boolean) {
        showBannerAd(banner, adView, userId, adPublisher, adPublisherId, adCategoryId, isInstructionBook, finishLoaded = {})
    }
    /**
     * Returns true and starts a banner load only when canShowBanner allows it, isInstructionBook
     * is true and the device is online. Otherwise both views are hidden and false is returned.
     */
    fun showBannerAd(banner: RelativeLayout?, adBanner: AdView, userId: String, adPublisher: String?, adPublisherId: String?, adCategoryId: String?, isInstructionBook: Boolean, finishLoaded: () -> Unit): Boolean {
        // canShowBanner folds content filtering, the user's ad setting and the blacklist into one
        // answer, and this variable holds its inverse.
        val isContentFilterOn = !canShowBanner(adBanner.context, userId, adPublisher, adPublisherId, adCategoryId)
        if (!isContentFilterOn && isInstructionBook && NetworkChecker.getInstance().isOnline(adBanner.context)) {
            adBanner.setVisibility(View.VISIBLE)
            banner?.setVisibility(View.VISIBLE)
            // loadAd is called only on the main thread for a non-finishing Activity. The listener
            // below is attached even when no load is started.
            if (banner != null && banner.context is Activity && !(banner.context as Activity).isFinishing) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    adBanner.loadAd(adRequest)
                }
            }
            // Each banner click is counted on close: the first close for an ad unit calls
            // incrementBannerClickCount, and later closes for that unit are ignored through
            // clickedAdUnits.
            adBanner.adListener = object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    // Count a click only once per ad unit
                    if (clickedAdUnits.containsKey(adBanner.adUnitId)&& clickedAdUnits.get(adBanner.adUnitId) == true)
                    {
                        return
                    }
                    incrementBannerClickCount(adBanner.context, userId)
                    clickedAdUnits.put(adBanner.adUnitId,true)
                }

                // A failed load hides only the AdView; the surrounding RelativeLayout stays
                // visible.
                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    adBanner.visibility = View.GONE
                    BugReportLogger.logToFileAsync(adBanner.context, "user", "onAdFailedToLoad")
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()

                }

                override fun onAdOpened() {

                }

                // Every successful load counts as one impression toward the CPM threshold before
                // the caller's finishLoaded runs.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    incrementBannerCount(adBanner.context, userId)
                    finishLoaded()
                    BugReportLogger.logToFileAsync(adBanner.context, "user", "onAdLoaded")

                }
            }
            BugReportLogger.logToFileAsync(adBanner.context, "user", "initADbanner")
            // true means a banner was set up, not that an ad has loaded; loading finishes later in
            // onAdLoaded.
            return true
        } else {
            adBanner.setVisibility(View.GONE)
            banner?.setVisibility(View.GONE)
            return false
        }
    }

    /**
     * Returns early when ads are off or not ready, or when an interstitial is already loaded or
     * loading, so repeated calls do not start parallel loads. Otherwise it hands DispatchRunnable
     * to a new single-thread executor.
     */
    fun loadInterstitialAd(context: Context) {

        if (!isAdxOn(context) || !isAdReady(context)) return
        if (interstitialAd != null && (interstitialAd!!.isLoaded || interstitialAd!!.isLoading)) return
        Executors.newSingleThreadExecutor().let {
            it.submit(DispatchRunnable(context, this))
            // shutdown lets the submitted task finish and then releases the thread, so each call
            // costs one short-lived thread.
            it.shutdown()
        }


    }

    /**
     * Returns true only when no content filter matches, isAdOn is true and the user is not
     * blacklisted. The filter checks run in order and stop at the first match.
     */
    fun canShowBanner(context: Context, userId: String, adPublisher: String?, adPublisherId: String?, adCategoryId: String?): Boolean {
        val isContentFilterOn:Boolean
        // A null argument skips its check, so with all three ids null only the ad setting and the
        // blacklist decide.
        if(adPublisher!=null&& ContentFilter.isBlocked(adPublisher)){isContentFilterOn=true}
        else if(adCategoryId != null && ContentFilter.isParentControlled(context, adCategoryId)){isContentFilterOn=true}
        else if(adPublisherId != null && ContentFilter.isBlocked(adPublisherId)){isContentFilterOn=true}
        else if(adCategoryId != null && ContentFilter.isBlocked(adCategoryId)){isContentFilterOn=true}
        else{
            isContentFilterOn=false
        }
        val isBannerAdOn = isAdOn(context, userId)
        // The blacklist flag is written per user by refreshBlackList; it defaults to false until a
        // fetch has succeeded.
        val isInBlackList = context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).getBoolean("is_user_in_black_list", false)
        BugReportLogger.logToFileAsync(context, "user", "isBannerADOn ${isBannerAdOn} isAdult $isContentFilterOn isLibAccount  isInBlackList ${isInBlackList} publisherStr ${adPublisher?:""} categoryIdStr ${adCategoryId?:""} publisherIdStr ${adPublisherId?:""}")
        if (isContentFilterOn || !isBannerAdOn || isInBlackList) {
            return false
        } else {
            return true
        }
    }

    /**
     * Every ad gate in this class starts from this remote flag.
     */
    fun isAdxOn(context: Context): Boolean = DomainProvider.isFlagOn(context, "adx-on")
    /**
     * Being ready also requires stored login info and a network connection; isAdxOn is checked
     * here a second time.
     */
    fun isAdReady(context: Context): Boolean {
        return isAdxOn(context) && LoginManager.getInstance().hasLoginInfo(context) && NetworkChecker.getInstance().isOnline(context)
    }

    /**
     * Combines the user's own opt-in, the remote flag and the blacklist; all three must allow ads.
     */
    fun isAdOn(context: Context, userId: String): Boolean {
        val adUserSettingOn = isUserAdOn(context, userId)
        val serverTriggerADOn = isAdxOn(context)
        val isInBlackList = context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).getBoolean("is_user_in_black_list", false)
        BugReportLogger.logToFileAsync(context, "user", "isADOn adUserSettingOn $adUserSettingOn serverTriggerADOn $serverTriggerADOn")
        return adUserSettingOn && serverTriggerADOn && !isInBlackList
    }

    /**
     * The user opt-in defaults to off when nothing has been stored.
     */
    fun isUserAdOn(context: Context, userId: String):Boolean{
        return context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).getBoolean("is_user_ad_on", false)
    }
    /**
     * Looks only at the book type and the blacklist, not at the remote flag or the user opt-in, so
     * callers combine it with isAdOn.
     */
    fun isVideoAdOn(context: Context, userId: String, isPreviewBook: Boolean,isFreeBook:Boolean): Boolean {
        val isInBlackList = context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).getBoolean("is_user_in_black_list", false)
        BugReportLogger.logToFileAsync(context, "user", "isVideoADOn isLibAccount " + " isPreviewBook " + isPreviewBook + " isFreeBook " + isFreeBook)
        // Example: a preview book returns false even for a non-blacklisted user.
        if(isPreviewBook|| isFreeBook|| isInBlackList) return false else return true
    }

    /**
     * Forwards the lifecycle pause to the SDK when a rewarded ad exists, and does nothing
     * otherwise.
     */
    fun pauseRewardedAd(context: Context) {
        if (rewardedVideoAd != null) rewardedVideoAd!!.pause(context)
    }

    fun resumeRewardedAd(context: Context) {
        if (rewardedVideoAd != null) rewardedVideoAd!!.resume(context)
    }

    /**
     * Picks one of three paths and returns a dialog only in the prompt path. Offline:
     * onAdShowFinish runs at once. Never opted in ("HAS_EVER_ADD_ON" false) and not deferred
     * today: the opt-in dialog appears if video ads are allowed. Otherwise: showRewardedAd runs if
     * ads and video ads are on, else onAdShowFinish.
     */
    fun showRewardedAdPrompt(context: Context, userId: String, activity: FragmentActivity, isPreviewBook: Boolean,isFreeBook:Boolean,onAdShowFinish: () -> Unit): ConfirmDialogFragment? {
        val isOnline = NetworkChecker.getInstance().isOnline(context)
        try{
            if (!isOnline) {
                BugReportLogger.logToFileAsync(context, "user", "showAdNeedToOnAlert $isOnline")
                onAdShowFinish()
            } else if (!context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).getBoolean("HAS_EVER_ADD_ON", false) && !is_AD_for_today(context, userId)) {
                // The dialog's buttons are wired to AdPurchaseCallback, and its extra "later"
                // button is wired to LaterAdCallback; both receive onAdShowFinish, so the caller's
                // continuation is their job from here on.
                if(isVideoAdOn(context, userId, isPreviewBook,isFreeBook)) {
                    val thisAlert = ConfirmDialogFragment()
                    thisAlert.showDialog("", context.getString(R.string.pt_launchAdDisplayDesc), context.getString(R.string.OK), context.getString(R.string.Cancel), context.getString(R.string.FreeNextTime), activity.getSupportFragmentManager(), true)
                    thisAlert.setListener(AdPurchaseCallback(context, userId, this, isPreviewBook, isFreeBook, activity, onAdShowFinish))
                    thisAlert.callback = LaterAdCallback(context, userId, onAdShowFinish)
                    AnalyticsTracker.getInstance().trackAdPrompt()
                    return thisAlert
                }else{
                    BugReportLogger.logToFileAsync(context, "user", "!isVideoADOn isPreview $isPreviewBook isFreeBook $isFreeBook")
                    onAdShowFinish()
                }
            } else {
                // Here the user has already opted in or deferred today; isAdOn also requires the
                // per-user opt-in flag.
                if (isAdOn(context, userId) && isVideoAdOn(context, userId, isPreviewBook,isFreeBook)) {
                    showRewardedAd(context, userId, activity, onAdShowFinish)
                } else {
                    BugReportLogger.logToFileAsync(context, "user", "showAdNeedToOnAlert isADOn(context,userId) " + isAdOn(context, userId) + " isVideoADOn(context,isPreview,isFreeBook) " + isVideoAdOn(context, userId, isPreviewBook, isFreeBook))
                    onAdShowFinish()
                }
            }

        }catch(ee:Exception){
            // If any step throws, the error is logged and null is returned without calling
            // onAdShowFinish.
            ee.printStackTrace()
            ErrorLogger.log("catch exception!!")
            ErrorLogger.logException(context,ee)
        }

        return null
    }
    /**
     * When no interstitial is loaded, adShowFinishListener runs at once, so the caller is never
     * left waiting. When one is loaded, the listener runs after the ad closes or fails.
     */
    fun showInterstitialAd(context: Context, userId: String, adShowFinishListener: (() -> Unit)?) {
        if (interstitialAd?.isLoaded == true) {
            interstitialAd!!.adListener = object : AdListener() {
                // On close, the next interstitial is requested, one impression is counted toward
                // the CPM threshold, and then control returns to the caller.
                override fun onAdClosed() {
                    super.onAdClosed()
                    BugReportLogger.logToFileAsync(context, "user", "onAdClosed")
                    loadInterstitialAd(context)
                    incrementBannerCount(context, userId)
                    adShowFinishListener?.invoke()
                }

                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    BugReportLogger.logToFileAsync(context, "user", "onAdFailedToLoad")
                    adShowFinishListener?.invoke()
                }

                // Leaving the app counts as a click, at most once per ad unit, through the same
                // clickedAdUnits map the banners use.
                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    BugReportLogger.logToFileAsync(context, "user", "onAdLeftApplication")
                    // Count a click only once per ad unit
                    if (interstitialAd!=null&&clickedAdUnits.containsKey(interstitialAd!!.adUnitId)&& clickedAdUnits.get(interstitialAd!!.adUnitId) == true)
                    {
                        return
                    }
                    incrementBannerClickCount(context, userId)
                    if (interstitialAd!=null) {
                        clickedAdUnits[interstitialAd!!.adUnitId] = true
                    }
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    BugReportLogger.logToFileAsync(context, "user", "onAdOpened")
                }
            }
            interstitialAd!!.show()
            // Marks that a fallback interstitial has been shown, which stops a later rewarded
            // failure callback from showing another.
            interstitialShown = true
        } else {
            adShowFinishListener?.invoke()
            if (interstitialAd != null) {
                BugReportLogger.logToFileAsync(context,"user","showInterstitialAd mInterstitialAd!!.isLoaded ${interstitialAd!!.isLoaded} mInterstitialAd!=null ${interstitialAd!==null}")
            }
        }
    }

    /**
     * With a loaded rewarded ad, it asks for confirmation first and shows the video on OK; without
     * one, it falls back straight to an interstitial. Every path ends in openReader, run either
     * directly or through an ad callback.
     */
    fun showRewardedAd(context: Context, userId: String, activity: FragmentActivity, openReader: () -> Unit) {
        interstitialShown = false
        if (rewardedVideoAd?.isLoaded == true) {
            rewardedVideoAd!!.rewardedVideoAdListener = object : RewardedVideoAdListener {
                override fun onRewardedVideoCompleted() {
                    BugReportLogger.logToFileAsync(context, "user", "onRewardedVideoCompleted")
                }

                override fun onRewardedVideoStarted() {
                    BugReportLogger.logToFileAsync(context, "user", "onRewardedVideoStarted")

                }

                // A completed reward reports one page-view unit (clickCount 0, countCount 0,
                // pvCount 1) and ignores the report result.
                override fun onRewarded(reward: RewardItem?) {
                    BugReportLogger.logToFileAsync(context, "user", "onRewarded")
                    runAdCountTask(context, 0, 0, 1) {}
                }

                override fun onRewardedVideoAdOpened() {
                    BugReportLogger.logToFileAsync(context, "user", "onRewardedVideoAdOpened")

                }

                override fun onRewardedVideoAdLoaded() {
                    BugReportLogger.logToFileAsync(context, "user", "onRewardedVideoAdLoaded")
                }

                override fun onRewardedVideoAdLeftApplication() {
                    BugReportLogger.logToFileAsync(context, "user", "onRewardedVideoAdLeftApplication")

                }

                // Closing the video, whether or not a reward was earned, continues to the reader.
                override fun onRewardedVideoAdClosed() {
                    BugReportLogger.logToFileAsync(context, "user", "onRewardedVideoAdClosed")
                    openReader()
                }

                // The SDK can report a failed load for a later request on this instance; the
                // interstitialShown guard limits the fallback to one interstitial per
                // showRewardedAd call.
                override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                    BugReportLogger.logToFileAsync(context, "user", "onRewardedVideoAdFailedToLoad")
                    if (interstitialShown) {
                        return
                    }
                    showInterstitialAd(context, userId, openReader)
                }
            }
            val thisAlert = ConfirmDialogFragment()
            // The points shown in the message come from the profile-wide "ad_pvads_pt" written by
            // syncAdxProfile, and are 0 before the first successful sync.
            thisAlert.showSingle(context.getString(R.string.pt_gainMoneyFromAd), String.format(context.getString(R.string.pt_seeAdGainPt), context.applicationContext.getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).getLong("ad_pvads_pt", 0)), context.getString(R.string.OK1) + "(Ad)", context.getString(R.string.Cancel), activity.getSupportFragmentManager())
            thisAlert.setListener(object : ConfirmDialogFragment.ConfirmListener {
                override fun onConfirm() {
                    AnalyticsTracker.getInstance().sendEvent(context, "P點", "獎勵式廣告", "確定")
                    // The ad is checked again because it may have been consumed or expired while
                    // the dialog was open.
                    if (rewardedVideoAd?.isLoaded == true) {
                        rewardedVideoAd!!.show()
                    } else {
                        showInterstitialAd(context, userId, openReader)
                    }
                }

                // Cancelling skips the ad but still opens the reader.
                override fun onCancel() {
                    AnalyticsTracker.getInstance().sendEvent(context, "P點", "獎勵式廣告", "取消")
                    openReader()
                }
            })
        } else {
            showInterstitialAd(context, userId, openReader)
        }
    }

    /**
     * Fetches the blacklist on the calling thread and stores the logged-in user's membership in
     * that user's preferences. It stops early when the remote flag is off. A failed fetch, or no
     * login, leaves the stored flag unchanged.
     */
    fun refreshBlackList(context:Context)
    {
        if(!isAdxOn(context))return
        // The flavor name picks between two blacklist sources.
        var result = if(AppPaths.FLAVORS_NAME.contains("Omed"))
        {
            AdxApi.fetchBlackList("https://storage.example/api/omed/adx/blackList.json")
        } else {
            AdxApi.fetchBlackList("https://storage.example/api/adx/blackList.json")
        };
        if (LoginManager.getInstance().hasLoginInfo(context)&&result.isSuccess) {
            var CIAMBlacklist = result.resultBean.blockUsers;
            // Each entry is converted to Int and back to a string before comparison, which drops
            // leading zeros: an entry "0123" matches user id "123". An entry that is not a number
            // makes toInt throw.
            val userIsInBlackList = CIAMBlacklist.any{ LoginManager.getInstance().userData.userId == it.toInt().toString() }
            val loginedUserId = LoginManager.getInstance().userData.userId
            context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + loginedUserId, Context.MODE_PRIVATE).edit { putBoolean("is_user_in_black_list", userIsInBlackList) }
        }
    }

    /**
     * Adds one impression to the per-user count and reports the batch once the count reaches
     * "ad_countpercpm". With no synced threshold the stored value is 0, so every impression is
     * reported at once.
     */
    fun incrementBannerCount(context: Context, userId: String) {
        // Example: threshold 5 and a stored count of 4 give bannerCount 5, so
        // runAdCountTask(context, 0, 5, 0) reports five impressions.
        val bannerCount = context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).getLong("ad_banner_count", 0) + 1
        // Report impressions once the CPM threshold is reached
        if (bannerCount >= context.applicationContext.getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).getLong("ad_countpercpm", 0)) {
            runAdCountTask(context, 0, bannerCount.toInt(), 0) { success ->
                // The callback resets the count to 0 on success and keeps the reported count on failure.
                context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).edit() { putLong("ad_banner_count", if (success) 0L else bannerCount) }
            }
        } else {
            // Below the threshold the incremented count is stored right away; at or above it,
            // storing waits for the report result.
            val tempCount = bannerCount
            context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).edit() { putLong("ad_banner_count",tempCount) }
        }
    }

/**
 * Works like incrementBannerCount but for clicks, against the "ad_countpercpc" threshold. The
 * count is passed as clickCount, and it is reset to 0 only after a successful report.
 */
fun incrementBannerClickCount(context: Context, userId:String){
    var adBannerClickCount = context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).getLong("ad_banner_click_count", 0)
    adBannerClickCount++
    // Report clicks once the CPC threshold is reached
    if (adBannerClickCount >= context.applicationContext.getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).getLong("ad_countpercpc",0)) {
        // Example: threshold 3 and a stored count of 2 give 3, which is sent as
        // runAdCountTask(context, 3, 0, 0). A failed report keeps 3, so the next click tries again
        // with 4.
        runAdCountTask(context, adBannerClickCount.toInt(), 0, 0) { success ->
            if (success) {
                val tempCount = 0
                context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).edit() { putLong("ad_banner_click_count",tempCount.toLong()) }
            } else{
                val tempCount = adBannerClickCount
                context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).edit() { putLong("ad_banner_click_count",tempCount) }
            }
        }
    } else{
        val tempCount = adBannerClickCount
        context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).edit() { putLong("ad_banner_click_count",tempCount) }
    }
}
    /**
     * Sends a batch of clicks, impressions and page views through SignalStatisticsTask on its own
     * short-lived thread. finishListener receives the success flag on that worker thread.
     */
    fun runAdCountTask(context: Context, clickCount: Int, countCount: Int, pvCount: Int, finishListener: (Boolean) -> Unit) {
        val executor = Executors.newSingleThreadExecutor()
        // The task's constructor takes pvCount first and the other two counts after the context,
        // so the argument order differs from this method's.
        executor.submit(SignalStatisticsTask(pvCount, this, context, clickCount, countCount, finishListener))
        executor.shutdown()
    }

    /**
     * Runs MultiTask on a new worker thread with this manager and the callback. register,
     * loadRegion, refresh and start all go through here.
     */
    fun syncAdxProfileAsync(context: Context,onSyncCallback: ()->Unit) {
        Executors.newSingleThreadExecutor().let {
            it.submit(MultiTask(this, context, onSyncCallback))
            it.shutdown()
        }
    }
    /**
     * Blocking: it performs a network GET and file writes, so it must not run on the main thread.
     * It returns true only after the whole profile has been stored, and false when both the
     * "adx-on" and "p-point" flags are off, the response cannot be parsed or rtnCode is not 0.
     */
    @WorkerThread
    fun syncAdxProfile(context: Context):Boolean {
        var pass = false
        // Either flag is enough to sync, so the profile is also fetched when only the point
        // feature is on.
        if (!DomainProvider.isFlagOn(context, "adx-on") && !DomainProvider.isFlagOn(context, "p-point"))return pass;
        val url = "https://" + ApiBase.host + "/api/mobile/ptsupports/adxProfile"
        val result = Result<AdxProfileBean>()
        val response = NetworkClient.doGet(url, false)
        // A null bean covers both a failed request and an unparsable body; they are logged alike
        // with NetworkClient.statusCode.
        val bean = AdxApi.jsonParser.parser(response, AdxProfileBean::class.java)
        if (bean != null) {
            result.isSuccess = true
            result.resultBean = bean
        } else {
            result.isSuccess = false
            result.resultBean = null
        }
        if (!result.isSuccess) {
            BugReportLogger.logToFileAsync(context, "user", "startSyncAdxAPITask status " + NetworkClient.statusCode)
            return pass
        }
        if ((result.resultBean as AdxProfileBean).rtnCode != 0) {
            BugReportLogger.logToFileAsync(context, "user", "startSyncAdxAPITask status " + NetworkClient.statusCode + " rtnCode " + (result.resultBean as AdxProfileBean).rtnCode + " rtnMsg " + (result.resultBean as AdxProfileBean).rtnMsg)
            return pass
        }
        if ((result.resultBean as AdxProfileBean).banner!=null) {
            // Downloads the banner image into the cache as "banner.jpg". The returned value is
            // stored as "ad_img" only when it is not null, so a failed download keeps the previous
            // value.
            val imgUrl: String? = BookFileUtil.ensureFileDownloaded(context.cacheDir.path + File.separator + "banner.jpg", (result.resultBean as AdxProfileBean).banner.img)
            if (imgUrl != null) {
                val prefUserAd = context.applicationContext.getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE)
                prefUserAd.edit() { putString("ad_img", imgUrl) }

            }
            //banner type
            val typeValue = (result.resultBean as AdxProfileBean).banner.type
            // Type and link are stored whenever the profile has a banner, even if the image
            // download failed.
            val prefUserAd = context.applicationContext.getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE)
            prefUserAd.edit() { putInt("ad_type", typeValue) }
            val urlValue = (result.resultBean as AdxProfileBean).banner.link
            val prefUserAdURL = context.applicationContext.getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE)
            prefUserAdURL.edit() { putString("ad_url", urlValue) }
        }

        // Each accounting value is stored only when present, so a missing field keeps the
        // previously synced threshold or point value.
        if ((result.resultBean as AdxProfileBean).accounting!=null&&(result.resultBean as AdxProfileBean).accounting.countPerCpm!=null) {
            val ad_countpercpmValue = (result.resultBean as AdxProfileBean).accounting.countPerCpm.toLong()
            val prefCountPerCpm = context.applicationContext.getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE)
            prefCountPerCpm.edit() { putLong("ad_countpercpm", ad_countpercpmValue) }
        }
        if ((result.resultBean as AdxProfileBean).accounting!=null&&(result.resultBean as AdxProfileBean).accounting.countPerCpc!=null) {
            val ad_countpercpcValue = (result.resultBean as AdxProfileBean).accounting.countPerCpc.toLong()
            val prefCountPerCpc = context.applicationContext.getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE)
            prefCountPerCpc.edit() { putLong("ad_countpercpc", ad_countpercpcValue) }
        }
        if ((result.resultBean as AdxProfileBean).accounting!=null&&(result.resultBean as AdxProfileBean).accounting.pvads!=null) {
            val ad_pvads_ptValue = (result.resultBean as AdxProfileBean).accounting.pvads.toLong()
            val prefPvadsPt = context.applicationContext.getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE)
            prefPvadsPt.edit() { putLong("ad_pvads_pt", ad_pvads_ptValue) }
        }
        //更新核銷資料
        val redeemList = (result.resultBean as AdxProfileBean).redeem
        // The redeem lists and terms are always rewritten. A null field is serialized by Gson as
        // the text "null", which replaces the old file content.
        val gson = Gson()
        var strJson = gson.toJson(redeemList) //將物件轉為字串('用 json 格式')
        FileStorage.writeFile(context, "adx_redeem_file", strJson)
        //更新核銷資料2
        val redeemList2 = (result.resultBean as AdxProfileBean).redeem2

        strJson = gson.toJson(redeemList2) //將物件轉為字串('用 json 格式')
        FileStorage.writeFile(context, "adx_redeem2_file", strJson)

        //更新條款資料
        val termData = (result.resultBean as AdxProfileBean).term

        strJson = gson.toJson(termData) //將物件轉為字串('用 json 格式')
        FileStorage.writeFile(context, "adx_term_file", strJson)
        // Reached only after all writes, so true means the cached profile matches this response.
        pass = true;
        return pass
    }

    /**
     * The sync runs UiDispatchTask on its own worker thread; bShowUI is passed through unchanged.
     */
    fun syncUserAdState(context: Context, userId: String, bShowUI: Boolean) {
        // 需開啟 adx 且已登入，或功能旗標開啟時才同步
        if (isAdxOn(context) && LoginManager.getInstance().hasLoginInfo(context) || FeatureFlags.isEnabled()) {
            // With && binding tighter than ||, an enabled feature flag alone is enough to start
            // the sync.
            Executors.newSingleThreadExecutor().let {
                it.submit(UiDispatchTask(this, context, userId, bShowUI))
                it.shutdown()
            }
        }
    }

    /**
     * Blocking network call made on the calling thread. It fetches the user's current points,
     * stores them as "ad_user_balance" and posts a toast with the difference when the balance has
     * grown.
     */
    fun refreshUserPoints(context:Context,userId:String,isCanceled:Boolean,isFailed:Boolean) {
        val url = "https://" + ApiBase.host + "/api/mobile/ptsupports/curentPt/{userId}"
        val result = Result<CurentPtBean>()
        val requestUrl = url.replace("{userId}", userId)
        val token = CommonBean.getToken()
        // Without a stored token and a non-zero valid time, no request is made and the method
        // returns without changing anything.
        if (token.isNotEmpty() && CommonBean.getValidTime() != 0L) {
            // The auth parameters are built from the valid time and token, and the call uses a
            // 3000 timeout value.
            val response = NetworkClient.doGetWithTimeout(ApiBase.appendParams(requestUrl, ApiBase.buildAuthParams(CommonBean.getValidTime().toString(), CommonBean.getToken())), false, 3000)
            val bean = AdxApi.jsonParser.parser(response, CurentPtBean::class.java)
            if (bean != null) {
                result.isSuccess = true
                result.resultBean = bean
            } else {
                result.isSuccess = false
                result.resultBean = null
            }
        } else {
            result.isSuccess = false
            result.resultBean = null
        }
        if (!result.isSuccess) return

        // -1 means no balance has been stored yet, so the first successful fetch only stores the
        // value and shows no toast.
        val adUserBalance = context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).getLong("ad_user_balance", -1L)
        if (result.resultBean != null && result.resultBean.pt != null) {
            // Show the gained points when the balance has grown
            if (adUserBalance >= 0 && adUserBalance < result.resultBean.pt.toLong()) {
                // Example: a stored 100 and a server value of 130 give newbies 30, passed to
                // BalanceToastTask with the cancel and failure flags. If the server value drops,
                // the new balance is stored without a toast.
                val newbies = result.resultBean.pt.toLong() - adUserBalance
                mainHandler.post(BalanceToastTask(isCanceled,isFailed,context,newbies))
            }
            // The inner apply is Kotlin's scope function that fills the editor; the outer apply is
            // the Editor call that saves the value asynchronously.
            context.applicationContext.getSharedPreferences("pubu_user_ad_pref" + userId, Context.MODE_PRIVATE).edit().apply { putLong("ad_user_balance",result.resultBean.pt.toLong()) }.apply()
        }
    }

}
