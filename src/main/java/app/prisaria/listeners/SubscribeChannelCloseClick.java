/*
 * Close button handler that finishes the subscribe channel activity without setting a result.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.SubscribeChannelActivity;

public class SubscribeChannelCloseClick implements View.OnClickListener {
  public final SubscribeChannelActivity activity;

  public SubscribeChannelCloseClick(SubscribeChannelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
