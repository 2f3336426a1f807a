/*
 * Dialog button handler that opens the system location source settings screen from the LBS map
 * fragment, using the platform settings intent action.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final LbsMapFragment fragment;

    public LocationSettingsClickListener(LbsMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
