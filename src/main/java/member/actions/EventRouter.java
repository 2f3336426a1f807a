/*
 * Receives string keys from CallbackRegistry and routes them to one of two activities chosen by
 * the constructor: type 0 for the member center, 1 for the login activity. In the member center,
 * only "permission_set" acts, sending a message with what set to 1 to the activity's handler. In
 * the login activity, "gt_cancel_iab" finishes it, while "gt_facebook" and "permission_set" check
 * the login and the stored permission setting. Other keys, and null, are ignored.
 */
package member.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import app.account.LoginManager;
import app.player.TaskRunnable2;
import app.priviren.util.CallbackRegistry;

import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity;
import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.priviren.PriviRenLoginActivity;
import com.caldenor.member.LoginType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EventRouter implements CallbackRegistry.OnMessageListener {

  public final int type;

  public final Object target;

  public EventRouter(PubuMemberCenterActivity activity) {

    type = 0;
    target = activity;
  }

  public EventRouter(PriviRenLoginActivity activity) {

    type = 1;
    target = activity;
  }

  @Override
  public final void onMessage(String key) {

    Object target = this.target;

    // Any type other than 0 is treated as the login activity; the constructors set only 0 and 1.
    switch (type) {

      case 0: {
        PubuMemberCenterActivity activity = (PubuMemberCenterActivity) target;

        if ("permission_set".equals(key)) {
          Message message = new Message();
          message.what = 1;
          activity.getHandler().sendMessage(message);
        }
        break;
      }

      default: {
        PriviRenLoginActivity activity = (PriviRenLoginActivity) target;

        // A switch on a null String throws NullPointerException, so a null key is ignored here.
        if (key == null) {
          break;
        }
        switch (key) {
          case "gt_cancel_iab":
            activity.finish();
            break;
          case "gt_facebook":
          case "permission_set": {
            Context context = activity.context;
            SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            // Logged in with the "permission" setting at "0" (also the default) gives 2, logged in
            // otherwise gives 1, and not logged in gives 3.
            int permissionState = LoginManager.getInstance().isLoggedIn(context)
                ? "0".equals(preferences.getString("permission", "0")) ? 2 : 1
                : 3;
            // Only state 1 runs TaskRunnable2, on a new single-thread executor; shutdown still
            // lets the submitted task finish. States 2 and 3 open the billing screen only for
            // Google or Facebook logins, and state 3 still reads the account's loginType.
            if (permissionState == 1) {
              ExecutorService service = Executors.newSingleThreadExecutor();
              service.submit(new TaskRunnable2(activity));
              service.shutdown();
            } else if (LoginManager.getInstance().account.loginType == LoginType.GOOGLE
                || LoginManager.getInstance().account.loginType == LoginType.FACEBOOK) {
              activity.dismissLoading();
              activity.startActivity(new Intent(activity, GoogleInAppBillingActivity.class));
            }
            break;
          }
          default:
            break;
        }
        break;
      }
    }
  }
}
