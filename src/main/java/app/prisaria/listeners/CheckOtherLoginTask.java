/*
 * AsyncTask that, when no login info is stored, asks SharpSsoChecker whether the device has an SSO
 * login and then opens SharpLoginActivity. When login info exists, the background step only logs
 * the login type and returns false. Otherwise it logs the network status code with the check
 * result. onPostExecute uses the activity's isSharpLogin flag so the login screen is started at
 * most once per activity.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.os.AsyncTask;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.SharpLoginActivity;
import com.caldenor.network.NetworkClient;

import app.account.LoginManager;
import app.util.BugReportLogger;

public class CheckOtherLoginTask extends AsyncTask {
    public final MainActivity activity;
    public SharpSsoChecker ssoChecker;

    public CheckOtherLoginTask(MainActivity activity) {
        this.ssoChecker = new SharpSsoChecker();
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Stays false when login info already exists, so no login screen is opened in that case.
        boolean isOtherlogin = false;

        if (LoginManager.getInstance().hasLoginInfo(activity)) {
            BugReportLogger.logToFileAsync(activity, "user", new StringBuilder(" checkOtherLogin ")
                    .append(LoginManager.getInstance().loginService.getLoginType()).toString());
        } else {
            isOtherlogin = ssoChecker.isSharpDeviceAndSsoLogin(activity);
            BugReportLogger.logToFileAsync(activity, "user", new StringBuilder("status ")
                    .append(NetworkClient.statusCode).append(" isSharpDeviceAndSSOLogin ").append(isOtherlogin).toString());
        }
        return isOtherlogin;
    }

    @Override
    public void onPostExecute(Object result) {
        Boolean isOtherlogin = (Boolean) result;
        super.onPostExecute(isOtherlogin);
        // The flag is set after starting the activity, so a later run of the task skips this
        // block.
        if (isOtherlogin && !activity.isSharpLogin) {
            Intent intent = new Intent(activity, SharpLoginActivity.class);
            activity.startActivity(intent);
            activity.isSharpLogin = true;
        }
    }
}
