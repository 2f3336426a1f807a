/*
 * On click, dismisses the dialog and asks the presenter's permission checker whether result grants
 * permission, with false when there is no checker. It then records the policy as not agreed for
 * minPoints and passes the outcome to a new MemberCenterResultCallback built from the activity,
 * context, host activity and handler.
 */
package member.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.memberui.MemberCenterPresenter;
import app.memberui.PermissionChecker;
import app.network.GtInfoPrefs;

import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity;
import com.caldenor.network.Result;

public final class MemberCenterDialogListener implements View.OnClickListener {

  public final AlertDialog dialog;

  public final PubuMemberCenterActivity activity;

  public final Context context;

  public final String minPoints;

  public final Result result;

  public final Activity hostActivity;

  public final Handler callbackHandler;

  public MemberCenterDialogListener(
      AlertDialog dialog,
      PubuMemberCenterActivity activity,
      Context context,
      String minPoints,
      Result result,
      Activity hostActivity,
      Handler callbackHandler
  ) {

    this.dialog = dialog;
    this.activity = activity;
    this.context = context;
    this.minPoints = minPoints;
    this.result = result;
    this.hostActivity = hostActivity;
    this.callbackHandler = callbackHandler;
  }

  @Override
  public final void onClick(View v) {

    AlertDialog dialog = this.dialog;
    PubuMemberCenterActivity activity = this.activity;
    Context context = this.context;
    String minPoints = this.minPoints;
    Result result = this.result;
    Activity hostActivity = this.hostActivity;
    Handler callbackHandler = this.callbackHandler;

    // The dialog is dismissed before any check, so it closes even if a later step throws.
    dialog.dismiss();
    MemberCenterPresenter presenter = activity.presenter;
    MemberCenterResultCallback callback =
        new MemberCenterResultCallback(activity, context, hostActivity, callbackHandler);
    PermissionChecker validator = presenter.buffer;
    // A null buffer gives false, and the callback still runs with that value.
    boolean valid = validator != null ? validator.hasPermission(result) : false;
    // Called with minPoints and false on every click, whatever the check returned, and before the
    // callback runs.
    new GtInfoPrefs(context).setPolicyAgreed(minPoints, false);
    callback.onResult(valid);
  }
}
