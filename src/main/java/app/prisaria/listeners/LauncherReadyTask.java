package app.prisaria.listeners;

import elmetec.ContentRepository;
import app.network.DomainProvider;
import com.caldenor.prisaria.LauncherActivity;

/**
 * Initializes ContentRepository, sets mAdStatus=true, then calls checkDisclaimer().
 */
public class LauncherReadyTask implements Runnable {
    private final LauncherActivity activity;

    public LauncherReadyTask(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContentRepository contentRepository = new ContentRepository(DomainProvider.getDomainKey(activity.mContext));
        // The retail and buffet new-book lists are fetched (once) before mAdStatus is set, so
        // checkDisclaimer sees the repository prepared.
        contentRepository.getRetailNewBooks(activity.mContext);
        contentRepository.getBuffetNewBooks(activity.mContext);
        activity.mAdStatus = true;
        activity.checkDisclaimer();
    }
}
