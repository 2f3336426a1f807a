package app.prisaria.listeners;

import android.content.Context;

import app.checkout2.CheckoutController;
import app.util.ProgressDialogHelper;
import com.caldenor.prisaria.CheckoutActivity;
import com.caldenor.shopping.PaymentBean;

/**
 * CheckoutController listener holding the checkout state it was created with.
 */
public class CheckoutPaymentCallback implements CheckoutController.CheckoutListener {
    private final CheckoutActivity activity;
    private final Context context;
    private final ProgressDialogHelper callback;
    private final PaymentBean bean;
    private final String text;

    /**
     * The argument order differs from the field order: progressDialog is kept as callback and tid
     * as text. All five are fixed at construction.
     */
    public CheckoutPaymentCallback(CheckoutActivity activity, ProgressDialogHelper progressDialog, PaymentBean paymentBean, Context context, String tid) {
        this.activity = activity;
        this.callback = progressDialog;
        this.bean = paymentBean;
        this.context = context;
        this.text = tid;
    }

}
