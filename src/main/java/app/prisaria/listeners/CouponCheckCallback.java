/*
 * Receives a checked coupon, then on the UI thread shows the coupon message and sets the confirm
 * button. An invalid coupon with a message shows it in red and clears the confirm listener. A
 * valid coupon shows its message in green and gets an ApplyCouponListener. An empty message leaves
 * the text color as it was.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.UseCouponActivity;
import com.caldenor.library.R;
import com.caldenor.shopping.CouponBean;

import app.checkout2.CheckoutController;

public class CouponCheckCallback implements CheckoutController.CouponCallback {

    public final UseCouponActivity activity;

    public CouponCheckCallback(UseCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(CouponBean coupon) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UseCouponActivity act = activity;
                CouponBean couponBean = coupon;
                String errorMsg = act.couponController.getCouponErrorMessage(act, couponBean, act.payment.getPrice());
                if (!errorMsg.equals("")) {
                    if (!couponBean.isValid()) {
                        act.errorText.setTextColor(act.getResources().getColor(R.color.txt_red));
                        act.setConfirmButtonListener(false, null);
                    } else {
                        act.errorText.setTextColor(act.getResources().getColor(R.color.txt_green));
                    }
                }

                // A message equal to this_promocode_end_time_after is shown as
                // this_sn_end_time_after instead. Any other message, an empty one included, is
                // shown as returned.
                if (errorMsg.equals(act.getText(com.example.pubushow.R.string.this_promocode_end_time_after))) {
                    act.errorText.setText(act.getText(com.example.pubushow.R.string.this_sn_end_time_after));
                } else {
                    act.errorText.setText(errorMsg);
                }

                if (couponBean.isValid()) {
                    act.setConfirmButtonListener(true, act.new ApplyCouponListener(couponBean));
                }
            }
        });
    }
}
