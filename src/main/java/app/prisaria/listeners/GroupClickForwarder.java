/*
 * Forwards a click to another view group by calling performClick on it, so that group's own
 * listener runs. The activity argument is accepted but not stored.
 */
package app.prisaria.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.caldenor.prisaria.SubscribeChannelActivity;

public class GroupClickForwarder implements View.OnClickListener {
  public final ViewGroup toGroup;

  public GroupClickForwarder(SubscribeChannelActivity activity, ViewGroup toGroup) {
    this.toGroup = toGroup;
  }

  @Override
  public void onClick(View v) {
    toGroup.performClick();
  }
}
