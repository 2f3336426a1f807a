package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.SubscribeChannelActivity;

public class SubscribeChannelLogoutCancelClick implements View.OnClickListener {
    public final SubscribeChannelActivity activity;

    public SubscribeChannelLogoutCancelClick(SubscribeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the logout prompt only; unlike its OK button, nothing is launched.
        activity.logoutPromptDialog.dismiss();
    }
}
