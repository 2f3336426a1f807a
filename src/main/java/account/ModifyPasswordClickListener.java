/*
 * Click handler for the send button of the change-password dialog. It reads the two fields and
 * shows a format error dialog if either is empty. Otherwise it shows the flow's shared loading
 * dialog and runs an AsyncTask that sends the phone, the new password and the old password to the
 * modifyPassword endpoint. The background step turns the reply into an integer. The UI step closes
 * the loading dialog and shows a result dialog chosen by that integer; only code 0 also closes the
 * flow's phoneDialog.
 */
package account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.example.pubushow.R;
import com.caldenor.network.HttpHelper;

import app.api.FolderApi;
import api.ServerConfig;
import app.util.AppUtils;
import app.util.DialogManager;

import java.util.HashMap;

/**
 * 修改密码弹窗中发送按钮的点击监听：提交修改密码请求并显示结果。
 */
public class ModifyPasswordClickListener implements View.OnClickListener {
    /**
     * Read as the new password; MobileLoginFlow passes its new-password field in this slot.
     */
    public final EditText accountInput;
    public final Context context;
    public final MobileLoginFlow owner;
    /**
     * Read as the old password; it receives the field that MobileLoginFlow prefills from the login
     * dialog.
     */
    public final EditText passwordInput;
    public final String phone;

    public ModifyPasswordClickListener(MobileLoginFlow flow, EditText accountInput, EditText passwordInput, Context context, String phone) {
        this.owner = flow;
        this.accountInput = accountInput;
        this.passwordInput = passwordInput;
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onClick(View view) {
        final String newPassword = this.accountInput.getText().toString();
        final String oldPassword = this.passwordInput.getText().toString();
        // Only empty strings are rejected; whitespace-only or short input still goes to the
        // server.
        if (newPassword.equals("") || oldPassword.equals("")) {
            DialogManager instance = DialogManager.getInstance();
            Context context = this.context;
            // Title, message and button text are resolved through MobileLoginFlow.resolveString,
            // and the three trailing nulls are passed as they stand.
            instance.showDialog(context, MobileLoginFlow.resolveString(this.owner, context, R.string.app_name), MobileLoginFlow.resolveString(this.owner, this.context, com.caldenor.library.R.string.tstar_account_password_format_error), MobileLoginFlow.resolveString(this.owner, this.context, com.caldenor.apt.priviren.R.string.OK), null, null, null);
            return;
        }
        // The loading dialog is shown before the task starts and is dismissed first in
        // onPostExecute, whatever the code.
        this.owner.loadingDialog = this.owner.showLoading(this.context);
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                FolderApi.getUmobileInstance();
                StringBuilder builder = new StringBuilder();
                builder.append("https://");
                // The phone is the one captured when the dialog was built, not read from any
                // field.
                builder.append(ServerConfig.host).append("/mobile/vibo/1.0/modifyPassword").append("?mobile=").append(Uri.encode(ModifyPasswordClickListener.this.phone));
                // The new password is sent twice, as newPassword and confirmPassword, so the two
                // values always match; every value is URL-encoded, so "a&b" becomes a%26b.
                builder.append("&newPassword=").append(Uri.encode(newPassword)).append("&confirmPassword=").append(Uri.encode(newPassword));
                builder.append("&oldPassword=").append(Uri.encode(oldPassword));
                String modifyPassword = HttpHelper.request(builder.toString(), new HashMap<>(), "",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                // Null replies, and replies that AppUtils.isInteger rejects, become -1 and reach
                // the default branch; "OK" becomes -1, while "9" stays 9.
                if (modifyPassword == null || !AppUtils.isInteger(modifyPassword)) {
                    modifyPassword = "-1";
                }
                return Integer.parseInt(modifyPassword);
            }

            @Override
            public void onPostExecute(Object result) {
                // doInBackground returns a boxed int for every reply it parses, so the unboxing
                // below has a value.
                Integer num = (Integer) result;
                ModifyPasswordClickListener.this.owner.loadingDialog.dismissDialog();
                // Codes 1, 9 and 10 each show their own error message, any other code including -1
                // shows the generic password format error, and only 0 shows the success message.
                switch (num.intValue()) {
                    case 0: {
                        // Closes phoneDialog, which holds this change-password dialog when it was
                        // opened from the login dialog, before the success message appears.
                        ModifyPasswordClickListener.this.owner.dismissLoginDialog();
                        DialogManager dialogManager = DialogManager.getInstance();
                        Context context = ModifyPasswordClickListener.this.context;
                        dialogManager.showDialog(context, MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, context, R.string.app_name), MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, ModifyPasswordClickListener.this.context, com.caldenor.library.R.string.tstar_modift_success), MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, ModifyPasswordClickListener.this.context, com.caldenor.apt.priviren.R.string.OK), null, null, null);
                        return;
                    }
                    case 1: {
                        DialogManager dialogManager = DialogManager.getInstance();
                        Context context = ModifyPasswordClickListener.this.context;
                        dialogManager.showDialog(context, MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, context, R.string.app_name), MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, ModifyPasswordClickListener.this.context, com.caldenor.library.R.string.tstar_modift_error_1), MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, ModifyPasswordClickListener.this.context, com.caldenor.apt.priviren.R.string.OK), null, null, null);
                        return;
                    }
                    case 9: {
                        DialogManager dialogManager = DialogManager.getInstance();
                        Context context = ModifyPasswordClickListener.this.context;
                        dialogManager.showDialog(context, MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, context, R.string.app_name), MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, ModifyPasswordClickListener.this.context, com.caldenor.library.R.string.tstar_modift_error_9), MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, ModifyPasswordClickListener.this.context, com.caldenor.apt.priviren.R.string.OK), null, null, null);
                        return;
                    }
                    case 10: {
                        DialogManager dialogManager = DialogManager.getInstance();
                        Context context = ModifyPasswordClickListener.this.context;
                        dialogManager.showDialog(context, MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, context, R.string.app_name), MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, ModifyPasswordClickListener.this.context, com.caldenor.library.R.string.tstar_modift_error_10), MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, ModifyPasswordClickListener.this.context, com.caldenor.apt.priviren.R.string.OK), null, null, null);
                        return;
                    }
                    default: {
                        DialogManager dialogManager = DialogManager.getInstance();
                        Context context = ModifyPasswordClickListener.this.context;
                        dialogManager.showDialog(context, MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, context, R.string.app_name), MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, ModifyPasswordClickListener.this.context, com.caldenor.library.R.string.account_password_format_error), MobileLoginFlow.resolveString(ModifyPasswordClickListener.this.owner, ModifyPasswordClickListener.this.context, com.caldenor.apt.priviren.R.string.OK), null, null, null);
                        return;
                    }
                }
            }
        }.execute(null, null, null);
    }
}
