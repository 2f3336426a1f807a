/*
 * MainActivity is the app's main screen: a sliding side menu next to a fragment container, with
 * startup login, broadcast handling, deep links and an onboarding tour. onCreate registers the
 * broadcast receiver, starts autoLogin (which may run startupRunnable and then message 8 on
 * messageHandler), chooses the first page through checkFirstFragment and wires each menu row to a
 * numeric menu type. selectMenuItem clears the back stack, records the type in
 * MainApp.instance.spacing and calls showMenuFragment, which maps that number to a fragment and
 * swaps it in with switchFragment. Later entry points (onActivityResult, Branch links in onStart,
 * onboarding callbacks, the receiver) return to that same path, so menuSetting and menuState must
 * already be set up by onCreate.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.PrisaRiaFragment;
import app.ui.ChangeLocationFragment;
import app.ui.ChannelDetailFragment;
import app.ui.ChannelListFragment;
import app.ui.LbsMapFragment;
import app.ui.LibraryCategoryFragment;
import app.ui.LibraryFragment;
import app.ui.MainFragment;
import app.ui.NewspaperSummaryListFragment;
import app.ui.ReferHomeFragment;
import app.ui.RetailFragment;
import app.digest.EditorsPreviewFragment;
import app.buffet.BuffetTooltipFragment;
import app.bookcase6.ActionRouter;
import app.bookcase4.AppUtils;
import app.player.VideoShowManager;
import app.player.PrefUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.account.LoginManager;
import app.account.ContentSyncManager;
import app.account.ProxyConfig;
import app.account.FacebookLoginHelper;
import app.api.ApiBase;
import app.api.DigestApi;
import app.access.PermissionHelper;
import app.cache3.ObjectHolder;
import cache.BitmapMemoryCache;
import app.priviren.util.CallbackRegistry;
import app.priviren.util.ResourceMapper;
import app.ads.OnboardListener;
import app.ads.OnboardManager;
import app.ads.OnboardStep;
import elmetec.AdManager;
import androidx.collection.LruCache;
import app.bookmark.CommonUtils;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import app.network.DigestPrefs;
import app.network.GtInfoPrefs;
import app.network.DomainProvider;
import app.network.PreferenceStore;
import app.crop.PubuDialogBuilder;
import dialog.ConfirmDialogFragment;
import dialog.SubscribeDialogs;
import account.LbsManager;
import account.AppInitializer;
import account.DigestArticleManager;
import account.CollectCacheSyncTask;
import account.BackgroundCacheTask;
import account.TstarLoginFlow;
import account.SubscribeManager;
import account.PermissionSyncTask;
import account.OpenChannelListener;
import account.OpenLoginListener;

import app.util.NetworkChecker;
import app.util.PermissionTool;
import app.util.DeviceUtils;
import app.util.ViewUtils;
import app.util.ProgressDialogHelper;
import app.util.DeviceInfo;
import app.util.BugReportLogger;
import app.util.AnalyticsTracker;
import app.util.FragmentTransactions;
import app.util.GtRegistration;
import app.util.SubscribeClickListener;
import app.util.LaterSubscribeClickListener;

import app.prisaria.listeners.MainMenuEditorPreviewClick;
import app.prisaria.listeners.MainMenuChangeLocationClick;
import app.prisaria.listeners.MainMenuMediaShopClick;
import app.prisaria.listeners.MainMenuMyFavoriteClick;
import app.prisaria.listeners.MainMenuClickHandler;
import app.prisaria.listeners.MainBookcaseClickListener;
import app.prisaria.listeners.SubscribeCheckTask;
import app.prisaria.listeners.MainLoadCallback;
import app.prisaria.listeners.ActionDataRunnable;
import app.prisaria.listeners.CheckOtherLoginTask;
import app.prisaria.listeners.MainLoadRunnable;
import app.prisaria.listeners.AddCountRunnable;
import app.prisaria.listeners.StringLogHelper;
import app.prisaria.listeners.MainMenuHomeClick;
import app.prisaria.listeners.MainMenuRetailClick;
import app.prisaria.listeners.MainMenuBuffetClick;
import app.prisaria.listeners.MainMenuAllYouCanScrollClick;
import app.prisaria.listeners.MainMenuLibraryClick;
import app.prisaria.listeners.MainMenuChannelClick;
import app.prisaria.listeners.MainMenuBookcaseClick;
import app.prisaria.listeners.MainMenuLoginClick;
import app.prisaria.listeners.MainMenuRefreshClick;
import app.prisaria.listeners.MainMenuLbsClick;
import app.prisaria.listeners.MainMenuMixedBuffetClick;

import com.example.pubushow.VideoShowApp;
import com.example.pubushow.VideoShowFullPageView;
import com.example.pubushow.audio.AudioBackgroundController;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.base.BaseReaderActivity;
import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment;
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter;
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment;
import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment;
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment;
import com.caldenor.prisaria.fragment.myfavorite.MyPubuFavoriteFragment;
import com.caldenor.prisaria.view.LBSAdMatchView;
import com.caldenor.prisaria.view.PubuMenuSetting;
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.member.LoginType;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestLBSBean;
import com.caldenor.network.beans.sub.ActionData;
import com.caldenor.network.beans.sub.DigestLBSBeanSingleData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnboardListener so that OnboardManager can drive the tour through goToStep,
 * onComplete, onDismissed and onRestartTour. onCreate and onResume both register this activity as
 * the manager's listener.
 */
public class MainActivity extends BasePubuActivity implements OnboardListener {
    /**
     * Replaced by a new LbsManager on every requestLbsAds call. The background runnable there
     * reads it back to convert and mark the fetched markers.
     */
    public LbsManager lbsManager;
    /**
     * Looked up from R.id.flLBSView only on the UI thread, and only once requestLbsAds has found
     * at least one available non-digest match.
     */
    public FrameLayout lbsView;

    public static final int NO_FLAG = 0;

    /**
     * Assigned in onCreate right after initSlidingMenu. clearFragmentBackStack and selectMenuItem
     * call it with menuState, so neither may run before onCreate has set it.
     */
    public PubuMenuSetting menuSetting;

    /**
     * The fragment last shown by showMenuFragment. The next switch removes it as the previous
     * fragment. replaceFragment and FragmentTransactions.replaceFragment do not update it, so
     * after those calls it can name a fragment that is no longer on screen.
     */
    public Fragment currentFragment = null;

    /**
     * Dismissed in onPause whenever it is non-null, so this dialog never outlives the activity's
     * foreground period.
     */
    public ConfirmDialogFragment dialog;

    /**
     * Created in onCreate. showMenuFragment recreates it if it is null and calls setFlag(false) on
     * it whenever the page being left is a MyPubuContentFragment.
     */
    public PreferenceStore sideMenuHelper;

    /**
     * Set by the first back press at the root, and reset by a runnable posted 2000 ms later. A
     * second press inside that window finishes the activity.
     */
    public boolean exitPending = false; //back pressed close app
    /**
     * Created in onStart only when there is no network at start. Its run() reposts itself, and
     * onDestroy removes any queued run.
     */
    public LoginPollTask loginPoller;

    /**
     * The receiver clears it after the first "action_member_state_change" broadcast. The carrier
     * trial banners can therefore appear at most once per activity instance, however many state
     * changes follow.
     */
    public boolean checkMemberState = false;  //檢查會員狀態的旗標

    /** Set once the no-network dialog of the home menu item has been shown. */
    public boolean networkDialogShown = false;

    /** True while CategoryFragmentLauncher resolves a category name. */
    public boolean categoryLoading = false;

    /**
     * Shown in onStart while a Branch deep link that has no direct menu page is resolved by
     * ActionDataRunnable.
     */
    public ProgressDialogHelper loadingHelper = new ProgressDialogHelper();
    /**
     * Handler for delayed runnables (e.g., login polling).
     */
    public Handler delayHandler = new Handler();

    /**
     * With LruCache's default sizeOf, each entry counts as 1, so at most 12 entries are kept
     * before the least recently used one is evicted.
     */
    public LruCache<String, Object> cache = new LruCache<>(12);

    /**
     * initNotifications runs through it on message 8 and on a logged-in member-state change.
     * onStop shuts down its executor and sets that executor to null.
     */
    public AppInitializer taskRunner = new AppInitializer();

