/*
 * Click handler that opens the system details screen for this app's own package, where the user
 * can change its permissions by hand.
 */
package app.access;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class AppSettingsClickListener implements View.OnClickListener {
    public final Activity activity;

    public AppSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Skipping the launch when nothing resolves avoids an ActivityNotFoundException on a
        // device that lacks this settings screen.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
