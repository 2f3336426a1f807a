/*
 * Forwards any click on the view it is set on to the stored ViewGroup by calling performClick, so
 * that the group's click handling runs. The activity passed in is not kept.
 */
package app.prisaria.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.caldenor.prisaria.SubscribeChannelActivity;

public class ViewGroupClickForwarder implements View.OnClickListener {

    public final ViewGroup viewGroup;

    public ViewGroupClickForwarder(SubscribeChannelActivity activity, ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public void onClick(View v) {
        viewGroup.performClick();
    }
}
