/*
 * Runnable that hands a stored coupon result to its callback, letting runCouponCallback post that
 * delivery to an Activity's UI thread; it holds only the callback and the coupon.
 */
package app.checkout2;

import com.caldenor.shopping.CouponBean;

public class CouponCallbackTask
        implements Runnable {
    public final CheckoutController.CouponCallback callback;
    public final CouponBean coupon;

    public CouponCallbackTask(CheckoutController paramCheckoutController, CheckoutController.CouponCallback paramCouponCallback, CouponBean paramCouponBean) {
        this.callback = paramCouponCallback;
        this.coupon = paramCouponBean;
    }

    @Override
    public void run() {
        this.callback.onResult(this.coupon);
    }
}
