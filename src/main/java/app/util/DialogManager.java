/*
 * Shows alert dialogs through one shared manager that remembers the current dialog, a second
 * dialog slot and the last context. showAlertDialog builds a custom dialog whose button wrappers
 * dismiss it and clear the dialog field before running the caller's listener.
 * showResDialogWithCancel builds a standard AlertDialog from resource ids, with orange button
 * text. dismissAll closes whatever both slots hold, and PrimaryDialogClickListener and
 * SecondDialogClickListener clear the same fields from outside.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.caldenor.library.R;

import app.prisaria.listeners.ButtonColorHelper;
import app.config.FeatureFlags;
import app.crop.CustomDialogBuilder;

public class DialogManager
{
   public static DialogManager instance = null;
   public AlertDialog dialog = null;
   public AlertDialog secondDialog = null;
   public Context context = null;
   
   /**
    * Created lazily on the first call; later calls return the same object.
    */
   public static DialogManager getInstance() {

      if(instance == null) {
         instance = new DialogManager();
      }
      
      return instance;
   }
   
   public AlertDialog showDialog(final Context context, String title, String message, String textOfOk, String textOfCancel,
         final View.OnClickListener listenerOfOk, final View.OnClickListener listenerOfCancel)
   {
      // Same as showAlertDialog, with the dialog cancelable.
      return showAlertDialog(context, title, message, textOfOk, textOfCancel, listenerOfOk, listenerOfCancel, true);
   }
   
   public AlertDialog showAlertDialog(final Context context, String title, String message, String textOfOk, String textOfCancel,
         final View.OnClickListener listenerOfOk, final View.OnClickListener listenerOfCancel, boolean isCancelable)
   {
      // A null context returns null with no dialog and no change of state.
      if(context == null)
         return null;
      
      this.context = context;

      if(title != null)
      {
    	 // A title equal to the app name is swapped for the GtDigest name when that flag is on;
    	 // other titles pass through unchanged.
    	 if(title.equals(context.getResources().getString(R.string.app_name)))
         {
 			if(FeatureFlags.isGtDigest())
 			{
 			   title = context.getResources().getString(R.string.GtDigest);
 			}
 			else
 			{
 			   title = context.getResources().getString(R.string.app_name);
 			}
         }
      }
      
      CustomDialogBuilder builder = new CustomDialogBuilder(context);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setCancelable(isCancelable);
      // A null text leaves that button out, and its listener is then never used.
      if(textOfOk != null)
      {
         builder.setOkButton(textOfOk, new View.OnClickListener() 
         {
            @Override
            public void onClick(View v)
            {
               if(dialog != null)
               {
                  dialog.dismiss();
                  // The field is cleared so that the showing check below and dismissAll see no
                  // open dialog.
                  dialog = null;
               }
               
               if(listenerOfOk != null)
               {
                  listenerOfOk.onClick(v);
               }
            }
         });
      }
      
      if(textOfCancel != null)
      {
         builder.setCancelButton(textOfCancel, new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
               if(dialog != null)
               {
                  dialog.dismiss();
                  dialog = null;
               }
               if(listenerOfCancel != null)
               {
                  listenerOfCancel.onClick(v);
               }
            }

         });

      }
      
      try
      {
         // While a dialog from this manager is still showing, the new one is dropped and null is
         // returned; the builder and listeners above are discarded.
         if(dialog != null && dialog.isShowing()) 
         {
            return null;
         }

         dialog = builder.create();
         dialog.show();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         // On failure, returns whatever the field holds: the new dialog if create succeeded,
         // otherwise the previous one.
         return dialog;
      }
      
      return dialog;
   }
   
   /**
    * Both click listeners are forwarded to the buttons; null is forwarded for the cancel
    * listener.
    */
   public void showResDialog(Context context, int title, int message, int textOfOk, int textOfCancel,
         final DialogInterface.OnClickListener listenerOfOk, final DialogInterface.OnClickListener listenerOfCancel)
   {
      showResDialogWithCancel(context, title, message, textOfOk, textOfCancel, listenerOfOk, listenerOfCancel, null);
   }

   public void showResDialogWithCancel(Context context, int title, int message, int textOfOk, int textOfCancel,
          final DialogInterface.OnClickListener listenerOfOk, final DialogInterface.OnClickListener listenerOfCancel,
          DialogInterface.OnCancelListener onCancelListener)
   {
      // A null context falls back to the one stored by an earlier call.
      if(context != null)
         this.context = context;
      
      AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
      
      // A resource id of 0 leaves that title, message or button out.
      if(title != 0)
         builder.setTitle(title);
      if(message != 0)
         builder.setMessage(message);
      if(textOfOk != 0)
         builder.setPositiveButton(textOfOk, listenerOfOk);
      if(textOfCancel != 0)
         builder.setNegativeButton(textOfCancel, listenerOfCancel);
      
      if(onCancelListener != null) {
         builder.setOnCancelListener(onCancelListener);
      }
      
      // Replaces the field without checking for a dialog that is showing, unlike showAlertDialog.
      dialog = builder.create();
      dialog.setOnShowListener(new DialogInterface.OnShowListener()
      {
         @Override      
         public void onShow(DialogInterface dialog)
         {
            // Button text is tinted only once the dialog is shown, when the buttons exist. The
            // manager's fields are read here, not the callback argument.
            Button cancel = DialogManager.this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);  
            cancel.setTextColor(DialogManager.this.context.getResources().getColor(R.color.txt_orange));  
            
            Button ok = DialogManager.this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            ButtonColorHelper.setButtonTextColor(DialogManager.this.context, R.color.txt_orange, ok);
            
            Button netural = DialogManager.this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            ButtonColorHelper.setButtonTextColor(DialogManager.this.context, R.color.txt_orange, netural);
         }
      });
      dialog.show(); 
   }
   
   /**
    * Dismisses and clears both slots; either one may already be null.
    */
   public void dismissAll()
   {
      if(dialog != null)
      {
         dialog.dismiss();
         dialog = null;
      }
      
      if(secondDialog != null)
      {
         secondDialog.dismiss();
         secondDialog = null;
      }
   }
}
