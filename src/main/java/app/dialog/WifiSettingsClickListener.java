/*
 * Closes the activity's alertDialog, then opens the system wireless settings screen with request
 * code 0, so the activity's onActivityResult receives code 0 when the user comes back.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import com.caldenor.base.BaseGlobalActivity;

public class WifiSettingsClickListener implements View.OnClickListener {
    public final BaseGlobalActivity activity;

    public WifiSettingsClickListener(BaseGlobalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.alertDialog.dismiss();
        activity.startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
    }
}
