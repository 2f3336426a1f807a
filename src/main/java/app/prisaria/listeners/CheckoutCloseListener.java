/*
 * Click handler that closes the checkout activity's sliding drawer with its close animation when
 * the bound view is tapped.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.CheckoutActivity;

public class CheckoutCloseListener implements View.OnClickListener {
    public final CheckoutActivity checkoutActivity;

    public CheckoutCloseListener(CheckoutActivity activity) {
        checkoutActivity = activity;
    }

    @Override
    public void onClick(View v) {
        checkoutActivity.slidingDrawer.animateClose();
    }
}
