/*
 * Closes the given dialog when its view is clicked; the dialog is fixed at construction and must
 * not be null.
 */
package app.util;

import android.app.AlertDialog;
import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener
{
   public final AlertDialog dialog;

   public DismissDialogClickListener(AlertDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v)
   {
      dialog.dismiss();
   }
}
