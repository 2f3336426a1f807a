/*
 * Dialog button handler that dismisses ReferRecordActivity's dialog, starts
 * SubscribeChannelActivity for a result with request code 100, and then finishes the refer record
 * screen.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.ReferRecordActivity;
import com.caldenor.prisaria.SubscribeChannelActivity;

public class ReferRecordSubscribeClickListener implements View.OnClickListener
{
    public final ReferRecordActivity referActivity;

    public ReferRecordSubscribeClickListener(ReferRecordActivity referActivity)
    {
        this.referActivity = referActivity;
    }

    public void onClick(View paramView)
    {
        // The dialog is dismissed first, so its window is not left attached when the activity
        // finishes below.
        this.referActivity.dialog.dismiss();

        Intent intent = new Intent();
        intent.setClass(this.referActivity, SubscribeChannelActivity.class);
        this.referActivity.startActivityForResult(intent, 100);
        this.referActivity.finish();
    }
}
