/*
 * Handles the OK button shown after a subscription is cancelled. It closes the dialog and clears
 * the policy agreement stored under text. It then either restarts the policy check or logs the
 * user out. Logging out finishes the member center and clears the cached account, category files
 * and category details. It also reinitializes storage and tracking, signs in with the device, and
 * refreshes permissions.
 */
package app.prisaria.listeners;

import android.app.AlertDialog;
import android.view.View;

import elmetec.CategoryCache;
import app.account.LoginManager;
import app.api.PrisaRiaApi;
import app.api.ServiceApi;
import app.priviren.util.CallbackRegistry;
import app.launch.StorageInitializer;
import app.network.DomainProvider;
import app.util.BugReportLogger;
import app.util.GtRegistration;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.MemberCenterActivity;

import java.util.Objects;

public class LogoutConfirmClick implements View.OnClickListener {
  public final MemberCenterActivity activity;
  public final AlertDialog dialog;
  public final String text;

  public LogoutConfirmClick(MemberCenterActivity activity, AlertDialog dialog, String text) {
    this.activity = activity;
    this.dialog = dialog;
    this.text = text;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    final MemberCenterActivity activity = this.activity;
    // The policy agreement of this min is read before it is reset.
    boolean showPolicyPopup = activity.loginInfo.isPolicyAgreed(text);
    activity.loginInfo.setPolicyAgreed(text, false);
    // When the policy had been agreed, the user goes through the policy check instead of being
    // logged out here, and a MemberCenterLoginCallback is offered to the callback registry.
    if (showPolicyPopup) {
      BaseGlobalActivity.startPolicyCheck(activity.appContext, activity, true, null);
      CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
      MemberCenterLoginCallback loadingListener = new MemberCenterLoginCallback(activity);
      // The listener is added only when no loading listener is registered yet, so listeners do not
      // stack. Either way the method returns without logging out.
      if (callbackRegistry.loadingListeners.size() <= 0) {
        callbackRegistry.loadingListeners.add(loadingListener);
        return;
      }
      return;
    }
    activity.finish();
    LoginManager.getInstance().cachedAccount = "";
    LoginManager.getInstance().logout(LoginManager.getInstance().context);
    // finish() only schedules the activity's end, so the activity and its appContext are still
    // usable for the cleanup that follows.
    CategoryCache.clearCategoryFiles(activity, DomainProvider.getDomain(activity.appContext));
    Objects.requireNonNull(MainApp.instance);
    StorageInitializer.initStorage(activity);
    MainApp.instance.initTracking();
    BugReportLogger.logToFileAsync(activity.appContext, "user", "logout");
    MainApp.crashTag = "";
    MainApp.instance.categoryDetails.clear();
    activity.loginInfo.setMin("");
    GtRegistration.loginWithDevice();
    ServiceApi.getInstance().renewPermissionEndDate(LoginManager.getInstance().accountInfo.userId);
    PrisaRiaApi.getInstance().getPermissions();
  }
}
