/*
 * Checks whether the category cache is fresh and whether cached categories load. If either fails,
 * it starts a new CategoryRefreshRunnable thread for the activity. Any earlier worker thread that
 * is still alive is interrupted first, and the new thread replaces it in activity.workerThread.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;

import elmetec.CategoryCache;
import app.network.DomainProvider;
import app.text.StringBuilderUtil;

/**
 * Restarts the category loading thread of MainActivity when no fresh cached category data is available.
 */
public class MainLoadRunnable implements Runnable {
    public final MainActivity activity;

    public MainLoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CategoryCache categoryCache = new CategoryCache(DomainProvider.getDomain(activity));
        StringBuilder keyBuilder = new StringBuilder();
        StringBuilderUtil.appendAll(keyBuilder, categoryCache.prefix, "_", "bookbuffetcategory", "_");
        // The freshness key is the cache prefix followed by "_bookbuffetcategory_loadingtime".
        String loadingTimeKey = keyBuilder.append("loadingtime").toString();
        Object cachedAds = categoryCache.isCacheFresh(activity, System.currentTimeMillis(), loadingTimeKey)
                ? categoryCache.cacheStore.loadBookCategories(activity) : null;
        if (cachedAds == null) {
            Thread categoryThread = activity.workerThread;
            if (categoryThread != null && categoryThread.isAlive()) {
                activity.workerThread.interrupt();
            }
            (activity.workerThread = new Thread(new CategoryRefreshRunnable(activity))).start();
        }
    }
}
