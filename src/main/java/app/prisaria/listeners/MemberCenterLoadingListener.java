package app.prisaria.listeners;

import app.priviren.util.CallbackRegistry;
import com.caldenor.prisaria.MemberCenterActivity;

/**
 * Registered while the member centre sends the user through the policy login page: when that
 * login reports loading finished, the member centre reloads its account data on the UI thread.
 */
public class MemberCenterLoadingListener implements CallbackRegistry.OnLoadingListener {
    public final MemberCenterActivity activity;

    public MemberCenterLoadingListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (!isLoading) {
            activity.runOnUiThread(activity::loadAccountData);
        }
    }
}
