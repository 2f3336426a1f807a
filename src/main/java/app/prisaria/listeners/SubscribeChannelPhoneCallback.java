/*
 * Permission prompt callback: onContinue reads the stored phone number preference and starts a
 * subscription with both the number and its masked form from AppUtils.maskNumber, while onLater
 * does nothing.
 */
package app.prisaria.listeners;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import app.network.PreferenceStore;
import app.util.AppUtils;
import com.caldenor.prisaria.SubscribeChannelActivity;
import dialog.SubscribeDialogs;

public class SubscribeChannelPhoneCallback implements SubscribeDialogs.SubscribePermissionCallback {
    public final SubscribeChannelActivity subscribeActivity;
    public final FragmentActivity fragmentActivity;

    public SubscribeChannelPhoneCallback(SubscribeChannelActivity subscribeActivity, FragmentActivity fragmentActivity) {
        this.subscribeActivity = subscribeActivity;
        this.fragmentActivity = fragmentActivity;
    }

    @Override
    public void onContinue() {
        // The new PreferenceStore object is discarded. What is used is the static
        // PreferenceStore.preferences, which can still be null and is handled below.
        new PreferenceStore(this.subscribeActivity.context);
        SharedPreferences preferences = PreferenceStore.preferences;
        String fallback = null;
        String tstarPhoneNum;

        // A null store or a missing key both yield "" here, while a stored value such as "12345"
        // is read a second time and passed through unchanged.
        if ((preferences == null ? null : preferences.getString("tstarPhoneNum", null)) == null) {
            tstarPhoneNum = "";
        } else {
            SharedPreferences currentPreferences = PreferenceStore.preferences;
            tstarPhoneNum = currentPreferences != null ? currentPreferences.getString("tstarPhoneNum", null) : fallback;
        }

        SubscribeChannelActivity activity = this.subscribeActivity;
        activity.subscriptionManager.subscribe(
                fragmentActivity,
                activity.context,
                tstarPhoneNum,
                AppUtils.maskNumber(tstarPhoneNum)
        );
    }

    @Override
    public void onLater() {
    }
}
