/*
 * Kotlin no-argument callback that sets the checkout screen's currency layout to GONE, so it no
 * longer takes layout space, and returns Unit.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.CheckoutActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class CheckoutHideViewCallback implements Function0 {
    public final CheckoutActivity checkoutActivity;

    public CheckoutHideViewCallback(CheckoutActivity activity) {
        this.checkoutActivity = activity;
    }

    @Override
    public Object invoke() {
        checkoutActivity.currencyLayout.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }
}