    /**
     * Handler for receiving and processing messages.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 8 is handled. startupRunnable sends it after the auto-login attempt.
            // Because the handler is created on the main thread, this code runs on the UI thread.
            switch (msg.what) {

                case 8:
                    // Offline means that notifications and both background syncs are skipped
                    // entirely for this message.
                    if (!NetworkChecker.getInstance().isNetworkAvailable(appContext)) {
                        return;
                    }
                    taskRunner.initNotifications(appContext, getSupportFragmentManager());
                    // The sync work runs only for a logged-in user. Each task gets its own
                    // single-thread executor. Calling shutdown right after submit lets the queued
                    // task finish and then lets the thread end.
                    if (LoginManager.getInstance().hasLoginInfo(appContext)) {
                        DigestArticleManager articleManagerRegistry = new DigestArticleManager();
                        MainActivity mainActivity = MainActivity.this;
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.submit(new CollectCacheSyncTask(mainActivity, articleManagerRegistry));
                        executor.shutdown();
                        ExecutorService cacheExecutor = Executors.newSingleThreadExecutor();
                        cacheExecutor.submit(new BackgroundCacheTask(MainActivity.this.appContext, 1));
                        cacheExecutor.shutdown();
                    }
                    super.handleMessage(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handed to LoginManager.init in onCreate. Its handleMessage only defers to the superclass, so
     * messages sent to it cause no activity-level work.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    /**
     * onDestroy calls dismissDialogs on it first, so that dialogs are not left attached to a dead
     * window.
     */
    public SubscribeDialogs reportManager = new SubscribeDialogs();

