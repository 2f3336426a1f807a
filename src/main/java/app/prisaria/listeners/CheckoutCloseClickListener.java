/*
 * Click handler that dismisses the activity's success dialog and then finishes the checkout
 * activity; successDialog must be non-null when clicked.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.CheckoutActivity;

/**
 * Closes the checkout success dialog and finishes the activity.
 */
public class CheckoutCloseClickListener implements View.OnClickListener {
    private final CheckoutActivity activity;

    public CheckoutCloseClickListener(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.successDialog.dismiss();
        activity.finish();
    }
}
