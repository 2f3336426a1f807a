package app.checkout;

import android.view.View;

public class ConfirmDismissListener implements View.OnClickListener {
  public final AccountDialogs dialogs;

  public ConfirmDismissListener(AccountDialogs dialogs) {
    this.dialogs = dialogs;
  }

  @Override
  public void onClick(View v) {
    // Requires noticeDialog to be set. Clearing the field marks the confirm dialog as closed.
    dialogs.noticeDialog.dismiss();
    dialogs.noticeDialog = null;
  }
}
