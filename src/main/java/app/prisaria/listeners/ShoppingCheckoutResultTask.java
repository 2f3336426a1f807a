/*
 * Applies a checkout server response: it closes the progress dialog, re-enables the checkout
 * button, then branches on the response text. A response without either marker substring is an
 * empty-cart notice, which toasts, broadcasts finish_shopping and finishes the checkout. Otherwise
 * it is forwarded as HTML, with the checkout manager's state, to PubuPaymentActivity. A response
 * with a marker is split on commas and leads to the purchase-success screen or a non-cancelable
 * failure dialog.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.content.Intent;

import app.crop.PubuDialogBuilder;
import app.util.ToastUtils;
import com.caldenor.prisaria.CheckoutActivity;
import com.caldenor.prisaria.PubuPaymentActivity;
import com.caldenor.library.R;

import java.util.Objects;

public class ShoppingCheckoutResultTask implements Runnable {
    public final CheckoutPaymentCallback paymentCallback;
    public final String result;

    public ShoppingCheckoutResultTask(CheckoutPaymentCallback paymentCallback, String result) {
        this.paymentCallback = paymentCallback;
        this.result = result;
    }

    @Override
    public void run() {
        // These two steps come before any branching, so every path below, including the caught
        // exception, leaves the button enabled.
        this.paymentCallback.progressHelper.dismissDialog();
        this.paymentCallback.activity.checkoutButton.setEnabled(true);
        // These are substring tests, so ",130" anywhere in the response also counts as a marker
        // and sends it to the comma parsing below.
        if (!this.result.contains(",13") && !this.result.contains(",22")) {
            if (this.result.contains("empty order detail")) {
                ToastUtils.showToast(this.paymentCallback.context, this.paymentCallback.activity.getResources().getString(R.string.shopping_cart_is_null), 20);
                Intent intent = new Intent("finish_shopping");
                this.paymentCallback.activity.sendBroadcast(intent);
                this.paymentCallback.activity.finish();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("selectMothodName", this.paymentCallback.text);
            intent.putExtra("htmlData", this.result);
            intent.putExtra("checkoutData", this.paymentCallback.activity.presenter.checkoutManager.checkoutData);
            intent.putExtra("usingCoupon", this.paymentCallback.activity.presenter.checkoutManager.coupon);
            intent.putExtra("shoppingBeans", this.paymentCallback.activity.presenter.checkoutManager.cartItems);
            intent.putExtra("checkoutType", this.paymentCallback.activity.checkoutType);
            intent.putExtra("uuid", this.paymentCallback.activity.presenter.checkoutManager.checkoutUuid);
            // checkoutData is dereferenced here for getMethod, so it must be non-null when this
            // runs.
            intent.putExtra("paymentMethod", this.paymentCallback.activity.presenter.checkoutManager.checkoutData.getMethod());
            intent.setClass(this.paymentCallback.activity, PubuPaymentActivity.class);
            this.paymentCallback.activity.startActivity(intent);
            return;
        }
        try {
            String[] stringArray = this.result.split(",");
            // Example: "1,13,A,B" splits into ["1","13","A","B"], so showPurchaseSuccess gets "A"
            // and "B". "0,13" goes to the failure dialog, because && skips index 3. "1,13" throws
            // ArrayIndexOutOfBoundsException, which is caught below, so nothing is shown.
            if (stringArray[0].equals("1") && stringArray[3] != null) {
                CheckoutActivity.showPurchaseSuccess(this.paymentCallback.activity, stringArray[2], this.paymentCallback.bean.getProducts(), stringArray[3]);
            } else {
                CheckoutActivity checkoutActivity = this.paymentCallback.activity;
                Context context = this.paymentCallback.context;
                Objects.requireNonNull(checkoutActivity);
                PubuDialogBuilder localPubuDialogBuilder = new PubuDialogBuilder(context);
                localPubuDialogBuilder.setMessage(checkoutActivity.getString(R.string.stored_fail));
                localPubuDialogBuilder.setOkButton(checkoutActivity.getString(com.caldenor.apt.priviren.R.string.OK), new CheckoutCloseClickListener(checkoutActivity));
                localPubuDialogBuilder.setCancelable(false);
                checkoutActivity.successDialog = localPubuDialogBuilder.show();
            }
        }
        catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