    /**
     * Passed only to DeviceInfo.requestLastKnownLocation in requestLbsAds. Its callbacks do
     * nothing, so requestLbsAds works only with the location that call returns.
     */
    public LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {

        }
    };
    /**
     * Set in onCreate when the intent carries sharp_key. onStart then skips the offline login
     * polling unless the device name contains "sharp" or "infocus".
     */
    public boolean isSharpLogin = false;

    /**
     * onDestroy interrupts it and clears the reference if the thread is still alive.
     */
    public Thread workerThread;

    /**
     * Polls every second until the network is available, then checks for a login on another device.
     * Gives up after 30 seconds.
     */
    public class LoginPollTask implements Runnable {

        /**
         * Wall-clock millis when polling began. Every run measures the 30-second limit against
         * this value, not against the previous run.
         */
        public long startTime;
        public Context context;

        public LoginPollTask(Context context, long time) {
            this.startTime = time;
            this.context = context;
        }

        @Override
        public void run() {
            // After 30000 ms, any queued copy is removed and the run ends. This exit needs
            // loginPoller to be non-null; otherwise execution falls through to the network check
            // below.
            if (System.currentTimeMillis() - this.startTime >= 30000L) {
                if (loginPoller != null) {
                    delayHandler.removeCallbacks(loginPoller);
                    return;
                }
            }
            // Once the network is back, CheckOtherLoginTask starts on the shared AsyncTask pool,
            // and polling stops without reposting. Any launch failure is only printed.
            if (NetworkChecker.getInstance().isNetworkAvailable(this.context)) {
                AsyncTask<Void, Void, Boolean> task = new CheckOtherLoginTask(MainActivity.this);
                try {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                delayHandler.removeCallbacks(loginPoller);
                return;
            }
            // Still offline: the queued copy is removed before reposting, so at most one run waits
            // in delayHandler. Started at t = 0, it runs near 1 s, 2 s and so on, until the 30 s
            // check ends it.
            delayHandler.removeCallbacks(loginPoller);
            delayHandler.postDelayed(loginPoller, 1000);
        }
    }

    /**
     * Runs from both onCreate and onResume. Removing the extra at the end makes each ActionData
     * route only once, and onNewIntent swaps in a fresh intent for the next onResume. Wide layouts
     * return at once and keep the extra.
     */
    public final void handleActionIntent(MainActivity act) {
        if (MainApp.instance.isWide) return;

        Intent intent = act.getIntent();
        if (intent.hasExtra("actionData")) {

            final ActionData actionData = (ActionData) intent.getSerializableExtra("actionData");

            BugReportLogger.logWarning("MainActivity", "actionData getAction = " + actionData.getAction());
            BugReportLogger.logWarning("MainActivity", "actionData getPrisaRiaChannelId = " + actionData.getChannelId());
            BugReportLogger.logWarning("MainActivity", "actionData getId = " + actionData.getId());
            BugReportLogger.logWarning("MainActivity", "actionData getProductId = " + actionData.getProductId());
            BugReportLogger.logWarning("MainActivity", "actionData getUrl = " + actionData.getUrl());

            // Without the "Notification" extra, the action is treated as a tap on the launch ad.
            // Its stat string is counted through AddCountRunnable on the cached pool, but only
            // when it is non-empty, and an analytics event records the tap.
            if (!intent.hasExtra("Notification")) {
                actionData.getStat();
                String str = actionData.getStat();
                if (!TextUtils.isEmpty(str)) {
                    executor.submit(new AddCountRunnable(this, str));
                }

                AnalyticsTracker.getInstance().sendEvent(this, "啟動蓋台廣告", "點擊廣告", actionData.getAlert());
            } else {
                //計算開啟推播通知的次數
                try {
                    // For PRODUCT pushes, the label is the first space-separated word of the
                    // title. For example, "Weekly Digest" gives "Weekly", while a title without a
                    // space is used whole. Any exception while reading these fields is caught, so
                    // routing below still happens.
                    if (actionData.getPushType().equals("PRODUCT")) {
                        String gaAction = "開啟推播";
                        String title = actionData.getTitle();
                        String label = actionData.getTitle().contains(" ")
                                ? actionData.getTitle().split(" ")[0] : title;
                        AnalyticsTracker.getInstance().sendEvent(this, "追蹤書店通知", gaAction, label);
                    } else {
                        String gaAction = "開啟推播";
                        AnalyticsTracker.getInstance().sendEvent(this, gaAction, gaAction, actionData.getTitle());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /**當點選推播進入還原影片至全螢幕 */
            updateVideoFullScreen();
            // Routing gets the current login state, so the same ActionData can be handled
            // differently for guests and for members.
            ActionRouter.INSTANCE.route(this, actionData, LoginManager.getInstance().hasLoginInfo(appContext));

            intent.removeExtra("actionData");
        }
    }

    /**
     * Goes to My Content (type 23) when that module is enabled, else to the bookcase (type 10).
     * Unlike selectMenuItem, it neither clears the back stack nor changes the highlighted menu
     * row.
     */
    public void gotoBookcase() {
        BugReportLogger.logToFileAsync(this, "user", "testBookcase mainActivityGotoBookcase " + DomainProvider.featureFlags);

        if (DomainProvider.isModuleEnabled(appContext, "MyContent")) {
            showMenuFragment(23, false);
            return;
        }
        showMenuFragment(10, false);
    }

    public final void clearFragmentBackStack() {
        try {
            // Returns without touching the fragment manager once the activity is destroyed,
            // because menu views and transactions are no longer valid then.
            if (isDestroyed()) return;
            menuSetting.setMenuStatus(menuState);
            menuSetting.resetMenuItem(menuState);
            // Pending commits are run first so that the count below includes transactions that
            // were committed but not yet applied.
            getSupportFragmentManager().executePendingTransactions();
            int count = getSupportFragmentManager().getBackStackEntryCount();
            // popBackStack is asynchronous, so one pop is queued for every entry counted. The
            // stack is empty only after the queue runs.
            for (int i = 0; i < count; ++i) {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The reachability check and the stored-token work run on a single-thread executor, off the
     * caller's thread. The method returns as soon as the task is queued.
     */
    public final void autoLogin() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Server reachable: the offline flag is cleared and startupRunnable performs the
                // online login on another new thread.
                if (NetworkChecker.getInstance().isServerReachable(appContext)) {
                    LoginManager.getInstance().clearOfflineFlag();
                    new Thread(startupRunnable).start();
                } else {
                    // Server unreachable: the saved access token and its time string are read back
                    // from the login service preferences, so the session can continue offline.
                    FacebookLoginHelper loginPrefsManager = LoginManager.getInstance().loginService;
                    String token = loginPrefsManager.prefs.getString("accessToken", "");
                    String validTime = loginPrefsManager.prefs.getString("accessToken_time", "");
                    loginPrefsManager.prefs.getLong("accessToken_next_checktime", 0L);
                    // Only whether a token exists is logged. Its value is replaced by "<hidden>".
                    BugReportLogger.logInfo("login", "autoLogin token = " + (token.length() > 0 ? "<hidden>" : ""));
                    BugReportLogger.logInfo("login", "autoLogin validTime = " + validTime);

                    String loginType = loginPrefsManager.prefs.getString("LoginType", "");
                    BugReportLogger.logInfo("api", "autoLogin LoginType = " + loginType);

                    // Restores the offline session only when both strings are non-empty. validTime
                    // must parse as a long. A parse failure throws inside the task, where the
                    // executor keeps it in the unread Future, so checkOfflinePermission is then
                    // skipped.
                    if (token.length() > 0 && validTime.length() > 0) {
                        loginPrefsManager.setLoginTypeFromString(loginType);
                        loginPrefsManager.saveOfflineToken(token, validTime);
                        CommonBean.setTokenInfo(token, Long.parseLong(validTime));
                    }
                    // Runs with code 7 whether or not a stored token was found.
                    PermissionTool.checkOfflinePermission(appContext, 7);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Runs on the thread started by autoLogin. Any exception ends the remaining steps and is only
     * printed.
     */
    public Runnable startupRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                LoginManager server = LoginManager.getInstance();
                server.loginService.autoLogin();
                // A guest, whether never logged in or after a failed auto-login, starts with an
                // empty shopping cart.
                if (!LoginManager.getInstance().hasLoginInfo(server.context)) {
                    ObjectHolder.getInstance().clearShoppingCart();
                }

                // Hands control to messageHandler on the main thread for notifications and the
                // logged-in syncs.
                messageHandler.sendEmptyMessage(8);

                MainActivity context = MainActivity.this;

                Context appContext = context.appContext;
                TstarLoginFlow loginFlow = new TstarLoginFlow();
                new SubscribeCheckTask(context, loginFlow, appContext, context).execute();

                // Runs only for logged-in users. If the blacklist check denies everything, the
                // user is logged out. Otherwise page views are uploaded and the chosen digest
                // categories are refetched.
                if (LoginManager.getInstance().hasLoginInfo(appContext)) {

                    LoginManager.getInstance().loginService.checkBlackList(appContext);
                    if (LoginManager.getInstance().accountInfo.isBlackListAllDeny()) {
                        LoginManager manager = LoginManager.getInstance();
                        manager.logout(manager.context);
                    } else {
                        try {
                            MainApp.instance.getPageViews();
                            CommonUtils.uploadPageViews(MainApp.instance.getPageViews());
                            new app.digest.DigestCategoryStore(appContext, 11).fetchChosenCategories(null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // UI follow-up on the main thread. The all-deny flag is read again there, so a
                    // denied user gets the alert and skips the ad-state sync.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (LoginManager.getInstance().accountInfo.isBlackListAllDeny()) {
                                PermissionTool.showAllDenyAlert(appContext, MainActivity.this,
                                        LoginActivity.class, BugReportActivity.class, false);
                                return;

                            }
                            String userId = LoginManager.getInstance().accountInfo.userId;
                            AdManager adManager = new AdManager();
                            adManager.syncUserAdState(appContext, userId, false);
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            BugReportLogger.logWarning("", " onReceive action = " + action);
            // CONNECTIVITY_ACTION is the same string as "android.net.conn.CONNECTIVITY_CHANGE",
            // which onCreate registers.
            if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                // When the network is lost, only the menu status is refreshed, and no other action
                // branch runs for this broadcast.
                if (!NetworkChecker.getInstance().isNetworkAvailable(context)) {
                    /*檢查手機網路*/
                    refreshMenuStatus();
                    return;
                }
                // When the network returns, the proxy config is fetched first. Region code 1 only
                // refreshes the menu, while any other region reloads data through the app tracker
                // with MainLoadCallback. The domain lists are reloaded after either choice.
                ProxyConfig.fetchConfigAsync(context, new ProxyConfig.ProxyCallback() {

                    @Override
                    public void onResult(boolean result) {
                        if (ProxyConfig.getRegionCode(appContext) == 1) {
                            refreshMenuStatus();
                        } else {
                            ((MainApp) getApplication()).tracker.refresh(appContext, new MainLoadCallback(MainActivity.this));
                        }

                        DomainProvider.loadAll(context);

                        BugReportLogger.logToFileAsync(context, "user", "S:" + ApiBase.baseUrl);
                    }
                });
            }

            // Runs only while checkMemberState is set, which is once per activity. The trial
            // banners need a carrier user and the "MY-telecom-30-days-exp" feature.
            if (action.equals("action_member_state_change") && checkMemberState) {
                //檢查會員狀態

                if (SubscribeManager.instance.isCarrierUser(context)) {
                    LoginType loginType = LoginManager.getInstance().accountInfo.memberType;
                    if (DomainProvider.isFeatureEnabled(context, "MY-telecom-30-days-exp")) { //My用戶進入30天體驗狀態

                        if (SubscribeManager.instance.isCarrierUser(context)) {
                            if (LoginManager.getInstance().hasLoginInfo(context)) {
                                //檢查今日是否已顯示過免費試閱廣告
                                String today = CommonUtils.formatCurrentDate("yyyy/MM/dd");
                                // The end date of channel "1" is compared with today, both
                                // formatted as yyyy/MM/dd.
                                String overdate = PermissionTool.getFormattedChannelEndDate("1", "yyyy/MM/dd");
                                boolean showOverdateBanner = true;

                                String areaType = PermissionTool.getChannelAreaType("1");
                                // The expiry banner is shown only during a trial, and only when
                                // the end date is 48 hours or less away. Outside the trial, this
                                // block is skipped and nothing is shown.
                                if (areaType.toLowerCase().contains("trial")) { //是否進入試閱狀態

                                    //試閱結束前48小時秀廣告
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                                    showOverdateBanner = false;

                                    try {

                                        Calendar c = Calendar.getInstance();
                                        c.setTime(sdf.parse(overdate));
                                        long expireDate = c.getTimeInMillis();

                                        c.setTime(sdf.parse(today));
                                        long currentDate = c.getTimeInMillis();

                                        // The limit is 60 × 48 × 60 × 1000 = 172,800,000 ms. Both
                                        // dates parse to midnight, so an end date two days after
                                        // today gives exactly the limit and shows the banner,
                                        // while three days does not. A parse failure leaves the
                                        // flag false.
                                        if (expireDate - currentDate <= 60 * 48 * 60 * 1000L) {
                                            showOverdateBanner = true;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The key includes today's date, so the banner appears at most
                                    // once per day. commit writes it synchronously before the
                                    // dialog opens.
                                    if (showOverdateBanner && CommonBean.settings.getBoolean("checkFreeTrialOverTime" + today, false) == false) {
                                        CommonBean.settings.edit().putBoolean("checkFreeTrialOverTime" + today, true).commit();

                                        // DIGI and UMOBILE members see the one-button layout.
                                        // Every other member type sees the two-button layout.
                                        boolean isDigiUser = loginType == LoginType.DIGI || loginType == LoginType.UMOBILE;

                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                        View myTelecomSubscribeLayout = LayoutInflater.from(context).inflate(R.layout.mytelecom_banner_renew, null);
                                        TextView txtRenew = (TextView) myTelecomSubscribeLayout.findViewById(R.id.txt_renew);
                                        txtRenew.setText(String.format(context.getString(R.string.txt_my_banner_renew_2), overdate));

                                        LinearLayout twoBtnView = (LinearLayout) myTelecomSubscribeLayout.findViewById(R.id.ll_two_button_view);
                                        LinearLayout oneBtnView = (LinearLayout) myTelecomSubscribeLayout.findViewById(R.id.ll_one_button_view);
                                        ViewUtils.setVisibleOrGone(isDigiUser, oneBtnView);
                                        ViewUtils.setVisibleOrGone(!isDigiUser, twoBtnView);

                                        myTelecomSubscribeLayout.findViewById(R.id.btn_cancel).setOnClickListener(SubscribeManager.instance.dismissListener);
                                        myTelecomSubscribeLayout.findViewById(R.id.btn_ok).setOnClickListener(SubscribeManager.instance.dismissListener);
                                        myTelecomSubscribeLayout.findViewById(R.id.img_close).setOnClickListener(SubscribeManager.instance.dismissListener);
                                        myTelecomSubscribeLayout.findViewById(R.id.btn_subscribe).setOnClickListener(new OpenChannelListener(SubscribeManager.instance, context));

                                        builder.setView(myTelecomSubscribeLayout);

                                        // The dialog is stored on SubscribeManager.instance, whose
                                        // shared dismissListener is attached to the cancel, ok and
                                        // close views above.
                                        SubscribeManager.instance.dialog = builder.show();

                                    }
                                }
                            } else { //未登入,First期才秀

                                // A guest gets the sign-up banner once per day, tracked by a
                                // date-suffixed key in CommonBean.settings.
                                String today = CommonUtils.formatCurrentDate("yyyy/MM/dd");
                                boolean isFirstFreeTrial = CommonBean.settings.getBoolean("checkFirstFreeTrial" + today, false);
                                if (!isFirstFreeTrial) {
                                    CommonBean.settings.edit().putBoolean("checkFirstFreeTrial" + today, true).commit();

                                    // 今天尚未顯示提示廣告,顯示廣告
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    View myTelecomLoginLayout = LayoutInflater.from(context).inflate(R.layout.mytelecom_banner, null);
                                    myTelecomLoginLayout.findViewById(R.id.btn_signup).setOnClickListener(new OpenLoginListener(SubscribeManager.instance, context));
                                    myTelecomLoginLayout.findViewById(R.id.img_close).setOnClickListener(SubscribeManager.instance.dismissListener);

                                    builder.setView(myTelecomLoginLayout);
                                    SubscribeManager.instance.dialog = builder.show();
                                }
                            }
                        }
                    }
                }

                // Cleared whichever branch ran, so later member-state broadcasts skip the banner
                // logic.
                checkMemberState = false;
            }

            // For a logged-in user, the read-new-books cache is rebuilt. An empty userId reads
            // "readedNewBooks", any other reads "readedNewBooks_" plus the id. A value of "12,34"
            // adds two ids, and an empty value adds none.
            if (action.equals("action_member_state_change") && LoginManager.getInstance().hasLoginInfo(context)) {
                //清除cache
                MainApp.instance.channelIds.clear();
                SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
                String booklist = "";
                if (LoginManager.getInstance().accountInfo.userId == null || LoginManager.getInstance().accountInfo.userId.length() == 0) {
                    booklist = sp.getString("readedNewBooks", "");
                } else {
                    booklist = sp.getString("readedNewBooks_" + LoginManager.getInstance().accountInfo.userId, "");
                }
                if (booklist.length() > 0) {
                    for (String channelId : booklist.split(",")) {
                        MainApp.instance.channelIds.add(channelId);
                    }
                }

                new app.digest.DigestCategoryStore(appContext, 11).fetchChosenCategories(null);

                // Categories, notifications and LoginManager data are reloaded for the new member
                // state.
                taskRunner.initNotifications(context, getSupportFragmentManager());
                LoginManager.getInstance().loadAsync(null);
            } else if (action.equals("action_member_state_change")) {
                // For a logged-out state change, the first page is chosen again only when the
                // broadcast says the DNS changed.
                if (intent.getBooleanExtra("isChangeDNS", false)) {
                    checkFirstFragment(context);
                }
            }

            // finish() is followed by System.exit(0), which ends the whole process, not just this
            // activity.
            if (action.equals("close_app")) {
                finish();
                System.exit(0);
            }

            if (action.equals("finish_shopping")) {
                // Permission sync after a purchase runs on a one-off single-thread executor.
                PermissionSyncTask task = new PermissionSyncTask(MainActivity.this);
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.submit(task);
                executorService.shutdown();
            }
        }
    };

    /**
     * Opens BugReportActivity when the registry reports an open state. onCreate adds it only to an
     * empty registry list, and onDestroy removes it.
     */
    public CallbackRegistry.OnVisibilityListener bugReportListener = new CallbackRegistry.OnVisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean isOpen) {

            if (isOpen) {
                Intent bugIntent = new Intent(appContext, BugReportActivity.class);
                startActivity(bugIntent);
            }
        }
    };

    /**
     * The product opened by onboarding steps 7 and 12 to show the book detail screen.
     */
    public String defaultProductId = "67821";
    /**
     * Shared cached pool for AddCountRunnable, CategoryFragmentLauncher and MainLoadRunnable.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Order matters here. The back stack is cleared first so the new page becomes the root. The
     * type is stored in MainApp.instance.spacing, which onCreate reads as the menu's starting
     * value. After the switch, pending transactions run at once, and any failure is written to the
     * bug log.
     */
    public void selectMenuItem(int itemType, boolean isFromBranchLink) {
        clearFragmentBackStack();
        MainApp.instance.spacing = itemType;
        menuSetting.setMenuSelectedView(itemType, menuState);
        showMenuFragment(itemType, isFromBranchLink);
        slidingMenu.showContent();
        try {
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception ex) {
            BugReportLogger.logToFileAsync(MainActivity.this, "user", ex.toString());
        }
    }

    /**
     * While it is true, fetchBookInfo drops requests without queuing them.
     */
    public boolean submitBlocked = false;

    public void fetchBookInfo(int listType, String channelId, String sectionID) {
        if (!submitBlocked) {
            executor.submit(new CategoryFragmentLauncher(this, channelId, listType, sectionID));
        }
    }

    /** The menu page opened first: My Content where that section is enabled, else the home page. */
    public int getDefaultMenu(Context context) {
        return DomainProvider.isEnabled(context, "MyContent") ? 23 : 0;
    }

    /**
     * A launch page that reported a failed server connection (server_connect_key false, with
     * from_launch_page_key present) goes straight to the bookcase. Otherwise the network state
     * decides between the default menu and the bookcase.
     */
    public void checkFirstFragment(Context context) {
        if (getIntent() != null && getIntent().hasExtra("from_launch_page_key") && getIntent().hasExtra("server_connect_key")) {  //判斷是否已連線到server成功
            if (getIntent().getBooleanExtra("server_connect_key", false) == false) {
                gotoBookcase();
                return;
            }
        }

        if (NetworkChecker.getInstance().isNetworkAvailable(context)) {
            BugReportLogger.logToFileAsync(context, "user", "testBookcase checkFirstFragment changeToMenuCategoryFragment" + getDefaultMenu(context));
            selectMenuItem(getDefaultMenu(context), false);
        } else {
            gotoBookcase();
        }
    }

    public void showPubuLibrary() {
        Fragment libraryFragment = new LibraryFragment();
        Bundle args = new Bundle();
        // fromMenu false tells LibraryFragment it was opened from inside a page, not from the side
        // menu.
        args.putBoolean("fromMenu", false);
        libraryFragment.setArguments(args);
        replaceFragment(R.id.container, libraryFragment, "pubuLibrary");
    }

    public void showNewspaperSummary(int bookListType) {
        Fragment summaryFragment = new NewspaperSummaryListFragment();
        Bundle args = new Bundle();
        args.putInt("booklisttype", bookListType);
        summaryFragment.setArguments(args);
        replaceFragment(R.id.container, summaryFragment, "newspaperSummary");
    }

    public void showLbsMap(DigestLBSBeanSingleData lbsData) {

        LbsMapFragment mapFragment = null;
        // With LBS data, the map gets the selected match and the isFromLBSAdView flag. With null,
        // it opens as a plain map.
        if (lbsData != null) {
            mapFragment = new LbsMapFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromLBSAdView", true);
            bundle.putSerializable("lbsSingleData", lbsData);
            mapFragment.setArguments(bundle);
        } else {
            mapFragment = new LbsMapFragment();
        }
        replaceFragment(R.id.container, mapFragment, "lbsMap");
    }

    public void showCategory(String channelId, String title, String iconUrl) {
        Fragment frag = new ChannelDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putString("channelTitle", title);
        bundle.putString("channelIconUrl", iconUrl);
        frag.setArguments(bundle);

        // The tag includes the channel id, so each channel's detail page has its own tag.
        replaceFragment(R.id.container, frag, "category_" + channelId);
    }

    public void openBookDetail(int bookListType, String channelId, String cateId, String productId, String magazineSeries,
                               String magazineId) {
        Intent intent = new Intent();
        intent.setClass(appContext, BookDetailActivity.class);
        intent.putExtra("cateId", cateId);
        intent.putExtra("channelId", channelId);
        intent.putExtra("productId", productId);
        intent.putExtra("bookListType", bookListType);
        intent.putExtra("magazineSeries", magazineSeries);
        intent.putExtra("magazineId", magazineId);
        // Request code 100 leads to the setroot and home-page handling in onActivityResult.
        startActivityForResult(intent, 100);
    }

    public final void showMenuFragment(int menuTypeIndex, boolean isFromBranchLink) {
        // The page being replaced. switchFragment removes it before adding the new one.
        Fragment fragment = currentFragment;
        // Leaving My Content clears the flag kept in sideMenuHelper, and the helper is built first
        // if it is missing.
        if (fragment != null && fragment instanceof MyPubuContentFragment) {
            if (sideMenuHelper == null) {
                sideMenuHelper = new PreferenceStore(appContext);
            }
            this.sideMenuHelper.setFlag(false);
        }

        // Types that are not listed, such as 4, 5, 7, 8, 12 to 15 and 20, leave the current page
        // unchanged. Each listed type builds a new fragment instance.
        switch (menuTypeIndex) {
            case 0:
                currentFragment = new MainFragment();
                switchFragment(fragment, currentFragment);
                break;
            // Types 1 and 22 both show RetailFragment. They differ only in the SP_MEDIA_SEARCH
            // preference, false here and true for 22.
            case 1: {
                Fragment retailFragment = new RetailFragment();
                switchFragment(fragment, retailFragment);
                SharedPreferences showPrefs = appContext.getSharedPreferences("SP_PUBU_SHOW", Context.MODE_PRIVATE);
                showPrefs.edit().putBoolean("SP_MEDIA_SEARCH", false).apply();
                currentFragment = retailFragment;
                break;
            }
            case 2:
                currentFragment = new PrisaRiaFragment();
                switchFragment(fragment, currentFragment);
                break;
            case 3:
                currentFragment = new LibraryFragment();
                switchFragment(fragment, currentFragment);
                break;
            case 6:
                currentFragment = new ChannelListFragment();
                switchFragment(fragment, currentFragment);
                break;
            case 9:
                currentFragment = new LibraryCategoryFragment();
                switchFragment(fragment, currentFragment);
                break;
            // The bookcase and favourites pages get isBranchDeepLink, so they know whether a
            // Branch link opened them.
            case 10: {
                Fragment bookcaseFragment = new MyPubuBookcaseFragment();
                Bundle args = new Bundle();
                args.putBoolean("isBranchDeepLink", isFromBranchLink);
                bookcaseFragment.setArguments(args);
                switchFragment(fragment, bookcaseFragment);
                currentFragment = bookcaseFragment;
                break;
            }
            case 11:
                currentFragment = new ReferHomeFragment();
                switchFragment(fragment, currentFragment);
                break;
            case 16:
                currentFragment = new LbsMapFragment();
                switchFragment(fragment, currentFragment);
                break;
            case 17:
                currentFragment = new AllYouCanScrollFragment();
                switchFragment(fragment, currentFragment);
                break;
            case 18:
                currentFragment = new BuffetTooltipFragment();
                switchFragment(fragment, currentFragment);
                break;
            case 19:
                currentFragment = new EditorsPreviewFragment();
                switchFragment(fragment, currentFragment);
                break;
            case 21:
                currentFragment = new ChangeLocationFragment();
                switchFragment(fragment, currentFragment);
                break;
            case 22: {
                Fragment promoFragment = new RetailFragment();
                SharedPreferences showPrefs = appContext.getSharedPreferences("SP_PUBU_SHOW", Context.MODE_PRIVATE);
                showPrefs.edit().putBoolean("SP_MEDIA_SEARCH", true).apply();
                switchFragment(fragment, promoFragment);
                currentFragment = promoFragment;
                break;
            }
            case 23: {//我的資料庫(原我的書櫃)
                Fragment contentFragment = MyPubuContentFragment.Factory.INSTANCE.newDeepLinkInstance(isFromBranchLink, true);
                switchFragment(fragment, contentFragment);
                currentFragment = contentFragment;
                break;
            }
            case 24: {//我的最愛
                Fragment myFavoritesFragment = new MyPubuFavoriteFragment();
                Bundle argsFavorites = new Bundle();
                argsFavorites.putBoolean("isBranchDeepLink", isFromBranchLink);
                myFavoritesFragment.setArguments(argsFavorites);
                switchFragment(fragment, myFavoritesFragment);
                currentFragment = myFavoritesFragment;
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null previous fragment is skipped. The branch below depends on whether next is
     * already added, so an instance that is already added takes the second path rather than being
     * added to the container again.
     */
    public void switchFragment(Fragment previous, Fragment next) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (previous != null) {
            // Removing the previous page in the same transaction keeps only one menu page in the
            // container.
            transaction.remove(previous);
        }
        if (!next.isAdded()) {
            transaction.add(R.id.container, next);
            // commitAllowingStateLoss does not throw after state is saved, but the commit is
            // asynchronous. selectMenuItem forces it with executePendingTransactions.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.show(next);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Leaves full-screen video mode when the app is a VideoShowApp, there is no PiP view, and the
     * API level is 23 or higher. Otherwise, an open full-page player is switched to
     * picture-in-picture by clicking its exo_pip control.
     */
    public final void updateVideoFullScreen() {
        boolean isFullScreen = false;
        if (getApplication() instanceof VideoShowApp) {
            VideoShowApp videoApp = (VideoShowApp) getApplication();

            if (VideoShowManager.INSTANCE.getPipView() == null
                    && Build.VERSION.SDK_INT >= 23) {
                isFullScreen = true;
            }
        }
        if (isFullScreen) {
            //當點選推播進入還原影片至全螢幕
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView()
                    .findViewById(android.R.id.content);

            // Restores layout flags without the fullscreen window flag, and clears keep-screen-on,
            // so the normal activity chrome comes back.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            VideoShowFullPageView fullPageView = VideoShowManager.INSTANCE.getFullPageView();
            if (fullPageView != null) {
                decorView.removeView(fullPageView);
            }

            VideoShowManager.INSTANCE.setFullPageShowing(false);
            if (!((Object) this instanceof BaseReaderActivity) && !((Object) this instanceof EPubReaderActivity)) {
                // Orientation is unlocked on large screens and fixed to portrait on others.
                if (DeviceUtils.isLargeScreen(MainActivity.this)) {
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                } else {
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            // The close and hidden callbacks run after the view is removed, so their listeners see
            // the player already gone.
            Function0<Unit> closeVideoViewListener = VideoShowManager.INSTANCE.getCloseVideoViewListener();
            if (closeVideoViewListener != null) {
                closeVideoViewListener.invoke();
            }
            Function0<Unit> fullPageHiddenListener = VideoShowManager.INSTANCE.getFullPageHiddenListener();
            if (fullPageHiddenListener != null) {
                fullPageHiddenListener.invoke();
            }
            return;
        }
        if (VideoShowManager.INSTANCE.getFullPageShowing()) {
            ViewGroup pageView = VideoShowManager.INSTANCE.getFullPageView();
            if (pageView != null) {
                pageView.findViewById(R.id.exo_pip).performClick();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This activity becomes the onboarding listener again on each resume. A step queued while
        // another screen was in front is shown once here and then cleared.
        OnboardManager onboardMgr = OnboardManager.instance;
        onboardMgr.listener = this;

        OnboardStep pendingStep = onboardMgr.pendingStep;
        if (pendingStep != null) {
            onboardMgr.showStep(this, pendingStep);
            onboardMgr.pendingStep = null;
        }
        handleActionIntent(this);
    }

    @Override
    public void onRestart() {
        // The subscription check runs again every time the activity comes back from the stopped
        // state.
        super.onRestart();
        Context ctx = appContext;
        TstarLoginFlow loginFlow = new TstarLoginFlow();
        new SubscribeCheckTask(this, loginFlow, ctx, this).execute();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // Only the stored intent is replaced. handleActionIntent in the following onResume reads
        // the new extras from it.
        setIntent(newIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Branch sessions start only while the "branch-deep-linking" feature is enabled.
        if (DomainProvider.isFeatureEnabled(appContext, "branch-deep-linking")) {
            Branch branch = Branch.getInstance();
            Branch.BranchReferralInitListener callback = new Branch.BranchReferralInitListener() {
                @Override
                public void onInitFinished(JSONObject object, BranchError error) {
                    if (error == null) {
                        object.toString();

                        try {
                            // Only links with a $deeplink_path are handled. A non-empty hashUserId
                            // also marks the digest prefs as opened from a hyperlink.
                            if (object.has("$deeplink_path")) {
                                String deeplinkUrl = object.getString("$deeplink_path");
                                String hashId = "";
                                if (object.has("hashUserId")) {
                                    hashId = object.getString("hashUserId");
                                }


                                if (!hashId.equals("")) {
                                    new DigestPrefs(appContext).setHyperlink(true);
                                }

                                // A link that maps to a menu page switches to it with
                                // isFromBranchLink true. Any other link shows the loading dialog
                                // while ActionDataRunnable resolves the path on a background
                                // thread.
                                if (AppUtils.getDeepLinkMenuPage(MainActivity.this, object) != -1) {
                                    BugReportLogger.logToFileAsync(MainActivity.this, "user", "testBookcase onStart getBranchDeepMainMenuLinkPage");
                                    selectMenuItem(AppUtils.getDeepLinkMenuPage(MainActivity.this, object), true);
                                } else {
                                    loadingHelper.createDialog(MainActivity.this, appContext.getString(R.string.loading));
                                    loadingHelper.showDialog();

                                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                                    executorService.submit(new ActionDataRunnable(MainActivity.this, deeplinkUrl, hashId));
                                    executorService.shutdown();
                                    updateVideoFullScreen();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // The intent's data is passed to Branch before initSession, so the callback above can
            // read this launch's link.
            branch.initSessionWithData(getIntent().getData(), this);
            branch.initSession(callback, this);
        }
        String deviceInfo = NetworkClient.getDeviceName().toLowerCase();
        // For a Sharp login launch, offline polling applies only on devices whose name contains
        // "sharp" or "infocus".
        if (isSharpLogin) {
            if (!deviceInfo.contains("sharp") && !deviceInfo.contains("infocus")) {
                return;
            }
        }
        // Offline at start: the first poll runs after 1000 ms and keeps repeating through
        // LoginPollTask.
        if (!NetworkChecker.getInstance().isNetworkAvailable(this)) {
            long startTime = System.currentTimeMillis();
            this.loginPoller = new LoginPollTask(this, startTime);
            delayHandler.postDelayed(loginPoller, 1000);
        }
    }

    @Override
    public void onComplete() {
        // The end of the onboarding tour returns to the home page, type 0.
        BugReportLogger.logToFileAsync(MainActivity.this, "user", "testBookcase OnBoardExperienceStepComplete");
        selectMenuItem(0, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        BugReportLogger.logWarning("", "onActivityResult requestCode = " + requestCode);
        BugReportLogger.logWarning("", "onActivityResult resultCode = " + resultCode);

        // Successful results come first. Purchases show My Content or the bookcase. A request 100
        // result without "tracked" selects its setroot page, or the default menu, and refreshes
        // the menu. A request 999 result opens the map for a matched LBS item.
        if (resultCode == Activity.RESULT_OK && resultIntent != null) {
            if (resultIntent.hasExtra("shoppingBean")) {
                if (DomainProvider.isModuleEnabled(appContext, "MyContent")) {
                    FragmentTransactions.replaceFragment(R.id.container, new MyPubuContentFragment(), this);
                } else {
                    BugReportLogger.logToFileAsync(MainActivity.this, "user", "testBookcase onActivityResult shoppingBean");
                    FragmentTransactions.replaceFragment(R.id.container, new MyPubuBookcaseFragment(), this);
                }
            } else if (requestCode == 100 && !resultIntent.hasExtra("tracked")) {
                int fragId = resultIntent.getIntExtra("setroot", getDefaultMenu(appContext));
                BugReportLogger.logToFileAsync(appContext, "user", "testBookcase onActivityResult !resultIntent.hasExtra(\"tracked\") " + fragId);
                selectMenuItem(fragId, false);
                refreshMenuStatus();
            } else if (requestCode == 999 && resultIntent.hasExtra("lbs_match_data")) {
                if (resultIntent.getSerializableExtra("lbs_match_data") instanceof DigestLBSBeanSingleData) {
                    showLbsMap((DigestLBSBeanSingleData) resultIntent.getSerializableExtra("lbs_match_data"));
                }
            }
        } else if (resultCode == 8888) {
            finish();
        }

        // Results that did not come from requests 100 or 200, or that came without data, go
        // through this second block and then return. Code 222 selects the change-location page
        // (21). Code 200 on request 300 refreshes the menu after login. The rest are forwarded to
        // the login callback manager.
        if ((requestCode != 200 && requestCode != 100) || resultIntent == null) {
            if (resultCode == 222) { // 選單變成change location
                selectMenuItem(21, false);
                return;
            }
            if (resultCode == 200 && requestCode == 300) { //登入直接onResult
                refreshMenuStatus();
            }

            if (resultIntent != null && resultIntent.hasExtra("setroot")) {
                int fragId = resultIntent.getIntExtra("setroot", getDefaultMenu(appContext));
                BugReportLogger.logToFileAsync(appContext, "user", "testBookcase onActivityResult fragmentCode " + fragId);
                selectMenuItem(fragId, false);
            }

            if (LoginManager.getInstance().getCallbackManager() != null) {
                LoginManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, resultIntent);
            }
            return;
        }

        // Reached only for request 100 or 200 with data. A request 100 result can therefore select
        // its setroot page above and then run checkFirstFragment here as well.
        boolean needChangeHomePage = resultIntent.getBooleanExtra("needToChangeDefaultHomePage", false);
        boolean logoutAndBackHomePage = resultIntent.getBooleanExtra("logout_finish_key", false);

        if (needChangeHomePage || logoutAndBackHomePage) {
            checkFirstFragment(appContext);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 3 calls requestLbsAds again. grantResults is not read, and a null location makes
        // requestLbsAds return early.
        if (requestCode == 3) {
            requestLbsAds(appContext, this);
        } else if (requestCode == 2) {
            new GtInfoPrefs(appContext);
            SharedPreferences infoPrefs = GtInfoPrefs.Companion.getPrefs();
            // gtAskPermission marks a pending certification. It starts here, and the flag is reset
            // to false so the certification starts only once.
            if (infoPrefs.getBoolean("gtAskPermission", false)) {
                GtRegistration.startCertification(appContext, this);
                new GtInfoPrefs(appContext);
                PrefUtil.putBooleanPref(GtInfoPrefs.Companion.getPrefs(), "gtAskPermission", false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pending transactions run first, so the fragment list read below is current.
        getSupportFragmentManager().executePendingTransactions();
        // Checks run in order, and an earlier one can end the press. An open menu just closes. A
        // detail page second from the top is popped. The bookcase leaves edit mode, the edit bar
        // or a sub-folder. Only then does back-stack popping or the exit rule apply.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            // When a ChannelDetailFragment sits just under the top fragment, and there are more
            // than two fragments, its activity's back stack is popped. The checks below still run.
            if (!list.isEmpty() && getSupportFragmentManager().getFragments().size() > 2 &&
                    getSupportFragmentManager().getFragments().get(list.size() - 2) instanceof ChannelDetailFragment) {
                FragmentActivity activity = ((ChannelDetailFragment) getSupportFragmentManager().getFragments().get(list.size() - 2)).getActivity();
                if (activity != null) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        fragmentManager.popBackStack();
                    }
                }
            }
            // While the bookcase is the first fragment, a missing items fragment, adapter or
            // folder name consumes the press and does nothing else.
            if (getSupportFragmentManager().getFragments().size() > 0 &&
                    getSupportFragmentManager().getFragments().get(0) instanceof MyPubuBookcaseFragment) {
                MyPubuBookcaseFragment currentBookcase = (MyPubuBookcaseFragment) getSupportFragmentManager().getFragments().get(0);
                BookcaseItemsModuleFragment itemsFragment = currentBookcase.bookcaseItemsFragment;
                if (itemsFragment == null) {
                    return;
                }
                BookcaseAdapter adapter = itemsFragment.contentAdapter;
                if (adapter == null) {
                    return;
                }

                if (adapter.editMode) {
                    itemsFragment.exitEditMode();
                    return;
                }
                if (currentBookcase.getBookcaseEditBar().isOpenEditBar()) {
                    currentBookcase.closeEditBar(false);
                    return;
                }

                String folderName = itemsFragment.contentAdapter.folderName;
                if (folderName == null) {
                    return;
                }
                // Any folder other than "MAIN" goes back to "MAIN" instead of leaving the
                // bookcase.
                if (!folderName.equals("MAIN")) {
                    itemsFragment.contentAdapter.listener.openFolder("MAIN");
                    return;
                }
            }
            // With exactly two fragments, a detached "MainFragment" is attached again before the
            // exit rule below runs.
            if (getSupportFragmentManager().getFragments().size() == 2) {
                Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("MainFragment");
                if (homeFragment != null) {
                    if (homeFragment.isDetached()) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.attach(homeFragment);
                        transaction.commit();
                    }
                }
            }
            // Three or more fragments pop the back stack. Fewer counts toward exit.
            if (getSupportFragmentManager().getFragments().size() >= 3) {
                getSupportFragmentManager().popBackStackImmediate();
            } else {
                // Pressing at t = 0 shows the toast. A press at t = 1.5 s finishes the activity
                // and exits the process. A press at t = 2.5 s finds the flag already cleared and
                // shows the toast again.
                if (exitPending) {
                    finish();
                    System.exit(2);
                    sendBroadcast(new Intent("close_app"));
                }

                exitPending = true;
                Toast.makeText(this, getString(R.string.toast_double_click_to_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Layout sizes are recomputed and the menu offset is reapplied with the same formula as in
        // onCreate, so rotation keeps the menu width rule.
        super.onConfigurationChanged(newConfig);
        MainApp.instance.computeLayoutSizes();
        slidingMenu.setBehindOffset(MainApp.instance.screenWidth - MainApp.dp(304));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The application is cast to VideoShowApp without a check. Its receiver listens for
        // ACTION_CLOSE_SYSTEM_DIALOGS and is unregistered in onDestroy.
        VideoShowApp videoApp = (VideoShowApp) getApplication();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        videoApp.registerReceiver(videoApp.receiver, intentFilter);

        ViewGroup pageView = VideoShowManager.INSTANCE.getPipView();
        if (pageView != null) {
            pageView.setVisibility(View.VISIBLE);
        }

        // The VideoShowApp is given this activity as its pendingActivity.
        if (getApplication() instanceof VideoShowApp) {
            ((VideoShowApp) getApplication()).pendingActivity = this;
        }

        // LoginManager receives this activity as its context before init below and before any
        // login work starts.
        LoginManager.getInstance().context = this;
        sideMenuHelper = new PreferenceStore(this);

        // Enables the one-time trial-banner check for the first member-state broadcast.
        checkMemberState = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_reading");
        filter.addAction("action_member_state_change");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("finish_shopping");
        filter.addAction("close_app");

        // Unregistered in onDestroy. Between the two calls, every action in this filter reaches
        // actionReceiver.
        registerReceiver(actionReceiver, filter);

        // appContext is the activity itself, not the application context, so dialogs built later
        // from it can attach to this window.
        appContext = this;

        LoginManager.getInstance().init(appContext, MainActivity.this.uiHandler);
        int spacing = MainApp.instance.spacing;
        // Uses the same offset formula as onConfigurationChanged.
        int behindOffset = MainApp.instance.screenWidth - MainApp.dp(304);

        PubuMenuSetting menuSetting = new PubuMenuSetting(appContext, this);
        initSlidingMenu(this, spacing, behindOffset, menuSetting);
        // The field is set only after initSlidingMenu has used the local instance.
        this.menuSetting = menuSetting;

        // autoLogin returns once its work is queued, so the userId read below is whatever
        // LoginManager holds at this moment.
        autoLogin();

        SharedPreferences sp = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String booklist = "";

        // The same key rule as the member-state branch of the receiver: an empty userId uses the
        // shared key, and any other userId uses a key with the id appended.
        if (LoginManager.getInstance().accountInfo.userId == null || LoginManager.getInstance().accountInfo.userId.length() == 0) {
            booklist = sp.getString("readedNewBooks", "");
        } else {
            booklist = sp.getString("readedNewBooks_" + LoginManager.getInstance().accountInfo.userId, "");
        }
        if (booklist.length() > 0) {
            for (String channelId : booklist.split(",")) {
                MainApp.instance.channelIds.add(channelId);
            }
        }
        String countryCode = "";
        // Any failure reading the SIM country leaves an empty string, and only the log line below
        // uses the value.
        try {
            TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = manager.getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
            countryCode = "";
        }

        StringBuilder info = new StringBuilder("DeviceInformation SimCountryIso = ");
        String countryInfo = "";
        StringLogHelper.appendAndLog(info, countryCode, countryInfo);

        try {
            PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            CommonBean.version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        executor.submit(new MainLoadRunnable(this));
        // Only a fresh launch picks the first page. A restored activity keeps the fragments
        // restored by the framework.
        if (savedInstanceState == null) { //判斷是否app有重起,有重起則savedInstanceState != null
            checkFirstFragment(appContext);
        }

        // LBS ads are considered only online, for users who have already seen onboarding and have
        // lbsMatchViewShow set. Without location permission, the permission is requested. With it,
        // ads are fetched at once.
        if (NetworkChecker.getInstance().isNetworkAvailable(appContext)) {
            if (OnboardManager.instance.isOnboardShown(appContext)) {        //曾經執行過onboard
                SharedPreferences prefereces = appContext.getSharedPreferences("onboard_exp", Context.MODE_PRIVATE);
                boolean showLbsView = prefereces.getBoolean("lbsMatchViewShow", false);
                if (showLbsView) {
                    if (!PermissionHelper.hasLocationPermission(appContext)) { //要求權限
                        PermissionHelper.checkLocationPermission(this, ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuLocation));
                    } else {
                        requestLbsAds(appContext, this);
                    }
                }

            }

            // The tour starts at HOME when the "onboard-experience" feature is enabled, and this
            // activity receives its callbacks.
            if (DomainProvider.isFeatureEnabled(appContext, "onboard-experience")) {
                OnboardManager onboardMgr = OnboardManager.instance;
                onboardMgr.listener = this;
                onboardMgr.showStep(this, OnboardStep.HOME);
            }
        }

        // Each row gets the menu type number that showMenuFragment understands. For example, the
        // library row uses 9 and My Content uses 23. The member-centre row uses its own listener
        // without a type.
        menuState.menuItem0Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuHomeClick(MainActivity.this), 0, appContext));
        menuState.menuItem1Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuRetailClick(MainActivity.this), 1, appContext));
        menuState.menuItem2Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuBuffetClick(MainActivity.this), 2, appContext));
        menuState.menuItem17Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuAllYouCanScrollClick(MainActivity.this), 17, appContext));
        menuState.menuItem3Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuLibraryClick(MainActivity.this), 3, appContext));
        menuState.menuItem6Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuChannelClick(MainActivity.this), 6, appContext));
        menuState.menuItem10Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuBookcaseClick(MainActivity.this), 10, appContext));
        menuState.menuItem11Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuLoginClick(MainActivity.this), 11, appContext));
        menuState.libraryLayout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuRefreshClick(MainActivity.this), 9, appContext));
        menuState.menuItem16Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuLbsClick(MainActivity.this), 16, appContext));
        menuState.menuItem18Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuMixedBuffetClick(MainActivity.this), 18, appContext));
        menuState.menuItem19Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuEditorPreviewClick(MainActivity.this), 19, appContext));
        menuState.changeLocationLayout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuChangeLocationClick(MainActivity.this), 21, appContext));
        menuState.menuItem22Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuMediaShopClick(MainActivity.this), 22, appContext));
        menuState.menuItem24Layout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuMyFavoriteClick(MainActivity.this), 24, appContext));
        menuState.myContentLayout.setOnClickListener(new PubuMenuSetting.MainMenuClickAction(new MainMenuClickHandler(MainActivity.this), 23, appContext));
        menuState.memberCenterLayout.setOnClickListener(new MainBookcaseClickListener(MainActivity.this));

        this.menuSetting.setMenuStatus(menuState);

        // The gotoBookSelf setting sends the app straight to the bookcase, after the first page
        // was chosen above.
        if (CommonBean.settings.getBoolean("gotoBookSelf", false)) {
            gotoBookcase();
        }

        /** 當點選推播進入還原影片至全螢幕 */
        handleActionIntent(this);

        /** 記錄用戶代理 */
        Thread userAgentThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BaseGlobalActivity activity = MainActivity.this;
                String location = "";
                if (DeviceInfo.lastLocation != null) {
                    location = "lat: " + DeviceInfo.lastLocation.getLatitude() + " " +
                            "lng: " + DeviceInfo.lastLocation.getLongitude();
                }
                String userAgent = "Proxy UserAgent: " + NetworkClient.buildUserAgent(NetworkClient.getDeviceName())
                        + " dns:" + DomainProvider.getDns(activity.appContext)
                        + " " + location;
                BugReportLogger.logToFileAsync(activity.appContext, "user", userAgent);
            }
        });
        userAgentThread.start();

        SharedPreferences bookcaseLockPrefs = MainActivity.this.getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE);
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = new ContentSyncManager();
        }

        ContentSyncManager goodReaderManager = ContentSyncManager.instance;
        // The bookcase lock is stored per account name, and ContentSyncManager.busy mirrors it.
        // The manager is created on first use.
        goodReaderManager.busy = bookcaseLockPrefs.getBoolean("bookcaseLock" + LoginManager.getInstance().getAccountName(), false);

        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("sharp_key", false)) {
                // 夏普機相關判斷
                startActivity(new Intent(this, SharpLoginActivity.class));
                isSharpLogin = true;
            }
        }

        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("fromInlineTag", false)) {
                gotoBookcase();
            } else if (getIntent().getBooleanExtra("purchased_download_books", false)) {
                ArrayList userShoppingBeans = (ArrayList) getIntent().getSerializableExtra("shoppingBean");
                boolean downloadFlag = getIntent().getBooleanExtra("AUTO_DOWNLOAD", true);
                clearFragmentBackStack();
                if (DomainProvider.isModuleEnabled(appContext, "MyContent")) {
                    MainApp.instance.spacing = 23;
                    menuSetting.setMenuSelectedView(23, menuState);
                    FragmentTransactions.replaceFragment(R.id.container, MyPubuContentFragment.Factory.INSTANCE.newInstance(userShoppingBeans, downloadFlag, false), this);
                } else {
                    MainApp.instance.spacing = 10;
                    menuSetting.setMenuSelectedView(10, menuState);
                    BugReportLogger.logToFileAsync(MainActivity.this, "user", "testBookcase goBookcaseForPurchasedDownloadBooks");
                    Fragment frag = new MyPubuBookcaseFragment();
                    Bundle bookcaseArgs = new Bundle();
                    bookcaseArgs.putSerializable("shopping_beans", userShoppingBeans);
                    frag.setArguments(bookcaseArgs);
                    FragmentTransactions.replaceFragment(R.id.container, frag, this);
                }
                slidingMenu.showContent();
                try {
                    getSupportFragmentManager().executePendingTransactions();
                } catch (Exception ex) {
                    BugReportLogger.logToFileAsync(MainActivity.this, "user", ex.toString());
                }
            }
        }

        /***************check permission********************/
        SharedPreferences preferences = appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        boolean hadPermission = preferences.getBoolean("has_permission", false);
        // Codes: 1 means logged in and subscribed (a permission value other than "0"), 2 means
        // logged in without a subscription, and 3 means not logged in. For example, permission "0"
        // gives 2.
        int loginFailed = 2;
        Context context = appContext;
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);

        if (LoginManager.getInstance().hasLoginInfo(context)) { //有登入訊息
            String permission = prefs.getString("permission", "0");
            boolean isSubscribed = !"0".equals(permission);
            loginFailed = isSubscribed ? 1 : 2; //訂閱成功/失敗
        } else {
            loginFailed = 3;   //未登入
        }

        // A subscription is remembered. A later launch without one, after has_permission was true,
        // shows the expired-digest dialog once and resets the flag.
        if (loginFailed == 1) {
            preferences.edit().putBoolean("has_permission", true).apply();
        } else if (hadPermission) {
            Context dialogContext = MainActivity.this.appContext;
            PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(dialogContext);
            AlertDialog alertDialog = dialogBuilder.create();
            dialogBuilder.setTitle(dialogContext.getString(com.caldenor.library.R.string.gtDigestExpired));
            dialogBuilder.setMessage(dialogContext.getString(com.caldenor.library.R.string.gtDigestExpiredMessage));
            dialogBuilder.setOkButton(dialogContext.getResources().getString(com.caldenor.library.R.string.gtResubscribeDigest),
                    new SubscribeClickListener(dialogContext, alertDialog, MainActivity.this));
            dialogBuilder.setCancelButton(dialogContext.getString(com.caldenor.library.R.string.tstar_later_subscribe), new LaterSubscribeClickListener(dialogContext, alertDialog));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            preferences.edit().putBoolean("has_permission", false).apply();
        }

        CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
        CallbackRegistry.OnVisibilityListener bugListener = this.bugReportListener;
        // The listener is added only to an empty registry list, so a second instance does not
        // register a second copy.
        if (callbackRegistry.visibilityListeners.size() <= 0) {
            callbackRegistry.visibilityListeners.add(bugListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DialogFragment dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The initializer's executor is shut down and set to null, so it stops taking new work
        // after the activity stops.
        AppInitializer appInitializer = taskRunner;
        ExecutorService initExecutor = appInitializer.executor;
        if (initExecutor != null) {
            initExecutor.shutdown();
            appInitializer.executor = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels 5, 10 and 15 are the TRIM_MEMORY_RUNNING_MODERATE, LOW and CRITICAL levels. The
        // bitmap cache is cleared only under those foreground pressures.
        if (level == 5 || level == 10 || level == 15) {
            BitmapMemoryCache.entries.clear();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: dialogs, the bug listener, queued polling, the broadcast receiver and
        // the audio notification go before super.onDestroy. Then the worker thread, the map cache
        // flag and the video receiver are handled.
        reportManager.dismissDialogs(); // 移除畫面上所有dialog
        CallbackRegistry.getInstance().visibilityListeners.remove(bugReportListener);
        delayHandler.removeCallbacks(loginPoller);
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }

        //cancel notification
        AudioBackgroundController controller = new AudioBackgroundController();
        controller.cancelNotification(appContext);
        super.onDestroy();

        //close background thread
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.interrupt();
            workerThread = null;
        }

        SharedPreferences.Editor editor = appContext.getSharedPreferences("map", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstCache", true);
        editor.apply();

        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // call is guarded.
        try {
            VideoShowApp videoApp = (VideoShowApp) getApplication();
            videoApp.unregisterReceiver(videoApp.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestLbsAds(Context context, Activity activity) {
        // A new LbsManager is created on each call, and the background task below uses this field.
        lbsManager = new LbsManager(context);

        LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        Location location = DeviceInfo.requestLastKnownLocation(locationManager, context, locationListener);
        // No last known location, or a latitude or longitude exactly equal to 0, ends the request
        // with nothing shown.
        if (location == null) {
            return;
        }
        if (location.getLongitude() == 0 || location.getLatitude() == 0 || location.getLongitude() == 0.0 || location.getLatitude() == 0.0) {
            return;
        }

        // The network fetch runs on a one-off executor. Any failure or a null result bean ends it
        // silently.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final DigestApi lbs = DigestApi.getInstance();

                final String latiude = String.valueOf(location.getLatitude());
                final String longitude = String.valueOf(location.getLongitude());
                Result<DigestLBSBean> resultContainer = lbs.getLbsDigests(latiude, longitude, "0", "10000");

                if (!resultContainer.isSuccess()) {
                    return;
                } else
                if (resultContainer.getResultBean() == null) {
                    return;
                }

                ArrayList<DigestLBSBeanSingleData> markers = MainActivity.this.lbsManager.convertMarkers(resultContainer.getResultBean().getData());
                // After markers are converted and marked for their ranges, only available items
                // that are not digests are kept. The first of them is shown.
                lbsManager.markAvailableRanges(markers);

                final ArrayList<DigestLBSBeanSingleData> availableList = new ArrayList<>();
                for (DigestLBSBeanSingleData bean : markers) {
                    if (bean.isAvailable() && !bean.isDigest()) {
                        availableList.add(bean);
                    }
                }
                if (availableList.size() != 0 && activity != null) {

                    // The view is added on the UI thread. Each successful call adds one more
                    // LBSAdMatchView, and existing children are not removed here.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DigestLBSBeanSingleData data = availableList.get(0);

                            lbsView = (FrameLayout) findViewById(R.id.flLBSView);
                            LBSAdMatchView matchView = new LBSAdMatchView(context, data,
                                    MainActivity.this);

                            lbsView.addView(matchView);
                        }
                    });


                }
            }
        });
        executorService.shutdown();
    }

    @Override
    public void goToStep(OnboardStep step) {
        OnboardStep changeActivity = OnboardStep.CHANGE_ACTIVITY;
        Intent intent = new Intent();
        // Branches are chosen by ordinal, so they depend on OnboardStep's declaration order. Steps
        // 5 and 10 open the menu. Steps 6 and 11 click the retail or mixed-buffet row. Steps 7 and
        // 12 open the default product and then queue CHANGE_ACTIVITY and the next step.
        switch (step.ordinal()) {
            case 5:
                slidingMenu.showMenu();
                OnboardManager.instance.showStep(appContext, OnboardStep.RETAIL_STEP_2);
                break;
            case 6:
                menuState.menuItem1Layout.performClick();
                OnboardManager.instance.showStep(appContext, OnboardStep.RETAIL_STEP_3);
                break;
            case 7:
                // The retail tour opens the product with list type 2 in channel "0". The buffet
                // tour in step 12 uses list type 1 in channel "1".
                intent.putExtra("productId", defaultProductId);
                intent.putExtra("bookListType", 2);
                intent.putExtra("channelId", "0");
                intent.setClass(appContext, BookDetailActivity.class);
                startActivity(intent);
                OnboardManager.instance.showStep(appContext, changeActivity);
                OnboardManager.instance.showStep(appContext, OnboardStep.RETAIL_STEP_4);
                break;
            case 10:
                slidingMenu.showMenu();
                OnboardManager.instance.showStep(appContext, OnboardStep.BUFFET_STEP_2);
                break;
            case 11:
                menuState.menuItem18Layout.performClick();
                OnboardManager.instance.showStep(appContext, OnboardStep.BUFFET_STEP_3);
                break;
            case 12:
                intent.putExtra("productId", defaultProductId);
                intent.putExtra("bookListType", 1);
                intent.putExtra("channelId", "1");
                intent.setClass(appContext, BookDetailActivity.class);
                startActivity(intent);
                OnboardManager.instance.showStep(appContext, changeActivity);
                OnboardManager.instance.showStep(appContext, OnboardStep.BUFFET_STEP_4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismissed() {}

    /** "Again" in the last onboarding dialog: the flow starts over from the home step. */
    @Override
    public void onRestartTour() {
        OnboardManager.instance.showStep(this, OnboardStep.HOME);
    }
}
