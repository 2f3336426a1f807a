/*
 * Handles a tap on a telecom choice row: it closes the activity's telecom dialog, clears that
 * field, and reports the tapped position.
 */
package app.checkout;

import android.view.View;
import android.widget.AdapterView;

import com.caldenor.prisaria.PubuLoginActivity;

public class ItemSelectListener implements AdapterView.OnItemClickListener {
  public final AccountDialogs.ListCallback callback;

  public ItemSelectListener(AccountDialogs dialogs, AccountDialogs.ListCallback _callback) {
    this.callback = _callback;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // callback must be a TelecomChoiceCallback, which carries both the activity and the result
    // callback.
    TelecomChoiceCallback holder = (TelecomChoiceCallback) callback;
    holder.activity.telecomDialog.dismiss();
    holder.activity.telecomDialog = null;
    // i is the row's position in the list, so the first row reports 0.
    holder.resultCallback.onTelecomSelected(i);
  }
}
