/*
 * Runnable that shows a short toast (duration 0 is Toast.LENGTH_SHORT) with the
 * ParentControlPasswordCorrect string, then submits the order on the checkout activity using the
 * request type, checkout data and payment bean held by the owner's send listener.
 */
package app.prisaria.listeners;

import android.widget.Toast;

import com.caldenor.prisaria.CheckoutActivity;
import com.caldenor.library.R;

public class ParentControlPasswordToast implements Runnable {
    public final CheckoutSendClickListener.CheckoutPasswordHolder owner;

    public ParentControlPasswordToast(CheckoutSendClickListener.CheckoutPasswordHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.sendListener.context, this.owner.sendListener.checkoutActivity.getResources().getString(R.string.ParentControlPasswordCorrect), 0).show();
        int defaultState = CheckoutActivity.DEFAULT_STATE;
        this.owner.sendListener.checkoutActivity.submitOrder(this.owner.sendListener.requestType, this.owner.sendListener.checkoutData, this.owner.sendListener.paymentBean);
    }
}
