/*
 * Click handler that opens the same checkout address dialog as CheckoutAddressListener, but with
 * true as its flag. It prefills address, telephone, recipient and post code from the presenter's
 * checkout data, read at click time.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.CheckoutActivity;

public class CheckoutAddressSaveListener implements View.OnClickListener {
    public final CheckoutActivity activity;

    public CheckoutAddressSaveListener(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final CheckoutActivity checkoutActivity = activity;
        CheckoutActivity.openAddressDialog(checkoutActivity, true, checkoutActivity.presenter.checkoutManager.checkoutData.getAddress(),
                activity.presenter.checkoutManager.checkoutData.getTelephone(), activity.presenter.checkoutManager.checkoutData.getRecipient(), activity.presenter.checkoutManager.checkoutData.getPostCode());
    }
}
