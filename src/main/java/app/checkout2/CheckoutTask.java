/*
 * Submits a payment in the background through the API that matches the controller's order type,
 * stores the submitted data on the manager, and passes a non-null reply to the result handler.
 * Retail and buffet orders use different APIs; other order types do nothing.
 */
package app.checkout2;

import com.caldenor.network.NetworkClient;
import com.caldenor.shopping.CheckoutData;
import com.caldenor.shopping.OrderType;

import app.api.PrisaRiaApi;
import app.api.RetailApi;
import app.prisaria.listeners.CheckoutPaymentCallback;
import app.util.AnalyticsTracker;
import app.util.ToastUtils;

public class CheckoutTask implements Runnable {
    public final CheckoutManager presenter;
    public final CheckoutManager.PaymentListener callback;
    public final CheckoutData checkoutData;

    public CheckoutTask(CheckoutManager presenter, CheckoutData checkoutData, CheckoutManager.PaymentListener callback) {
        this.presenter = presenter;
        this.checkoutData = checkoutData;
        this.callback = callback;
    }

    @Override
    public void run() {
        String checkoutResult;
        try {
            // Retail sends the whole cart and the coupon, then reports status 1 with the network
            // client's static statusCode and connectionFailed values; tracking happens before the
            // null check, so a null reply is still reported.
            if (presenter.presenter.getCheckoutType() == OrderType.RETAIL) {
                checkoutResult = RetailApi.getInstance().submitPayment(checkoutData, presenter.cartItems, presenter.coupon);

                int status = 1;
                AnalyticsTracker.getInstance().sendPaymentStatus(presenter.context, presenter.checkoutUuid, status, NetworkClient.statusCode, checkoutData.getMethod(), "", NetworkClient.connectionFailed);

                presenter.checkoutData = checkoutData;

                // A null reply ends the run without telling either the handler or the UI.
                if (checkoutResult == null) {
                    return;
                }
                ((CheckoutResultHandler) callback).showResult(checkoutResult);

            } else if (presenter.presenter.getCheckoutType() == OrderType.BUFFET) {
                // Buffet pays using only the first cart item's product id; an empty cart submits
                // nothing and leaves checkoutData unchanged.
                if (presenter.cartItems.size() > 0) {
                    // Use the productId of the first item in presenter.cartItems
                    String productId = presenter.cartItems.get(0).getProductId();
                    String result = PrisaRiaApi.getInstance().submitPayment(checkoutData, productId);
                    presenter.checkoutData = checkoutData;

                    if (result == null) {
                        return;
                    }
                    ((CheckoutResultHandler) callback).showResult(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // No reply to show: as after a reply, the progress closes and Pay is enabled again; the
            // server error is shown, as for the checkout's other failures.
            CheckoutPaymentCallback view = (CheckoutPaymentCallback) ((CheckoutResultHandler) callback).view;
            view.activity.runOnUiThread(() -> {
                view.progressHelper.dismissDialog();
                view.activity.checkoutButton.setEnabled(true);
                ToastUtils.showToast(view.activity, view.activity.getString(com.example.pubushow.R.string.ServerError), 20);
            });
        }
    }
}
