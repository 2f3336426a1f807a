/*
 * Click handler that asks SubscribeManager's shared instance to show the unsubscribe confirmation,
 * passing the member center's app context.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.MemberCenterActivity;

import account.SubscribeManager;

public class MemberCenterClearListener implements View.OnClickListener {
    public final MemberCenterActivity activity;

    public MemberCenterClearListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SubscribeManager.instance.showUnsubscribeConfirm(activity.appContext);
    }
}
