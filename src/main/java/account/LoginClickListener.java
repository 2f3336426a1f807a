/*
 * Handles the reset-password button. It reads the new password and the verification code from two
 * fields, starts a ResetPasswordTask for the account, and closes the presenter's forgot-password
 * dialog.
 */
package account;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

public class LoginClickListener implements View.OnClickListener {
    public final MobileLoginFlow presenter;
    public final EditText passwordInput;
    public final EditText codeInput;

    public final FragmentActivity activity;
    public final Context context;
    public final String account;
    public final String phoneNum;


    /**
     * Holds the last task this listener started, so a second tap is ignored while that task is
     * still running.
     */
    public AsyncTask task;

    public LoginClickListener(MobileLoginFlow presenter, EditText passwordInput, EditText codeInput, FragmentActivity activity, Context context, String account, String phoneNum) {
        this.presenter = presenter;
        this.passwordInput = passwordInput;
        this.codeInput = codeInput;
        this.activity = activity;
        this.context = context;
        this.account = account;
        this.phoneNum = phoneNum;
    }

    @Override
    public void onClick(View v) {
        // Once the previous task has finished, a new tap starts a fresh request with the current
        // field values.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        String password = passwordInput.getText().toString();
        String code = codeInput.getText().toString();
        AsyncTask<Void, Void, String> resetTask = new ResetPasswordTask(presenter, account, password, code, context, activity, phoneNum);
        resetTask.execute();
        task = resetTask;
        // Dismissed right after the task starts; the task's reply decides what is shown next.
        AlertDialog forgetDialog = presenter.forgetDialog;
        if (forgetDialog != null) {
            forgetDialog.dismiss();
        }
    }
}
