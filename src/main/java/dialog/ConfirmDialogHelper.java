/*
 * Shows a non-cancelable two-button confirmation dialog built with AppDialogBuilder and keeps the
 * shown AlertDialog in the dialog field so the button listeners can close it. Each button
 * dismisses that dialog first and then runs its optional callback, so a callback never sees the
 * dialog still on screen.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.crop.AppDialogBuilder;

public class ConfirmDialogHelper {

    public Context context;
    /**
     * Set only by showConfirmDialog. A second call replaces it, so the listeners of an earlier
     * dialog would then dismiss the newer one.
     */
    public AlertDialog dialog;


    public ConfirmDialogHelper(Context context) {
        this.context = context;
    }


    /**
     * @param hintText command info
     * @param title     dialog title
     * @param cmdName   command text
     * @return the dialog that shows info and cancel/execute button
     */
    public AlertDialog showConfirmDialog(String title, String hintText, String cmdName,
                                         String exeCmd, final ConfirmCallback confirmCallback,
                                         final CancelCallback cancelCallback) {
        // Without a context no dialog is built, and callers get null.
        if (this.context == null) return null;

        AppDialogBuilder builder = new AppDialogBuilder(this.context);
        builder.setTitle(title);
        builder.setMessage(hintText);
        builder.setCancelable(false);
        // The cancel-side button carries exeCmd as its label and leads to cancelCallback. The
        // ok-side button carries cmdName and leads to confirmCallback.
        builder.setCancelButton(exeCmd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) return;
                dialog.dismiss();
                if (cancelCallback == null) return;
                cancelCallback.onCancel();
            }
        });
        builder.setOkButton(cmdName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) return;
                dialog.dismiss();
                if (confirmCallback == null) return;
                confirmCallback.onConfirm();
            }
        });
        this.dialog = builder.show();
        return this.dialog;
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface CancelCallback {
        void onCancel();
    }

}
