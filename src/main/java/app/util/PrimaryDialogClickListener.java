/*
 * Click handler for the manager's main dialog. It dismisses that dialog and clears the field, as
 * showAlertDialog's own button wrappers do, then runs the caller's listener if one was given.
 */
package app.util;

import android.view.View;

public class PrimaryDialogClickListener implements View.OnClickListener
{
   public final DialogManager dialogManager;
   public final View.OnClickListener listener;
   
   public PrimaryDialogClickListener(final DialogManager dialogManager, final View.OnClickListener listener)
   {
      this.dialogManager = dialogManager;
      this.listener = listener;
   }

   @Override
   public void onClick(View v)
   {
      if(dialogManager.dialog != null)
      {
         dialogManager.dialog.dismiss();
         dialogManager.dialog = null;
      }
             
      if(listener != null)
      {
         listener.onClick(v);
      }
   }
}
