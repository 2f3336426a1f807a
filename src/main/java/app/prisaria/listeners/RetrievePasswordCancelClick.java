/*
 * Click handler that only dismisses the settings activity's alertDialog; unlike
 * SettingTaskListener, it starts no task.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.SettingActivity;

public class RetrievePasswordCancelClick implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public RetrievePasswordCancelClick(SettingActivity activity) {
        settingActivity = activity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.alertDialog.dismiss();
    }
}
