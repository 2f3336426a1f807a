package app.core.ui;

import app.core.auth.TokenValidator;
import com.caldenor.prisaria.MemberCenterActivity;

import java.util.HashMap;

/**
 * Starts the member centre's background task with the given parameters once the token check is
 * done. The task runs either way: without a fresh token its sync restores the saved one.
 */
public class MemberSyncTokenCallback implements TokenValidator.Callback {
    public final MemberCenterActivity activity;
    public final HashMap<String, String> params;

    public MemberSyncTokenCallback(MemberCenterActivity activity, HashMap<String, String> params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onTokenChecked(boolean valid) {
        activity.new BackgroundTask().runTask(params);
    }
}
