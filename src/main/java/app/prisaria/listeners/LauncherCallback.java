/*
 * Proxy callback that, whatever the boolean result, hides the launcher's loading state and, when a
 * context was supplied, initializes storage and starts the network check on the activity's
 * executor.
 */
package app.prisaria.listeners;

import android.content.Context;

import app.account.ProxyConfig;
import app.launch.StorageInitializer;
import com.caldenor.prisaria.LauncherActivity;
import com.caldenor.prisaria.MainApp;

import java.util.Objects;
import java.util.concurrent.Executors;

/**
 * Hides the loading state, initializes storage and submits the
 * network check task to the activity's thread pool.
 */
public class LauncherCallback implements ProxyConfig.ProxyCallback {
    private final LauncherActivity activity;
    private final Context context;

    public LauncherCallback(LauncherActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onResult(boolean result) {
        activity.hideLoading();
        Context tempContext = context;
        // A null context skips storage setup and the network check; only the loading state is
        // hidden.
        if (tempContext != null) {
            Objects.requireNonNull(MainApp.instance);
            StorageInitializer.initStorage(tempContext);
            // A missing or shut-down executor is replaced by a new cached thread pool, because
            // submitting to a shut-down executor throws RejectedExecutionException.
            if (activity.executorService == null || activity.executorService.isShutdown()) {
                activity.executorService = Executors.newCachedThreadPool();
            }
            activity.executorService.submit(new NetworkCheckRunnable(activity, tempContext));
        }
    }

}
