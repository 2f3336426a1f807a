/*
 * Launcher start-up step: it builds a ContentRepository from the domain provider and requests the
 * buffet and the retail category series for "407". It then marks storeUpdated and calls
 * tryStartPage.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.LauncherActivity;

import elmetec.ContentRepository;
import app.network.DomainProvider;

public class LauncherStoreUpdateTask implements Runnable {
    public final LauncherActivity launcherActivity;

    public LauncherStoreUpdateTask(LauncherActivity launcherActivity) {
        this.launcherActivity = launcherActivity;
    }

    @Override
    public void run() {

        ContentRepository repository = new ContentRepository(DomainProvider.getInstance(this.launcherActivity.context));
        repository.getBuffetCategorySeries(this.launcherActivity.context, "407");
        repository.getRetailCategorySeries(this.launcherActivity.context, "407");

        // The flag is set before tryStartPage, so that call sees this step as done.
        this.launcherActivity.storeUpdated = true;
        this.launcherActivity.tryStartPage();
    }
}
