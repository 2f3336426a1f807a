/*
 * Click listener that only dismisses ReferRecordActivity's dialog; unlike the subscribe listener,
 * it neither starts nor finishes an activity.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.ReferRecordActivity;

public class ReferRecordDismissListener implements View.OnClickListener
{
    public final ReferRecordActivity referActivity;

    public ReferRecordDismissListener(ReferRecordActivity referActivity)
    {
        this.referActivity = referActivity;
    }

    public void onClick(View paramView)
    {
        this.referActivity.dialog.dismiss();
    }
}
