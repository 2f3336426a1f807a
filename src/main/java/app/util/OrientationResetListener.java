/*
 * When a dialog is dismissed, releases any orientation lock by setting the activity's requested
 * orientation back to unspecified; the stored context must be an Activity or the cast throws.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

public class OrientationResetListener implements DialogInterface.OnDismissListener {

    public final Context context;

    public OrientationResetListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
