/*
 * Runnable that queries the subscription manager's hasValidPermission, then on the UI thread
 * closes the progress dialog and has the ad manager show one of two prompts. A false result shows
 * the subscribe result prompt with code 4, false and a ChannelSelectListener. A true result shows
 * the permission prompt with code 18, an empty string and a SubscribeChannelPhoneCallback, whose
 * onContinue subscribes with the stored phone number.
 */
package app.prisaria.listeners;

import androidx.fragment.app.FragmentActivity;

import app.util.ProgressDialogHelper;
import com.caldenor.prisaria.SubscribeChannelActivity;

public class SubscribeChannelLoginTask implements Runnable {
    public final SubscribeChannelActivity subscribeActivity;
    public final ProgressDialogHelper callback;
    public final FragmentActivity fragmentActivity;

    public SubscribeChannelLoginTask(SubscribeChannelActivity subscribeActivity, ProgressDialogHelper callback, FragmentActivity fragmentActivity) {
        this.subscribeActivity = subscribeActivity;
        this.callback = callback;
        this.fragmentActivity = fragmentActivity;
    }

    @Override
    public void run() {
        // The permission check (a network call) runs on the thread that runs this task; true leads
        // to the expired-subscription prompt, as in SubscribeCheckTask.
        Boolean loggedIn = this.subscribeActivity.subscriptionManager.hasValidPermission();
        // The dialog and prompts are shown through runOnUiThread, and loggedIn is captured from
        // the outer run as an effectively final local.
        this.subscribeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SubscribeChannelLoginTask.this.callback.dismissDialog();

                if (!loggedIn) {
                    SubscribeChannelLoginTask.this.subscribeActivity.adManager.showSubscribeResult(
                            SubscribeChannelLoginTask.this.subscribeActivity.context,
                            4,
                            false,
                            new ChannelSelectListener(subscribeActivity)
                    );
                } else {
                    SubscribeChannelLoginTask.this.subscribeActivity.adManager.showSubscribePermission(
                            18,
                            SubscribeChannelLoginTask.this.subscribeActivity.context,
                            "",
                            new SubscribeChannelPhoneCallback(subscribeActivity, fragmentActivity)
                    );
                }
            }
        });
    }
}
