/*
 * Opens the launcher's launchTarget, which is read when run is called, not when the runnable is
 * created.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.LauncherActivity;

public class LauncherStartRunnable implements Runnable {
    public final LauncherActivity activity;

    public LauncherStartRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openTarget(activity.launchTarget);
    }
}
