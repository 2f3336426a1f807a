/*
 * Receives the payment reply text from CheckoutTask and either shows a warning toast for an empty
 * reply or posts the reply to the UI thread through ShoppingCheckoutResultTask. The view must be a
 * CheckoutPaymentCallback, since it is cast to one.
 */
package app.checkout2;

import android.content.Context;

import com.caldenor.library.R;

import app.prisaria.listeners.CheckoutPaymentCallback;
import app.prisaria.listeners.ShoppingCheckoutResultTask;
import app.util.ToastUtils;

public class CheckoutResultHandler implements CheckoutManager.PaymentListener {
    public final Context context;
    public final CheckoutController.CheckoutListener view;

    public CheckoutResultHandler(CheckoutController checkoutController, Context context, CheckoutController.CheckoutListener checkoutListener) {
        this.context = context;
        this.view = checkoutListener;
    }

    public void showResult(String result) {
        // An empty reply gets the resource toast instead; CheckoutTask returns before calling this
        // when the reply is null.
        if (result.length() == 0) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.user_data_incomplete_5), 4);
            return;
        }
        CheckoutPaymentCallback paymentCallback = (CheckoutPaymentCallback) view;
        paymentCallback.activity.runOnUiThread(new ShoppingCheckoutResultTask(paymentCallback, result));

    }
}
