/*
 * Routes a click by connectivity first and login state second; the offline path logs the click and
 * picks a bookcase menu item based on whether the MyContent domain feature is enabled.
 */
package app.prisaria.listeners;

import android.view.View;

import app.account.LoginManager;
import app.network.DomainProvider;
import app.util.BugReportLogger;
import app.util.NetworkChecker;
import com.caldenor.prisaria.LoginActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity;

import java.util.Objects;

/**
 * Handles the main bookcase click: when the network check passes, opens
 * MemberCenter if logged in or LoginActivity otherwise; when it fails,
 * switches to the bookcase menu item and closes the sliding menu.
 */
public class MainBookcaseClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public MainBookcaseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (NetworkChecker.getInstance().isConnected(activity.appContext)) {
            if (LoginManager.getInstance().hasLoginInfo(activity.appContext)) {
                // The second argument differs per target: 100 when opening the member center, 200
                // when opening login.
                activity.launchActivityForResult(PubuMemberCenterActivity.class, 100);
            } else {
                activity.launchActivityForResult(LoginActivity.class, 200);
            }
        } else {
            final MainActivity mainActivity2 = activity;
            Objects.requireNonNull(mainActivity2);
            // The offline click is logged with DomainProvider's status tag before the menu switch.
            BugReportLogger.logToFileAsync(mainActivity2, "user", "testBookcase mainActivityGotoBookcase " + DomainProvider.statusTag);

            // Offline, item 23 is chosen when MyContent is enabled and item 10 otherwise; both
            // paths close the sliding menu only if it exists.
            if (DomainProvider.isEnabled(activity.appContext, "MyContent")) {
                activity.selectMenuItem(23, false);
                if (activity.slidingMenu != null) {
                    activity.slidingMenu.closeMenu();
                }
            } else {
                activity.selectMenuItem(10, false);
                if (activity.slidingMenu != null) {
                    activity.slidingMenu.closeMenu();
                }
            }
        }
    }

}
