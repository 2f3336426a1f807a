/*
 * Refreshes category data for the launcher's domain, stores it on the activity and then calls
 * checkStartReady. checkStartReady is also called when the parent control load finishes.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.LauncherActivity;

import elmetec.CategoryCache;
import app.network.DomainProvider;

/**
 * Loads the category data for LauncherActivity and reports completion.
 */
public class LauncherLoadRunnable implements Runnable {
    public final LauncherActivity activity;

    public LauncherLoadRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CategoryCache categoryCache = new CategoryCache(DomainProvider.getDomain(activity.context));
        activity.categoryData = categoryCache.refreshCategories(activity.context, true);
        activity.checkStartReady();
    }
}
