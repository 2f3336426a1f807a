/*
 * Click handler that only dismisses the member center's cancel dialog and leaves the activity as
 * it is.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.MemberCenterActivity;

public class MemberCenterDismissClick implements View.OnClickListener {
  public final MemberCenterActivity activity;

  public MemberCenterDismissClick(MemberCenterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.cancelDialog.dismiss();
  }
}
