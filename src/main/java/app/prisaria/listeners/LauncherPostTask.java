/*
 * The fetchCategories call is made before the status flag is set, so checkDisclaimer only sees
 * mDrmStatus true once that call has returned.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.LauncherActivity;

/**
 * Runs post-initialization, then sets mDrmStatus=true and calls checkDisclaimer().
 */
public class LauncherPostTask implements Runnable {
    private final LauncherActivity activity;

    public LauncherPostTask(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new app.digest.DigestCategoryStore(activity.mContext, 11).fetchCategories(null);
        activity.mDrmStatus = Boolean.TRUE;
        activity.checkDisclaimer();
    }
}
