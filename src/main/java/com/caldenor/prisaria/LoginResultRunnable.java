/*
 * Runs on the UI thread with the integer result of one background login attempt and turns it into
 * feedback on screen. It first dismisses the loading dialog. For results 0 and 4 it then refreshes
 * the session, saves the chosen library when the library form is showing, and starts fetching the
 * chosen digest categories. Unless all permissions are denied while login info exists, it finally
 * shows a message for the code: a toast for 0 and 4, a dialog with a change-location button for 1,
 * 10, 12 and 15, and a plain error alert for any other code.
 */
package com.caldenor.prisaria;

import android.content.Context;
import android.view.View;

import com.caldenor.beans.CommonBean;
import com.caldenor.member.LoginType;
import com.caldenor.network.NetworkClient;

import app.account.LoginManager;
import app.prisaria.listeners.LoginCancelListener;
import app.prisaria.listeners.LoginResultCallback;
import notify.LoginPresenter;
import notify.LoginView;
import notify.LoginController;
import app.util.BugReportLogger;
import app.util.DialogManager;
import app.util.ToastUtils;

public class LoginResultRunnable implements Runnable {
    /**
     * The job that produced the result; its activity, login type and MY-option flag decide which
     * follow-up steps run here.
     */
    public final LoginRunnable loginRunnable;
    /**
     * Code returned by loginWithAccount; 0 and 4 take the session-refresh path, and every other
     * value only produces a message.
     */
    public final int resultCode;

    public LoginResultRunnable(LoginRunnable loginRunnable, int resultCode) {
        this.loginRunnable = loginRunnable;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        // Dismissed before any branch, so every outcome, including the early return below, leaves
        // no loading dialog on screen.
        loginRunnable.activity.loadingDialog.dismissDialog();
        if (resultCode == 0 || resultCode == 4) {
            LoginManager.getInstance().loginService.refreshSession();
            LoginType loginType = loginRunnable.loginType;
            boolean isCarrierLogin = loginType == LoginType.UMOBILE || loginType == LoginType.CELCOM || loginType == LoginType.DIGI;
            // The category fetch runs for any login without the MY option, and for the three
            // carrier types even with it; a MY-option login of any other type skips it.
            if (!loginRunnable.myOptionLogin || isCarrierLogin) {
                // The library id and name are stored only when the login came from the library
                // form, so a general login keeps the library saved earlier.
                if (loginRunnable.activity.libraryLayout.getVisibility() == View.VISIBLE) {
                    CommonBean.PE.putString("last_login_library_id", loginRunnable.activity.libraryId);
                    CommonBean.PE.putString("last_login_library_name", loginRunnable.activity.libraryName);
                    CommonBean.PE.commit();
                }

                PubuLoginActivity activity = loginRunnable.activity;
                new app.digest.DigestCategoryStore(activity, 11).fetchChosenCategories(new LoginResultCallback(activity, activity));
            }
        }

        // When all permissions are denied but login info exists, no result message is shown at
        // all.
        if (LoginManager.getInstance().accountInfo.isAllDenied()
                && LoginManager.getInstance().hasLoginInfo(loginRunnable.activity.context)) {
            return;
        }
        LoginPresenter presenter = loginRunnable.activity.loginPresenter;
        int resultCode = LoginResultRunnable.this.resultCode;

        // The casts rely on onCreate creating the presenter as a LoginController whose view is
        // this activity.
        LoginController controller = (LoginController) presenter;
        // Codes 15, 1, 12 and 10 are logged with the HTTP status and get a dialog whose buttons
        // are change-location and cancel; any other code except 0 and 4 is logged and shown as an
        // alert, while 0 and 4 become a short toast with no log entry.
        if (resultCode != 15 && resultCode != 1 && resultCode != 12 && resultCode != 10) {
            if (resultCode != 4 && resultCode != 0) {
                BugReportLogger.log(controller.context, "user",
                        new StringBuilder("result: ").append(resultCode).append(" http status code : ").append(NetworkClient.statusCode).toString());
                LoginView service = controller.view;
                Context context = controller.context;
                String message = controller.messages.getMessageForCode(context, resultCode);
                ((PubuLoginActivity) service).showErrorAlert(context, message);
            } else {
                Context context = controller.context;
                String message = controller.messages.getMessageForCode(context, resultCode);
                ToastUtils.showToast(context, message, 10);
            }
        } else {
            BugReportLogger.log(controller.context, "user",
                    new StringBuilder("result: ").append(resultCode).append(" http status code : ").append(NetworkClient.statusCode).toString());

            LoginView service = controller.view;
            Context context = controller.context;
            String message = controller.messages.getMessageForCode(context, resultCode);

            PubuLoginActivity pubuLoginActivity = (PubuLoginActivity) service;
            DialogManager dialogManager = DialogManager.getInstance();
            String appName = context.getResources().getString(R.string.app_name);
            String changeLocationTitle = pubuLoginActivity.getResources().getString(R.string.ChangeLocationTitle);
            dialogManager.showDialog(context, appName, message,
                    changeLocationTitle,
                    pubuLoginActivity.getResources().getString(R.string.Cancel), (new LoginCancelListener(pubuLoginActivity)), null);
        }
    }
}
