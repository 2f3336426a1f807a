/*
 * Click handler for the forgot-password link in the phone dialog. It reads the typed number and
 * shows an error toast if AppUtils.maskNumber returns "-1". Otherwise it shows the flow's loading
 * dialog and starts ChangePasswordTask, which dismisses that dialog when it finishes.
 */
package account;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.library.R;

import app.util.AppUtils;
import app.util.ToastUtils;

/**
 * "忘记密码?"链接点击监听：校验手机号后发起忘记密码请求。
 */
public class ForgetPasswordClickListener implements View.OnClickListener {
    public final FragmentActivity activity;
    public final Context context;
    public final MobileLoginFlow flow;
    public final EditText phoneInput;

    public ForgetPasswordClickListener(MobileLoginFlow flow, EditText phoneInput, Context context, FragmentActivity activity) {
        this.flow = flow;
        this.phoneInput = phoneInput;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String phone = phoneInput.getText().toString();
        if (AppUtils.maskNumber(phone).equals("-1")) {
            ToastUtils.showToast(this.context, this.context.getResources().getString(R.string.dialog_phone_error), 20);
            return;
        }
        // The loading dialog must be on the flow before the task runs, because the task's
        // onPostExecute dismisses it through the flow.
        this.flow.loadingDialog = this.flow.showLoading(this.context);
        new ChangePasswordTask(this, phone).execute(new Void[0]);
    }
}
