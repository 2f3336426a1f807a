/*
 * Dismisses the verify dialog held in AccountDialogs. A null subscribe callback throws
 * NullPointerException before the dialog is touched.
 */
package app.checkout;

import android.view.View;

import java.util.Objects;

import account.SubscribeManager;

public class ErrorDismissListener implements View.OnClickListener {
  final public AccountDialogs dialogs;
  final public SubscribeManager.SubscribeCallback callback;

  public ErrorDismissListener(AccountDialogs dialogs, SubscribeManager.SubscribeCallback _callback) {
    this.dialogs = dialogs;
    this.callback = _callback;
  }

  @Override
  public void onClick(View v) {
    Objects.requireNonNull(callback);
    dialogs.verifyDialog.dismiss();
  }
}
