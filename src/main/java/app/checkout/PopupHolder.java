/*
 * Holds the currently open popup, so close listeners can dismiss it and clear it.
 */
package app.checkout;

import android.app.AlertDialog;

public class PopupHolder {
  public AlertDialog dialog;

  public static interface PopupCallback {}
}
