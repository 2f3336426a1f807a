package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.SubscribeChannelActivity;

public class SubscribeChannelCloseClick2 implements View.OnClickListener {
    public final SubscribeChannelActivity activity;

    public SubscribeChannelCloseClick2(SubscribeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the login dialog only; unlike the login click, nothing is launched.
        activity.logoutPromptDialog.dismiss();
    }
}
