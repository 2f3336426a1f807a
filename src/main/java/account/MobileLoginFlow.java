/*
 * Drives the phone-number dialogs and keeps their shared state. showPhoneDialog opens number
 * entry, and its buttons lead to showLoginDialog, to subscribe, or through
 * ForgetPasswordClickListener to the forgotten-password request. Each shown dialog is kept in
 * phoneDialog, loginDialog or forgetDialog so it can be closed later. One ProgressDialogHelper
 * serves as the loading indicator for this class and for the listeners and tasks it creates.
 * Requests run in AsyncTasks whose UI-thread results close that indicator and open the next
 * dialog, a result dialog, or an activity.
 */
package account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.prisaria.PubuLoginActivity;
import com.caldenor.prisaria.TstarSubscribeActivity;
import com.caldenor.library.R;
import com.caldenor.member.LoginType;
import com.caldenor.network.HttpHelper;
import com.caldenor.network.Result;
import com.caldenor.network.beans.PermissionListBean;
import com.caldenor.network.beans.sub.PermissionDetail;

import app.api.PrisaRiaApi;
import app.api.FolderApi;
import api.ServerConfig;
import app.crop.PubuDialogBuilder;
import app.account.LoginManager;
import dialog.SubscribeDialogs;
import app.util.AppUtils;
import app.util.PermissionTool;
import app.util.ProgressDialogHelper;
import app.util.ToastUtils;

import java.util.HashMap;

/**
 * 手机号登录流程控制器。
 * 负责手机号输入、登录、修改密码、忘记密码及订阅等流程。
 */
public class MobileLoginFlow {
    /**
     * Holds whichever dialog was last stored here, the number entry dialog or the change-password
     * dialog; dismissLoginDialog closes it.
     */
    public AlertDialog phoneDialog;
    public AlertDialog loginDialog;
    public AlertDialog forgetDialog;
    /**
     * Set to the raw phone number, without the suffix used for the login account, when the login
     * button is pressed.
     */
    public String account;
    /**
     * Shared loading indicator; showLoading reconfigures and returns this same instance, so
     * callers that assign the result back keep the same object.
     */
    public ProgressDialogHelper loadingDialog = new ProgressDialogHelper();
    public SubscribeDialogs subscribeDialogs = new SubscribeDialogs();

