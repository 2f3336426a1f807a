/*
 * Runnable that sets the message text of the payment activity's progress dialog when run.
 */
package app.checkout2;

import android.app.ProgressDialog;

import com.caldenor.shopping.PaymentActivity;

public class ProgressMessageTask
        implements Runnable {
    public final PaymentActivity activity;
    public final String message;

    public ProgressMessageTask(PaymentActivity paramPaymentActivity, String paramString) {
        this.activity = paramPaymentActivity;
        this.message = paramString;
    }

    @Override
    public void run() {
        // Nothing happens when the loading helper or its progress dialog is null, so the task can
        // run before the dialog exists or after it is gone.
        if (this.activity.loadingHelper != null) {
            String str = this.message;
            ProgressDialog localProgressDialog = this.activity.loadingHelper.progressDialog;
            if (localProgressDialog == null) {
                return;
            }
            localProgressDialog.setMessage(str);
        }
    }
}
