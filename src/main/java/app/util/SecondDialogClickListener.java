/*
 * Click handler for the manager's secondDialog slot: it dismisses and clears that dialog, then
 * runs the listener. Unlike PrimaryDialogClickListener, the listener is called without a null
 * check, so it must be non-null.
 */
package app.util;

import android.view.View;

public class SecondDialogClickListener implements View.OnClickListener
{
   public final DialogManager dialogManager;
   public final View.OnClickListener listener;
   
   public SecondDialogClickListener(final DialogManager dialogManager, final View.OnClickListener listener)
   {
      this.dialogManager = dialogManager;
      this.listener = listener;
   }

   @Override
   public void onClick(View v)
   {
      if(dialogManager.secondDialog != null)
      {
         dialogManager.secondDialog.dismiss();
         dialogManager.secondDialog = null;
      }
      listener.onClick(v);
   }
}
