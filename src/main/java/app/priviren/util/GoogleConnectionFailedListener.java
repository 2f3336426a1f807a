/*
 * Handles a failed Google API client connection on the login screen. It shows a single OK dialog
 * through the DialogManager singleton, with an error title and a no-connection message taken from
 * resources. The ConnectionResult is never inspected, so every failure cause produces the same
 * dialog.
 */
package app.priviren.util;

import android.app.Activity;

import app.util.DialogManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.caldenor.priviren.PriviRenLoginActivity;
import com.caldenor.library.R;

public final class GoogleConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    public final PriviRenLoginActivity loginActivity;

    public GoogleConnectionFailedListener(PriviRenLoginActivity activity){
        loginActivity=activity;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        Activity activity = loginActivity;
        int i = PriviRenLoginActivity.defaultCode;
        DialogManager.getInstance().showDialog(
                activity, activity.getResources().getString(R.string.error1),
                activity.getResources().getString(R.string.GoogleNoConnectionError),
                activity.getResources().getString(R.string.OK), null, null, null
        );
    }
}
