/*
 * OK handler for the logout prompt. It first logs the user out through LoginManager, passing the
 * manager's own context, and then dismisses the subscribe activity's logoutPromptDialog. Finally
 * it asks the subscription manager to show the phone dialog for the fragment activity and context
 * given at construction.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.account.LoginManager;
import com.caldenor.prisaria.SubscribeChannelActivity;

public class SubscribeChannelOkListener implements View.OnClickListener {
    public final SubscribeChannelActivity subscribeActivity;
    public final FragmentActivity fragmentActivity;
    public final Context context;

    public SubscribeChannelOkListener(SubscribeChannelActivity subscribeActivity, FragmentActivity fragmentActivity, Context context) {
        this.subscribeActivity = subscribeActivity;
        this.fragmentActivity = fragmentActivity;

        this.context = context;
    }

    @Override
    public void onClick(View v) {
        LoginManager loginManager = LoginManager.getInstance();
        // The logout call uses LoginManager's context field, not the context held by this
        // listener.
        loginManager.logout(loginManager.context);

        this.subscribeActivity.logoutPromptDialog.dismiss();
        this.subscribeActivity.subscriptionManager.showPhoneDialog(this.fragmentActivity, this.context);
    }
}
