/*
 * Loading-state listener for the member center: when loading ends it posts loadAccountData to the
 * activity's UI thread, and it ignores the start of loading.
 */
package app.prisaria.listeners;

import app.priviren.util.CallbackRegistry;
import com.caldenor.prisaria.MemberCenterActivity;

public class MemberCenterLoginCallback implements CallbackRegistry.OnLoadingListener {
    public final MemberCenterActivity activity;
    public MemberCenterLoginCallback(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (!isLoading) {
            Runnable uiMethod = new Runnable() {
                @Override
                public void run() {
                    // Reloads the account data, which updates the member state and then the view.
                    activity.loadAccountData();
                }
            };
            // runOnUiThread makes the reload run on the UI thread, whichever thread reported the
            // change.
            activity.runOnUiThread(uiMethod);
        }
    }
}
