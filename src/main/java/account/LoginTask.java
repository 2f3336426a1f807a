/*
 * Runs a login off the main thread, then acts on the integer result on the main thread. For the
 * TANWAN_STAR type, the credentials come from the login manager's cache helper after the contract
 * id is set, and they replace those given to the constructor. The result code then leads to one of
 * three outcomes: loading account data and saving the phone number, showing an error dialog, or
 * offering a subscription through the presenter's subscribe dialogs. A blacklisted all-deny
 * account with stored login info overrides every code.
 */
package account;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import app.account.LoginManager;
import app.api.ViboApi;
import app.network.PreferenceStore;
import app.util.AppUtils;
import app.util.BugReportLogger;
import app.util.DialogManager;
import app.util.PermissionTool;
import app.util.ToastUtils;

import com.example.pubushow.R;
import com.caldenor.prisaria.BugReportActivity;
import com.caldenor.prisaria.LoginActivity;
import com.caldenor.member.LoginType;

public class LoginTask extends AsyncTask<Void, Void, Integer> {
    public final MobileLoginFlow presenter;
    public final String account;
    public final String password;
    public final LoginType loginType;
    public final Context context;
    public final String token;
    public final FragmentActivity activity;
    public final String phoneNum;

    public LoginTask(MobileLoginFlow presenter, String account, String password, LoginType loginType, Context context, String token, FragmentActivity activity, String phoneNum) {
        this.presenter = presenter;
        this.account = account;
        this.password = password;
        this.loginType = loginType;
        this.context = context;
        this.token = token;
        this.activity = activity;
        this.phoneNum = phoneNum;
    }

    /**
     * Returns the code from loginWithAccount unchanged; its last argument is always false here.
     */
    @Override
    public Integer doInBackground(Void... voids) {
        String account = this.account;
        String password = this.password;
        // The cache helper gets the contract id first, and only then are its account and password
        // read, so the order of these calls matters.
        if (loginType == LoginType.TANWAN_STAR) {
            final String contractId = ViboApi.getInstance().getContractId();
            BugReportLogger.logWarning("", "OnClickTstarLogin  contractId = " + contractId);
            LoginManager.getInstance().cacheHelper.setAccount(context, contractId);
            account = LoginManager.getInstance().cacheHelper.account;
            password = LoginManager.getInstance().cacheHelper.password;
        }
        int iResult = LoginManager.getInstance().loginService.loginWithAccount(account, password, loginType, token, false);
        BugReportLogger.logWarning("", "loginEvent iResult = " + iResult);
        return iResult;
    }

    /**
     * The loading dialog is closed before any branch, so every outcome ends the loading state.
     */
    @Override
    public void onPostExecute(Integer iResult) {
        presenter.loadingDialog.dismiss();
        // Checked before the result code, so a deny-listed account with stored login info never
        // reaches the success handling below.
        if (LoginManager.getInstance().accountInfo.isBlackListAllDeny() && LoginManager.getInstance().hasLoginInfo(context)) {
            PermissionTool.showAllDenyAlert(activity, activity, LoginActivity.class, BugReportActivity.class, true);
        } else {
            switch (iResult) {
                // Codes 0 and 4 are both treated as a successful login.
                case 0:
                case 4: {
                    // 登录成功
                    LoginManager.getInstance().loadAsync(new FinishOnResultCallback(this));
                    ToastUtils.showToast(context, TstarLoginFlow.resolveString(presenter, context, R.string.loingsuccess), 10);
                    LoginManager.getInstance().loginService.refresh();
                    // 将tstar的电话存在本地
                    new PreferenceStore(context);
                    String phone = phoneNum;
                    if (PreferenceStore.preferences != null)
                        PreferenceStore.preferences.edit().putString("tstarPhoneNum", phone).commit();
                    break;
                }
                // Code 10 shows the account-not-found message in a single-button dialog.
                case 10: {
                    DialogManager.getInstance().showDialog(context, TstarLoginFlow.resolveString(presenter, context, R.string.app_name), TstarLoginFlow.resolveString(presenter, context, com.caldenor.library.R.string.tstar_account_null), TstarLoginFlow.resolveString(presenter, context, com.caldenor.apt.priviren.R.string.OK), null, null, null);
                    break;
                }
                // Code 17 closes both login dialogs and shows the subscribe-permission prompt for
                // the presenter's masked account; LoginCallbackHandler handles the choice made
                // there.
                case 17: {
                    presenter.dismissLoginDialog();
                    if (presenter.loginDialog != null) {
                        presenter.loginDialog.dismiss();
                    }
                    String mobile = presenter.account;
                    presenter.subscribeDialogs.showSubscribePermission(iResult, context, AppUtils.maskNumber(mobile), new LoginCallbackHandler(presenter, activity, context, mobile));
                    break;
                }
                // Any other code shows the account/password format error.
                default:
                    presenter.loadingDialog.dismiss();
                    DialogManager.getInstance().showDialog(context, TstarLoginFlow.resolveString(presenter, context, R.string.app_name), TstarLoginFlow.resolveString(presenter, context, com.caldenor.library.R.string.account_password_format_error), TstarLoginFlow.resolveString(presenter, context, com.caldenor.apt.priviren.R.string.OK), null, null, null);
            }
        }
    }
}
