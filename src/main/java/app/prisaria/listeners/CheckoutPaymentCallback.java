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
    public final CheckoutActivity activity;
    public final Context context;
    public final ProgressDialogHelper progressHelper;
    public final PaymentBean bean;
    public final String text;

    /**
     * The argument order differs from the field order: progressDialog is kept as progressHelper and tid
     * as text. All five are fixed at construction.
     */
    public CheckoutPaymentCallback(CheckoutActivity activity, ProgressDialogHelper progressDialog, PaymentBean paymentBean, Context context, String tid) {
        this.activity = activity;
        this.progressHelper = progressDialog;
        this.bean = paymentBean;
        this.context = context;
        this.text = tid;
    }

}
