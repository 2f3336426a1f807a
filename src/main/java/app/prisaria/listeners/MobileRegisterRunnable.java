/*
 * Fetches the mobile number suffix from the carrier service on the calling thread. It then moves
 * to the UI thread, where it dismisses the loading dialog, logs the value and picks the next
 * registration step.
 */
package app.prisaria.listeners;

import android.content.Context;

import app.util.BugReportLogger;
import com.caldenor.prisaria.PubuLoginActivity;
import com.caldenor.member.LoginType;
import telco.CarrierService;

import java.util.Objects;

public class MobileRegisterRunnable implements Runnable {
  public final PubuLoginActivity activity;
  public final CarrierService helper;
  public final Context context;
  public final LoginType memberInfo;

  public MobileRegisterRunnable(PubuLoginActivity activity, CarrierService helper, Context context, LoginType memberInfo) {
    this.activity = activity;
    this.helper = helper;
    this.context = context;
    this.memberInfo = memberInfo;
  }

  @Override
  public void run() {
    String msisdn = helper.getServiceSuffix();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.loadingDialog.dismissDialog();
        BugReportLogger.logToFileAsync(context, "user", "UMobileRegister get Msisdn :" + msisdn);
        // A null or empty value falls back to telecom registration. Otherwise a value such as 123
        // becomes +123, which toLoginEmail turns into the id for the nickname and password dialog.
        if (msisdn == null || msisdn.equals("")) {
          activity.showTelecomRegister(context, helper);
          return;
        }
        String id = "+" + msisdn;
        Objects.requireNonNull(activity);
        activity.showSetNicknamePasswordDialog(context, helper.toLoginEmail(id), memberInfo);
      }
    });
  }
}
