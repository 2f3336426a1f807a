/*
 * Handles Cancel on the forgot-password dialog: it dismisses AccountDialogs.forgetPasswordDialog
 * and clears that field.
 */
package app.checkout;

import android.view.View;

public class CancelListener implements View.OnClickListener {
  final public AccountDialogs dialogs;

  public CancelListener(AccountDialogs dialogs) {
    this.dialogs = dialogs;
  }

  @Override
  public void onClick(View v) {
    dialogs.forgetPasswordDialog.dismiss();
    dialogs.forgetPasswordDialog = null;
  }
}
