package category;

import android.app.Activity;
import android.content.Intent;

import app.account.LoginManager;
import app.api.ResendOrderApi;
import app.text3.PageHelper;
import app.util.BugReportLogger;

import com.caldenor.network.Result;
import com.caldenor.network.beans.MyOrderDetailBean;
import com.caldenor.network.beans.sub.OrderResendBean;
import com.caldenor.prisaria.PubuPaymentActivity;
import com.caldenor.prisaria.memberCenterMVP.view.OrderDetailView;
import com.caldenor.shopping.OrderType;

import java.util.List;

/**
 * Resend of an order from its detail view: asks the server to resend order orderId, then on the UI
 * thread closes the processing dialog, flips the view's clickable state back and, when the
 * server returns form data, opens the payment screen (as the order list's resend does).
 */
public final class OrderResendTask implements Runnable {
    private final int orderId;
    private final Activity activity;
    private final OrderDetailView orderDetailView;
    private final MyOrderDetailBean.PaymentsBean payments;
    private final List orderItems;

    public OrderResendTask(int orderId, Activity activity, OrderDetailView orderDetailView, MyOrderDetailBean.PaymentsBean payments, List orderItems) {
        this.orderId = orderId;
        this.activity = activity;
        this.orderDetailView = orderDetailView;
        this.payments = payments;
        this.orderItems = orderItems;
    }

    @Override
    public void run() {
        final Result resendResult = ResendOrderApi.INSTANCE.resendOrder(String.valueOf(orderId));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                orderDetailView.subscriptions.dismissDialog();
                orderDetailView.setClickable(!orderDetailView.isClickable());
                OrderResendBean resendBean = (OrderResendBean) resendResult.getResultBean();
                if (!resendResult.isSuccess() || resendBean == null) {
                    BugReportLogger.logToFileAsync(activity, "orderResendTask fail", "order id = " + orderId);
                    return;
                }
                if (resendBean.getResult() == 0 && resendBean.getFormdata() != null) {
                    // For LINE_PAY, the member's "line_pay" file is deleted before the payment
                    // screen opens.
                    if ("LINE_PAY".equals(payments.getMethod())) {
                        activity.deleteFile("line_pay" + LoginManager.getInstance().accountInfo.memberId);
                    }
                    Intent options = new Intent();
                    options.putExtra("selectMothodName", payments.getMethod());
                    options.putExtra("htmlData", resendBean.getFormdata());
                    options.putExtra("checkoutType", OrderType.ORDER_RESEND);
                    options.putExtra("shoppingBeans", new PageHelper(10).toShoppingBeans(orderItems));
                    options.setClass(activity, PubuPaymentActivity.class);
                    activity.startActivity(options);
                }
            }
        });
    }
}
