/*
 * Receives the result of a coupon check started by CheckoutCouponDialog's text watcher and handles
 * it on the dialog's handler. There it shows the message from getCouponErrorMessage and switches
 * the confirm button: an invalid coupon may turn confirm off, and a valid one turns it on, bound
 * to a CouponClickListener for that coupon.
 */
package app.checkout;

import android.content.Context;
import android.widget.TextView;

import com.caldenor.library.R;
import com.caldenor.shopping.CouponBean;
import com.caldenor.shopping.PaymentBean;

import app.prisaria.listeners.TextColors;
import app.checkout2.CheckoutController;

public class CouponCheckCallback implements CheckoutController.CouponCallback {
    public final CheckoutCouponDialog dialog;
    public final CheckoutController validator;
    public final PaymentBean payment;
    public final Context context;

    public CouponCheckCallback(CheckoutCouponDialog dialog, CheckoutController validator, PaymentBean payment, Context context) {
        this.dialog = dialog;
        this.validator = validator;
        this.payment = payment;
        this.context = context;
    }

    @Override
    public void onResult(final CouponBean coupon) {
        dialog.handler.post(new Runnable() {
            @Override
            public void run() {
                String message = validator.getCouponErrorMessage(dialog.getContext(), coupon, payment.getPrice());
                // The message shows only when it is non-empty and the view is bound. It is red for
                // an invalid coupon, which also disables confirm, and green for a valid one; an
                // invalid coupon with an empty message leaves confirm as it was.
                if (!message.equals("") && dialog.errorView != null) {
                    if (!coupon.isValid()){
                        TextColors.applyTextColor(context, R.color.txt_red, dialog.errorView);
                        dialog.setConfirmEnabled(false, null, dialog.getContext());
                    } else {
                        TextColors.applyTextColor(context, R.color.txt_green, dialog.errorView);
                    }
                    dialog.errorView.setText(message);
                }
                // A valid coupon enables confirm even when no message was shown.
                if (!coupon.isValid()) return;
                dialog.setConfirmEnabled(true, dialog.new CouponClickListener(coupon), dialog.getContext());
            }
        });
    }
}
