package member.actions;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity;

/**
 * Receives, after the cancel-done dialog, whether the member still holds a running permission,
 * and has the member center reload its data through its handler (what 1, as for
 * "permission_set").
 */
public final class MemberCenterResultCallback {

  public final PubuMemberCenterActivity activity;

  public final Context context;

  public final Activity hostActivity;

  public final Handler callbackHandler;

  public MemberCenterResultCallback(
      PubuMemberCenterActivity activity, Context context, Activity hostActivity, Handler callbackHandler) {
    this.activity = activity;
    this.context = context;
    this.hostActivity = hostActivity;
    this.callbackHandler = callbackHandler;
  }

  public void onResult(boolean hasPermission) {
    // A finishing screen has nothing left to refresh.
    if (hostActivity.isFinishing()) {
      return;
    }
    callbackHandler.sendEmptyMessage(1);
  }
}
