/*
 * Answers the subscription permission dialog. Choosing later stores the
 * tstar_subscribe_expired_alert flag, so SubscribeCheckTask no longer shows the dialog; continuing
 * opens SubscribeChannelActivity from the given activity.
 */
package app.prisaria.listeners;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import app.network.PreferenceStore;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.SubscribeChannelActivity;
import dialog.SubscribeDialogs;

public class SubscribeDialogCallback implements SubscribeDialogs.SubscribePermissionCallback {
    public final MainActivity mainActivity;
    public final Activity activity;

    public SubscribeDialogCallback(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    @Override
    public void onLater() {
        // 記錄已顯示過訂閱失效彈窗
        SharedPreferences sp = PreferenceStore.sharedPreferences;
        if (sp != null) {
            // commit() writes synchronously; when no shared preferences are loaded the flag is not
            // saved, so the dialog can appear again.
            sp.edit().putBoolean("tstar_subscribe_expired_alert", true).commit();
        }
    }

    @Override
    public void onContinue() {
        Intent intent = new Intent(activity, SubscribeChannelActivity.class);
        activity.startActivity(intent);
    }
}
