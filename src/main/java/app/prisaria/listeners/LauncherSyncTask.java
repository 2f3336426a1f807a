/*
 * Launcher start-up step that fetches channels through a fresh ContentRepository, then sets
 * syncDone and calls tryStartPage, as the other launcher tasks do after their own step.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.LauncherActivity;

import elmetec.ContentRepository;
import app.network.DomainProvider;

public class LauncherSyncTask implements Runnable {
    public final LauncherActivity launcherActivity;

    public LauncherSyncTask(LauncherActivity launcherActivity) {
        this.launcherActivity = launcherActivity;
    }

    @Override
    public void run() {
        new ContentRepository(DomainProvider.getInstance(this.launcherActivity.context))
                .getChannels(this.launcherActivity.context);

        // Set before tryStartPage, so that check counts this step as finished.
        launcherActivity.syncDone = true;
        launcherActivity.tryStartPage();
    }
}
