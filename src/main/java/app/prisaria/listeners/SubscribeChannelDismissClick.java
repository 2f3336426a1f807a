/*
 * Click listener that only dismisses the subscribe channel activity's logout prompt dialog; it
 * launches nothing and leaves the activity open.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.SubscribeChannelActivity;

public class SubscribeChannelDismissClick implements View.OnClickListener {
    public final SubscribeChannelActivity activity;

    public SubscribeChannelDismissClick(SubscribeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.logoutPromptDialog.dismiss();
    }
}
