/*
 * Checks in the background whether the login flow reports valid permission. On the UI thread it
 * then shows the subscription permission dialog, but only if that check is true and no earlier
 * alert is recorded in shared preferences.
 */
package app.prisaria.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import account.TstarLoginFlow;
import app.network.PreferenceStore;
import com.caldenor.prisaria.MainActivity;

public class SubscribeCheckTask extends AsyncTask<Void, Void, Boolean> {
    public final MainActivity mainActivity;
    public final TstarLoginFlow checker;
    public final Context context;
    public final Activity hostActivity;

    public SubscribeCheckTask(MainActivity mainActivity, TstarLoginFlow checker, Context context, Activity hostActivity) {
        this.mainActivity = mainActivity;
        this.checker = checker;
        this.context = context;
        this.hostActivity = hostActivity;
    }

    @Override
    public Boolean doInBackground(Void[] params) {
        return checker.hasValidPermission();
    }

    @Override
    public void onPostExecute(Boolean result) {
        // 避免重複顯示訂閱失效彈窗：判斷是否有出彈紀錄
        Boolean hasPopup = false;
        // The new PreferenceStore is not kept; the static PreferenceStore.sharedPreferences field
        // is read right after it.
        new PreferenceStore(context);
        SharedPreferences sp = PreferenceStore.sharedPreferences;
        if (sp == null) {
            hasPopup = false;
        } else {
            hasPopup = sp.getBoolean("tstar_subscribe_expired_alert", false); // 沒有紀錄則是預設 false
        }

        if (result && !hasPopup) {
            // The code 18 and the empty string are passed through as given;
            // SubscribeDialogCallback records the alert when the user chooses later.
            mainActivity.reportManager.showSubscribePermission(18, mainActivity, "", new SubscribeDialogCallback(mainActivity, hostActivity));
        }
    }
}
