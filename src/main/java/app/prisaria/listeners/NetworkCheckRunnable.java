/*
 * Checks at launch whether the server can be reached and, if it can, starts the launch work. It
 * tests for an active connection, calls getSupportVersion on the thread running it, and stores the
 * outcome in the launcher's networkConnected. On failure it schedules the launcher's
 * retryRunnable. On success it switches to the UI thread to arm a 15-second timeout and submit the
 * launch tasks to the launcher's shared executor. The launcher's flags, handlers and executor are
 * the shared state written here.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import app.account.ProxyConfig;
import app.api.PrisaRiaApi;
import app.logging.ErrorLogger;
import app.network.DomainProvider;
import app.util.BugReportLogger;
import com.caldenor.prisaria.LauncherActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.SupportVersionBean;

import java.util.concurrent.Executors;

public class NetworkCheckRunnable implements Runnable {
    public final LauncherActivity launcherActivity;
    public final Context context;

    public NetworkCheckRunnable(LauncherActivity activity, Context context) {
        this.launcherActivity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        // With no active network, result stays null and the server is never called, so the
        // not-connected path follows.
        Result<SupportVersionBean> result = null;
        boolean isNetworkConnected = false;
        try {
            int retryCount = NetworkClient.retryCount;
            boolean isNetAvaliable = checkNetwork(context);
            if (isNetAvaliable) {
                PrisaRiaApi api = PrisaRiaApi.getInstance();
                result = api.getSupportVersion();
            }

            if (result != null) {
                // The global NetworkClient.enabled follows the server's answer; with a null result
                // it keeps its previous value.
                NetworkClient.enabled = result.isSuccess();
                BugReportLogger.logToFileAsync(context, "user", "tryToCheckServerIsConnect!! isNetworkConnected " + NetworkClient.enabled);

                if (result.isSuccess()) { // 連上server
                    isNetworkConnected = true;

                    launcherActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Region loading starts only when the stored region code is not 1, and
                            // its callback returns without doing anything.
                            if (ProxyConfig.getRegionCode(launcherActivity.context) != 1) {
                                MainApp app = (MainApp) launcherActivity.getApplication();
                                app.tracker.loadRegion(launcherActivity.context, new LauncherVersionCallback(launcherActivity));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed; isNetworkConnected keeps whatever value it had
            // when the exception was thrown.
            ErrorLogger.log("catch exception!!");
            ErrorLogger.logException(launcherActivity, e);
            e.printStackTrace();
        }

        final boolean check = isNetworkConnected;
        launcherActivity.networkConnected = check;

        // 連不上伺服器則延遲後再次檢查
        if (!isNetworkConnected) {
            // The retry uses the activity's handler with a 100 ms delay.
            launcherActivity.handler.postDelayed(launcherActivity.retryRunnable, 100);
        } else {
            launcherActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The timeout Handler is created here on the UI thread, so it is bound to the
                    // main looper and LauncherStartRunnable runs there 15000 ms (15 s) later; both
                    // objects are kept on the activity.
                    launcherActivity.timeoutRunnable = new LauncherStartRunnable(launcherActivity);
                    launcherActivity.timeoutHandler = new Handler();
                    launcherActivity.timeoutHandler.postDelayed(launcherActivity.timeoutRunnable, 15000);

                    // Before every submit, the executor is replaced by a new cached pool if it is
                    // null or shut down, so each task goes to a pool that was not shut down at
                    // that check.
                    if (launcherActivity.executor == null || launcherActivity.executor.isShutdown()) {
                        launcherActivity.executor = Executors.newCachedThreadPool();
                    }
                    // The order of submission does not fix the order of completion, since the
                    // tasks may run at the same time on the pool.
                    launcherActivity.executor.submit(new LauncherParentControlRunnable(launcherActivity));

                    if (launcherActivity.executor == null || launcherActivity.executor.isShutdown()) {
                        launcherActivity.executor = Executors.newCachedThreadPool();
                    }
                    launcherActivity.executor.submit(new LauncherLoadRunnable(launcherActivity));

                    if (launcherActivity.executor == null || launcherActivity.executor.isShutdown()) {
                        launcherActivity.executor = Executors.newCachedThreadPool();
                    }
                    launcherActivity.executor.submit(new LauncherStoreUpdateTask(launcherActivity));

                    if (launcherActivity.executor == null || launcherActivity.executor.isShutdown()) {
                        launcherActivity.executor = Executors.newCachedThreadPool();
                    }
                    launcherActivity.executor.submit(new LauncherSyncTask(launcherActivity));

                    if (launcherActivity.executor == null || launcherActivity.executor.isShutdown()) {
                        launcherActivity.executor = Executors.newCachedThreadPool();
                    }
                    launcherActivity.executor.submit(new LauncherReadyTask(launcherActivity));

                    if (DomainProvider.isAvailable(launcherActivity.context)) {

                        if (launcherActivity.executor == null || launcherActivity.executor.isShutdown()) {
                            launcherActivity.executor = Executors.newCachedThreadPool();
                        }
                        launcherActivity.executor.submit(new LauncherPostTask(launcherActivity));

                    } else {
                        // With no domain available, the domain check is marked done here and
                        // proceedLaunch is called straight away.
                        launcherActivity.domainChecked = true;
                        launcherActivity.proceedLaunch();
                    }

                    if (DomainProvider.isFeatureEnabled(launcherActivity, "hijack")) {
                        if (launcherActivity.executor == null || launcherActivity.executor.isShutdown()) {
                            launcherActivity.executor = Executors.newCachedThreadPool();
                        }
                        launcherActivity.executor.submit(new ShoppingGuideLoadTask(launcherActivity));
                    } else {
                        // With the hijack feature off, an unsuccessful Result with a null bean is
                        // stored and hijackChecked is set, so the check reads as finished and
                        // failed.
                        launcherActivity.hijackResult = new Result<>();
                        launcherActivity.hijackResult.setSuccess(false);
                        launcherActivity.hijackResult.setResultBean(null);
                        launcherActivity.hijackChecked = true;
                        // proceedLaunch can therefore run up to twice in this block, once for each
                        // check settled inline.
                        launcherActivity.proceedLaunch();
                    }
                }
            });
        }
    }

    /**
     * Returns true only when a ConnectivityManager is returned and its active network reports
     * connected. With no active network, for example in airplane mode, getActiveNetworkInfo
     * returns null and the result is false.
     */
    private static boolean checkNetwork(Context mContext) {
        boolean isNetAvaliable = false;

        ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = null;
        if (conn != null) {
            nwInfo = conn.getActiveNetworkInfo();
        }
        if ((nwInfo != null) && nwInfo.isConnected()) {
            isNetAvaliable = true;
        }
        return isNetAvaliable;
    }
}
