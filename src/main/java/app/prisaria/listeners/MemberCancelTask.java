/*
 * Checks whether the subscription can be cancelled and, if it can, calls ServiceApi.subscribe with
 * the stored account, password and service id. Both network calls run on the calling thread. Every
 * dialog change is posted to the UI thread, where the loading dialog is dismissed first. Then
 * either a failure message or a completion dialog is shown, and the completion dialog's OK button
 * runs LogoutConfirmClick.
 */
package app.prisaria.listeners;

import android.app.AlertDialog;
import android.content.Context;

import app.api.ServiceApi;
import app.crop.PubuDialogBuilder;
import app.util.GtRegistration;
import com.caldenor.prisaria.MemberCenterActivity;
import com.caldenor.library.R;
import com.caldenor.network.Result;
import com.caldenor.network.beans.GtCancelableBean;

import java.util.Objects;

public class MemberCancelTask implements Runnable {
  public final MemberCenterActivity activity;

  public MemberCancelTask(MemberCenterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Result<GtCancelableBean> result = ServiceApi.getInstance().checkCancelSubscription(activity.loginInfo.getMin(), activity.loginInfo.getServiceId());
    // A missing result bean counts as cancellable, so the request goes ahead.
    boolean cancellable = result.getResultBean() != null ? result.getResultBean().isCancelSubScription() : true;
    if (!cancellable)
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          activity.loadingDialog.dismissDialog();
          GtRegistration.showStoreCancelFailed(activity.appContext);
        }
      });
    else {
      final String account = activity.loginInfo.getMin();
      String accountMail = account;
      // An empty stored account falls back to the value returned by getMinUrl.
      if (accountMail.equals("")) {
        accountMail = ServiceApi.getInstance().getMinUrl();
      }
      String loginType = activity.loginInfo.getPassword();
      String token = activity.loginInfo.getServiceId();
      final String returnCode = ServiceApi.getInstance().subscribe(accountMail, loginType, token);
      final String accountMailFinal = accountMail;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          activity.loadingDialog.dismissDialog();
          // Return codes 1 and 6 and the empty string show a cancel failure; any other code opens
          // the completion dialog.
          if (returnCode.equals("1") || returnCode.equals("6") || returnCode.equals("") || returnCode == null) {
            GtRegistration.showCancelFailed(activity.appContext);
          } else {
            Context context = activity.appContext;
            Objects.requireNonNull(activity);
            PubuDialogBuilder builder = new PubuDialogBuilder(context);
            AlertDialog dialog = builder.create();
            builder.setTitle(context.getString(R.string.gtCancelDone));
            builder.setMessage(context.getString(R.string.gtCancelDoneMessage));
            // LogoutConfirmClick receives the dialog shown here, so its click can dismiss it. The
            // account used for the request becomes the key whose policy agreement is cleared.
            builder.setOkButton(context.getString(com.caldenor.apt.priviren.R.string.OK), new LogoutConfirmClick(activity, dialog, accountMailFinal));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
          }
        }
      });
    }
  }
}
