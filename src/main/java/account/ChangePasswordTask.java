/*
 * Sends the forgotten-password request for one phone number and reacts to the reply.
 * doInBackground URL-encodes the phone into the changePassword query and returns the raw response
 * string. onPostExecute runs on the UI thread and first closes the loading dialog that
 * ForgetPasswordClickListener showed before executing this task. A numeric reply picks the
 * outcome: 0 opens a dialog with verify code and new password fields and stores it in the flow's
 * forgetDialog, while 1 and 10 show error toasts. Everything except the phone is reached through
 * the listener that created the task.
 */
package account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.library.R;
import com.caldenor.network.HttpHelper;

import app.api.FolderApi;
import api.ServerConfig;
import app.crop.PubuDialogBuilder;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.util.HashMap;

/**
 * 忘记密码流程的网络请求Task。
 */
public class ChangePasswordTask extends AsyncTask {
    public final ForgetPasswordClickListener listener;
    public final String phone;

    public ChangePasswordTask(ForgetPasswordClickListener forgetPasswordClickListener, String phone) {
        this.listener = forgetPasswordClickListener;
        this.phone = phone;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The returned instance is not used; only the call is made before the request.
        FolderApi.getUmobileInstance();
        // The phone travels as a query parameter with an empty header map and empty body; "0912
        // 345" becomes mobile=0912%20345.
        return HttpHelper.request(new StringBuilder().append("https://").append(ServerConfig.host)
                        .append("/mobile/vibo/1.0/changePassword").append("?mobile=").append(Uri.encode(this.phone)).toString(),
                new HashMap<>(), "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    @Override
    public void onPostExecute(Object result) {
        String response = (String) result;
        super.onPostExecute(response);
        this.listener.flow.loadingDialog.dismissDialog();
        // A null response and code 1 show the same account error toast, while an empty string
        // shows nothing.
        if (response == null) {
            ToastUtils.showToast(this.listener.context, this.listener.context.getResources().getString(R.string.tstar_account_error), 20);
        } else if (!response.equals("")) {
            // Non-empty replies are parsed with Integer.parseInt, which throws
            // NumberFormatException on the UI thread for non-numeric text; unlisted codes such as
            // 5 return silently.
            switch (Integer.parseInt(response)) {
                case 0: {
                    MobileLoginFlow flow = this.listener.flow;
                    FragmentActivity activity = this.listener.activity;
                    Context context = this.listener.context;
                    String maskedPhone = AppUtils.maskNumber(this.phone);
                    View view = LayoutInflater.from(context).inflate(R.layout.tstar_forget_password, null);
                    PubuDialogBuilder builder = new PubuDialogBuilder(context);
                    EditText verifyCodeInput = (EditText) view.findViewById(R.id.et_input_verifycode);
                    EditText newPasswordInput = (EditText) view.findViewById(R.id.et_input_new_password);
                    TextView infoView = (TextView) view.findViewById(com.example.pubushow.R.id.tv_tstar_information);
                    builder.setTitle(context.getString(R.string.tstar_password_forget_title));
                    infoView.append(maskedPhone);
                    builder.addCustomContent(view);
                    // The dialog is shown before its buttons are attached, and kept in
                    // forgetDialog so dismissAllDialogs can close it later.
                    flow.forgetDialog = builder.show();
                    builder.setOtherButton(context.getString(com.example.pubushow.R.string.Cancel), new ForgetDialogDismissListener(flow));
                    builder.setOkButton(context.getString(R.string.text_inputsn_send),
                            new LoginClickListener(flow, newPasswordInput, verifyCodeInput, activity, context, this.phone, maskedPhone));
                    return;
                }
                case 1:
                    ToastUtils.showToast(this.listener.context, this.listener.context.getResources().getString(R.string.tstar_account_error), 20);
                    return;
                case 10:
                    ToastUtils.showToast(this.listener.context, this.listener.context.getResources().getString(R.string.tstar_account_null), 20);
                    return;
                default:
                    return;
            }
        }
    }
}
