package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;

import app.network.DomainProvider;
import elmetec.CategoryCache;

/**
 * Body of MainActivity's category refresh thread: fetches the buffet, retail and library
 * categories again (the cache is not forced) and stores them with a new loading time.
 */
public class CategoryRefreshRunnable implements Runnable {
    public final MainActivity activity;

    public CategoryRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new CategoryCache(DomainProvider.getDomain(activity)).refreshCategories(activity, false);
    }
}