    /**
     * Looks the string up through the given context only, so static callers such as
     * ModifyPasswordClickListener can resolve text.
     */
    public static String resolveString(MobileLoginFlow flow, Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static boolean isPhoneLogin() {
        return LoginManager.getInstance().loginInfo.loginType == LoginType.NEW_TANWAN_STAR;
    }

    /**
     * 当前为手机号登录时，检查是否有未过期的权限，或权限数量为 0。
     */
    public boolean hasValidPermission() {
        if (!isPhoneLogin()) {
            return false;
        }
        // getPermissions returns its Result directly, so the request runs on whatever thread calls
        // this method.
        Result<PermissionListBean> permissionsResult = PrisaRiaApi.getInstance().getPermissions();
        if (!permissionsResult.isSuccess()) {
            return false;
        }
        boolean found = false;
        // Stops at the first permission whose end is not before now; one expired entry plus one
        // ending tomorrow returns true.
        for (PermissionDetail permissionDetail : permissionsResult.getResultBean().getData()) {
            if (!PermissionTool.isBeforeNow(permissionDetail.getEnd())) {
                found = true;
                break;
            }
        }
        // A count of exactly "0" also returns true when no entry is current; the count is compared
        // as a string, so "00" would not match.
        return found || permissionsResult.getResultBean().getCount().equals("0");
    }

    /**
     * Closes only phoneDialog and leaves the field pointing at the dismissed dialog.
     */
    public void dismissLoginDialog() {
        AlertDialog alertDialog = this.phoneDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public final String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Builds the password dialog for a phone already checked by the caller; maskedPhone is only
     * displayed, while the raw phone goes into the login and change-password requests.
     */
    public final void showLoginDialog(final FragmentActivity activity, final Context context, final String phone, String maskedPhone) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.tstar_login, null);
        TextView textView = (TextView) inflate.findViewById(com.example.pubushow.R.id.tv_tstar_phone_number);
        final EditText editText = (EditText) inflate.findViewById(R.id.et_input_password);
        ((TextView) inflate.findViewById(R.id.tv_fotgot_password)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This link opens the change-password dialog, not the forgotten-password request,
                // and copies the typed password into its old-password field before clearing the
                // login field.
                String password = editText.getText().toString();
                View changeView = LayoutInflater.from(context).inflate(R.layout.tstar_change_password, null);
                PubuDialogBuilder builder = new PubuDialogBuilder(context);
                builder.setTitle(context.getString(R.string.tstar_change_password));
                builder.addCustomContent(changeView);
                EditText oldPasswordInput = (EditText) changeView.findViewById(R.id.et_input_verifycode);
                oldPasswordInput.setText(password);
                EditText newPasswordInput = (EditText) changeView.findViewById(R.id.et_input_new_password);
                builder.setOtherButton(context.getString(com.example.pubushow.R.string.Cancel), new DismissClickListener(MobileLoginFlow.this));
                // ModifyPasswordClickListener takes the new-password field first and the
                // old-password field second.
                builder.setOkButton(context.getString(R.string.text_inputsn_send),
                        new ModifyPasswordClickListener(MobileLoginFlow.this, newPasswordInput, oldPasswordInput, context, phone));
                // Stored in phoneDialog so DismissClickListener and a successful change can close
                // it through dismissLoginDialog; the login dialog itself stays open.
                MobileLoginFlow.this.phoneDialog = builder.show();
                editText.setText("");
            }
        });
        textView.setText(maskedPhone);
        PubuDialogBuilder instance = new PubuDialogBuilder(context);
        instance.setTitle(context.getString(R.string.tstar_login_title));
        instance.addCustomContent(inflate);
        instance.setCancelButton(context.getString(com.example.pubushow.R.string.Cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobileLoginFlow.this.loginDialog.dismiss();
            }
        });
        instance.setOkButton(context.getString(R.string.Login1), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login account is the phone followed by a string resource; phone "0912345678"
                // and resource text S give "0912345678S".
                String loginAccount = phone + context.getResources().getString(com.example.pubushow.R.string.t_star_accout);
                String password = editText.getText().toString();
                MobileLoginFlow.this.account = phone;
                PubuLoginActivity.hideKeyboard(context, editText);
                MobileLoginFlow flow = MobileLoginFlow.this;
                // The indicator is created here rather than through showLoading, so
                // setDialogCancelable(false) is not applied for login.
                flow.loadingDialog.createDialog(context, context.getResources().getString(com.example.pubushow.R.string.logining));
                MobileLoginFlow.this.loadingDialog.showDialog();
                new LoginTask(flow, loginAccount, password, LoginType.NEW_TANWAN_STAR, context, "", activity, phone).execute(null, null, null);
            }
        });
        // Kept in loginDialog so the cancel button and dismissAllDialogs can close it.
        this.loginDialog = instance.show();
    }

    /**
     * 关闭所有弹窗（手机号输入弹窗、登录弹窗、忘记密码弹窗、订阅请求弹窗）。
     */
    public void dismissAllDialogs() {
        // Each field is nulled after dismissal, so a second call skips dialogs already closed;
        // subscribeDialogs is asked to dismiss on every call.
        if (this.phoneDialog != null) {
            this.phoneDialog.dismiss();
            this.phoneDialog = null;
        }
        if (this.loginDialog != null) {
            this.loginDialog.dismiss();
            this.loginDialog = null;
        }
        if (this.forgetDialog != null) {
            this.forgetDialog.dismiss();
            this.forgetDialog = null;
        }
        this.subscribeDialogs.dismissDialogs();
    }

    /**
     * Works on the shared loadingDialog and returns it, so the assignments callers make leave the
     * field unchanged; the dialog is made non-cancelable after it is shown.
     */
    public ProgressDialogHelper showLoading(Context context) {
        this.loadingDialog.createDialog(context, context.getResources().getString(com.caldenor.apt.priviren.R.string.loading));
        this.loadingDialog.showDialog();
        this.loadingDialog.setDialogCancelable(false);
        return this.loadingDialog;
    }

    /**
     * 显示手机号输入弹窗。
     */
    public void showPhoneDialog(final FragmentActivity activity, final Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.tstar_input_phone, null);
        final PubuDialogBuilder instance = new PubuDialogBuilder(context);
        instance.setTitle(activity.getString(R.string.tstar_login));
        instance.addCustomContent(inflate);
        // The login and subscribe buttons read this same field and reject a number whose masked
        // form is "-1" before doing anything.
        final EditText editText = (EditText) inflate.findViewById(R.id.et_input_phone);
        inflate.findViewById(R.id.txt_forger_password).setOnClickListener(new ForgetPasswordClickListener(this, editText, context, activity));
        instance.setOtherButton(activity.getString(com.example.pubushow.R.string.Cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobileLoginFlow.this.dismissLoginDialog();
            }
        });
        // The cancel slot carries the Login label and the ok slot carries Subscribe, so the button
        // roles differ from the builder method names.
        instance.setCancelButton(activity.getString(R.string.Login1), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = editText.getText().toString();
                String maskedPhone = AppUtils.maskNumber(phone);
                if (maskedPhone.equals("-1")) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.dialog_phone_error), 20);
                    return;
                }
                MobileLoginFlow.this.dismissLoginDialog();
                MobileLoginFlow.this.showLoginDialog(activity, context, phone, maskedPhone);
            }
        });
        instance.setOkButton(activity.getString(com.example.pubushow.R.string.subscribe), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = editText.getText().toString();
                String maskedPhone = AppUtils.maskNumber(phone);
                if (maskedPhone.equals("-1")) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.dialog_phone_error), 20);
                    return;
                }
                MobileLoginFlow flow = MobileLoginFlow.this;
                // showLoading already shows the dialog, so the showDialog below repeats the call
                // on the same helper.
                flow.loadingDialog = flow.showLoading(context);
                if (MobileLoginFlow.this.loadingDialog != null) {
                    MobileLoginFlow.this.loadingDialog.showDialog();
                }
                MobileLoginFlow.this.subscribe(activity, context, phone, maskedPhone);
            }
        });
        this.phoneDialog = instance.show();
    }

    /**
     * 执行订阅请求，并根据结果打开订阅状态或跳转网页。
     */
    public void subscribe(final FragmentActivity activity, final Context context, final String phone, final String maskedPhone) {
        // The request runs on a background thread, and the response string is examined on the UI
        // thread after the loading dialog closes.
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                FolderApi.getUmobileInstance();
                return HttpHelper.request(new StringBuilder().append("https://").append(ServerConfig.host)
                                .append("/api/mobile/vibo/1.0/subscribe").append("?mobile=").append(Uri.encode(phone)).toString(),
                        new HashMap<>(), "", "application/x-www-form-urlencoded;charset=UTF-8");
            }

            @Override
            public void onPostExecute(Object result) {
                String response = (String) result;
                super.onPostExecute(response);
                if (MobileLoginFlow.this.loadingDialog != null) {
                    MobileLoginFlow.this.loadingDialog.dismissDialog();
                }
                // A response starting with the custom scheme prefix yields a code through
                // AppUtils.parseFlag, an empty response uses code 0, and any other text is passed
                // as subscribeTstarUrl to TstarSubscribeActivity.
                if (response.startsWith("caldenor://")) {
                    MobileLoginFlow.openSubscribeResult(MobileLoginFlow.this, activity, context, AppUtils.parseFlag(response), phone, maskedPhone);
                } else if (response.equals("")) {
                    MobileLoginFlow.openSubscribeResult(MobileLoginFlow.this, activity, context, 0, phone, maskedPhone);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("Subscribe", true);
                    intent.putExtra("mobile", phone);
                    intent.putExtra("subscribeTstarUrl", response);
                    intent.setClass(activity, TstarSubscribeActivity.class);
                    activity.startActivity(intent);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Static helper that shows the subscribe result for the code, with a ChoiceHandler built from
     * the flow, activity, context and both phone forms.
     */
    public static void openSubscribeResult(MobileLoginFlow flow, FragmentActivity fragmentActivity, Context context, int code, String phone, String maskedPhone) {
        flow.subscribeDialogs.showSubscribeResult(context, code, true, new ChoiceHandler(flow, fragmentActivity, context, phone, maskedPhone));
    }
}
