/*
 * Confirms the registration notice. Without a 4G network it opens the telecom register dialog for
 * the carrier. With one it shows a loading dialog and submits a MobileRegisterRunnable to the
 * activity's executor. Either way, the notice dialog is then dismissed and its field cleared.
 */
package app.checkout;

import android.content.Context;
import android.view.View;

import com.caldenor.apt.priviren.R;
import com.caldenor.prisaria.PubuLoginActivity;
import com.caldenor.member.LoginType;

import app.util.BugReportLogger;
import app.util.DeviceInfo;
import app.prisaria.listeners.MobileRegisterRunnable;
import telco.CarrierService;

public class LoginClickListener implements View.OnClickListener {
  public final AccountDialogs dialogs;
  public final AccountDialogs.RegisterNoticeListener callback;

  public LoginClickListener(AccountDialogs dialogs, AccountDialogs.RegisterNoticeListener _callback) {
    this.dialogs = dialogs;
    this.callback = _callback;
  }

  @Override
  public void onClick(View v) {
    // callback must be a MobileRegisterCallback, which supplies the activity,
    // context and carrier used below.
    MobileRegisterCallback holder = (MobileRegisterCallback) callback;
    PubuLoginActivity activity = holder.activity;
    Context context = holder.context;
    CarrierService carrier = holder.carrier;
    boolean is4GNet = DeviceInfo.is4GNet(context);
    // Logged before branching, so each click leaves one entry that shows the network state and
    // member type behind the path taken.
    BugReportLogger.log(context, "user", "UMobileRegister is4GNet " + is4GNet + " loginType " + carrier.getMemberType().toString());
    if (!is4GNet) {
      activity.showTelecomRegister(context, carrier);
    } else {
      // Register over the mobile network in the background
      LoginType loginType = carrier.getMemberType();
      activity.loadingDialog.createDialog(activity, activity.getResources().getString(R.string.loading));
      activity.loadingDialog.showDialog();
      // ensureExecutor is called before executor is read for the submit.
      activity.ensureExecutor();
      activity.executor.submit(new MobileRegisterRunnable(activity, carrier, context, loginType));
    }
    // The notice closes only after the next dialog has been requested. noticeDialog must be set,
    // or this line throws.
    dialogs.noticeDialog.dismiss();
    dialogs.noticeDialog = null;
  }
}
