/*
 * Click handler that logs an analytics event and starts RedeemNowActivity for a result under
 * request code 6363. The isFromCheckoutPage extra marks the launch as coming from checkout.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.view.View;

import com.caldenor.RedeemNowActivity;
import com.caldenor.prisaria.CheckoutActivity;

import app.util.AnalyticsTracker;

/**
 * Opens the redeem activity for quick top-up from checkout page.
 */
public class CheckoutRedeemListener implements View.OnClickListener {
    public final CheckoutActivity activity;

    public CheckoutRedeemListener(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.getInstance().sendEvent(activity.appContext, "P點", "快速兌換儲值金", "");
        Intent intent = new Intent(activity, RedeemNowActivity.class);
        intent.putExtra("isFromCheckoutPage", true);
        // The outcome returns to this checkout activity under request code 6363.
        activity.startActivityForResult(intent, 6363);
    }
}
