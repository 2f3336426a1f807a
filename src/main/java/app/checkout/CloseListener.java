/*
 * Closes the popup held by a PopupHolder and clears its field, so the holder reads as empty
 * afterwards.
 */
package app.checkout;

import android.view.View;

public class CloseListener implements View.OnClickListener {
  final public PopupHolder dialogs;

  public CloseListener(PopupHolder dialogs) {
    this.dialogs = dialogs;
  }

  @Override
  public void onClick(View v) {
    dialogs.dialog.dismiss();
    dialogs.dialog = null;
  }
}
