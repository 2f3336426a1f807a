/*
 * Reports a failed Google API client connection on the login screen by showing a dialog through
 * the shared DialogManager. The dialog has an error title, a no-connection message and an OK
 * button, all built from string resources.
 */
package app.prisaria.listeners;

import android.content.Context;

import com.example.pubushow.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.caldenor.prisaria.PubuLoginActivity;
import app.util.DialogManager;

public class LoginConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    public final PubuLoginActivity activity;
    public LoginConnectionFailedListener(PubuLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        DialogManager dialogManager = DialogManager.getInstance();
        Context context = activity.context;
        // The title and message come from this app's R and the OK label from a library R; the
        // three trailing nulls fill the remaining showDialog arguments.
        dialogManager.showDialog(context, context.getResources().getString(R.string.error1),
                activity.context.getResources().getString(R.string.GoogleNoConnectionError),
                activity.context.getResources().getString(com.caldenor.apt.priviren.R.string.OK), null, null, null);
    }
}
