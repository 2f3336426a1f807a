/*
 * Click listener that dismisses the logout prompt dialog and then starts LoginActivity for a
 * result with request code 600, using the activity's stored context field to build the explicit
 * intent.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.LoginActivity;
import com.caldenor.prisaria.SubscribeChannelActivity;

public class SubscribeChannelLoginClick implements View.OnClickListener {
    public final SubscribeChannelActivity activity;

    public SubscribeChannelLoginClick(SubscribeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.logoutPromptDialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(activity.context, LoginActivity.class);
        activity.startActivityForResult(intent, 600);
    }
}
