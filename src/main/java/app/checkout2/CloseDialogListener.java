/*
 * Click handler that dismisses the payment activity's dialog when one is set and then finishes the
 * activity, so the screen closes even when no dialog is open.
 */
package app.checkout2;

import android.app.AlertDialog;
import android.view.View;

import com.caldenor.shopping.PaymentActivity;

public class CloseDialogListener
        implements View.OnClickListener {
    public final PaymentActivity activity;

    public CloseDialogListener(PaymentActivity paramPaymentActivity) {
        this.activity = paramPaymentActivity;
    }

    @Override
    public void onClick(View paramView) {
        AlertDialog dialog = this.activity.dialog;
        if (dialog != null) dialog.dismiss();
        this.activity.finish();
    }
}
