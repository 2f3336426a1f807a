/*
 * Schedules the launcher's retryRunnable on the launcher's handler 100 ms after this runnable
 * runs, instead of running it immediately.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.LauncherActivity;

public class DelayedLauncherRunnable implements Runnable {
    public final LauncherActivity launcherActivity;

    public DelayedLauncherRunnable(LauncherActivity activity) {
        launcherActivity = activity;
    }

    @Override
    public void run() {
        launcherActivity.handler.postDelayed(launcherActivity.retryRunnable, 100);
    }
}
