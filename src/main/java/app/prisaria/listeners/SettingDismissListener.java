/*
 * Click handler that dismisses the settings activity's passwordInputDialog, whichever dialog that
 * field holds at click time.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.SettingActivity;

public class SettingDismissListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public SettingDismissListener(SettingActivity activity) {
        settingActivity = activity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.passwordInputDialog.dismiss();
    }
}
