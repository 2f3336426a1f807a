/*
 * Sends a password reset for a mobile account with a new password and a verification code, then
 * maps the server's plain-text numeric reply to the next step. Success reopens the login dialog,
 * and each known error code shows its own toast. A null or non-numeric reply shows the refresh
 * error, and a non-null one is logged together with the HTTP status.
 */
package account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;

import app.api.ApiBase;
import app.api.FolderApi;
import app.util.AppUtils;
import app.util.BugReportLogger;
import app.util.ToastUtils;

import java.util.HashMap;

public class ResetPasswordTask extends AsyncTask<Void, Void, String> {
    public final MobileLoginFlow presenter;
    public final String account;
    public final String password;
    public final String code;
    public final Context context;
    public final FragmentActivity activity;
    public final String phoneNum;

    public ResetPasswordTask(MobileLoginFlow presenter, String account, String password, String code, Context context, FragmentActivity activity, String phoneNum) {
        this.presenter = presenter;
        this.account = account;
        this.password = password;
        this.code = code;
        this.context = context;
        this.activity = activity;
        this.phoneNum = phoneNum;
    }

    @Override
    public String doInBackground(Void... voids) {
        FolderApi instance = FolderApi.getUmobileInstance();
        String account = this.account;
        String password = this.password;
        String code = this.code;
        // All three values travel in the query string, each escaped with Uri.encode, while the
        // posted form map is empty. The response text is returned as NetworkClient gives it.
        return NetworkClient.doPostMap("https://" + ApiBase.baseUrl + "/mobile/vibo/1.0/reSetPassword?mobile=" + Uri.encode(account) + "&newPassword=" + Uri.encode(password) + "&code=" + Uri.encode(code), new HashMap<>(), "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    @Override
    public void onPostExecute(String response) {
        super.onPostExecute(response);
        // The reply must parse as an integer; otherwise the else branch treats it as a failure.
        if (response != null && AppUtils.isInteger(response)) {
            switch (Integer.parseInt(response)) {
                // Code 0 means the reset succeeded, so the login dialog reopens with the same
                // account and phone number.
                case 0:
                    presenter.showLoginDialog(activity, context, account, phoneNum);
                    break;
                case 1:
                    ToastUtils.showToast(context, presenter.getResourceString(context, R.string.tstar_refresh_error), 20);
                    break;
                case 9: // 验证码有误
                    ToastUtils.showToast(context, presenter.getResourceString(context, R.string.tstar_code_error), 20);
                    break;
                case 10:
                    ToastUtils.showToast(context, presenter.getResourceString(context, R.string.tstar_account_notexit_error), 20);
                    break;
                // Codes other than 0, 1, 9 and 10 fall back to a generic account error toast.
                default:
                    ToastUtils.showToast(context, presenter.getResourceString(context, R.string.tstar_account_error), 20);
            }
        } else {
            ToastUtils.showToast(context, TstarLoginFlow.resolveString(presenter, context, R.string.tstar_refresh_error), 20);
            // A null reply is not logged; a non-numeric one is written to the log file with the
            // last status code.
            if (response != null)
                BugReportLogger.logToFileAsync(activity, "user", "TstarManager resetPasswordTask error " + response + " status " + NetworkClient.statusCode);
        }
    }
}
