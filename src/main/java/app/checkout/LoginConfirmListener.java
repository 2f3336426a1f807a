package app.checkout;

import android.view.View;

import com.caldenor.prisaria.RegisterAccountTask;

public class LoginConfirmListener implements View.OnClickListener {
  final public AccountDialogs dialogs;
  final public AccountDialogs.LoginCallback callback;

  public LoginConfirmListener(AccountDialogs dialogs, AccountDialogs.LoginCallback _callback) {
    this.dialogs = dialogs;
    this.callback = _callback;
  }

  @Override
  public void onClick(View v) {
    // callback must be a ResponseHandler. Login reuses the email,
    // password and account type held by its task.
    RegisterAccountTask task = ((ResponseHandler) callback).task;
    task.activity.login(task.email, task.password,
        task.accountType, "");
    dialogs.currentDialog.dismiss();
    dialogs.currentDialog = null;
  }
}
