package app.checkout;

import android.view.View;

import com.caldenor.prisaria.PubuLoginActivity;

public class ListDismissListener implements View.OnClickListener {
  public ListDismissListener(AccountDialogs dialogs, AccountDialogs.ListCallback _callback) {
    super();
    this.callback = _callback;
  }

  final public AccountDialogs.ListCallback callback;

  @Override
  public void onClick(View v) {
    // callback must be a TelecomChoiceCallback. This closes the activity's
    // telecom dialog without making any selection.
    TelecomChoiceCallback holder = (TelecomChoiceCallback) callback;
    holder.activity.telecomDialog.dismiss();
    holder.activity.telecomDialog = null;
  }
}
