/*
 * Click handler that opens the checkout address dialog with false as its flag. The dialog is
 * prefilled with the address, telephone, recipient and post code held in the presenter's checkout
 * data at click time. It differs from CheckoutAddressSaveListener only in that flag.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.CheckoutActivity;

public class CheckoutAddressListener implements View.OnClickListener {
    public final CheckoutActivity activity;

    public CheckoutAddressListener(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final CheckoutActivity checkoutActivity = activity;
        CheckoutActivity.openAddressDialog(checkoutActivity, false, checkoutActivity.presenter.checkoutManager.checkoutData.getAddress(),
                activity.presenter.checkoutManager.checkoutData.getTelephone(), activity.presenter.checkoutManager.checkoutData.getRecipient(), activity.presenter.checkoutManager.checkoutData.getPostCode());
    }
}
