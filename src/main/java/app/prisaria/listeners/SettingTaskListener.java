/*
 * On click, dismisses the settings alertDialog and then starts a new SendPasswordEmailTask for the
 * settings activity.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.SendPasswordEmailTask;
import com.caldenor.prisaria.SettingActivity;

public class SettingTaskListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public SettingTaskListener(SettingActivity activity) {
        settingActivity = activity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.alertDialog.dismiss();
        // A fresh task is built on each click because an AsyncTask can execute only once; errors
        // are printed and ignored.
        try {
            SendPasswordEmailTask task = new SendPasswordEmailTask(settingActivity);
            task.execute();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
