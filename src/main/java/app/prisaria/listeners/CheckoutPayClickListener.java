/*
 * Handles the checkout pay button by running a chain of checks, then either asking for a password
 * or submitting the order. It stops with a toast if no payment is selected, if a coupon brings the
 * price to zero or below, or if the terms checkbox is unchecked. For the LINE_PAY method with
 * available products, it first saves the selected products to a private file. If the chosen method
 * needs a password popup, a dialog takes over; otherwise submitOrder runs directly.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.pubushow.R;
import com.google.gson.Gson;
import com.caldenor.prisaria.CheckoutActivity;
import com.caldenor.shopping.CheckoutData;
import com.caldenor.shopping.PaymentBean;
import com.caldenor.shopping.PaymentInfoBean;
import com.caldenor.shopping.ShoppingBean;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.checkout2.CheckoutController;
import app.crop.PubuDialogBuilder;
import app.account.LoginManager;
import app.util.ToastUtils;

public class CheckoutPayClickListener implements View.OnClickListener {

    public final CheckoutActivity activity;

    public CheckoutPayClickListener(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context context = activity.appContext;
        CheckoutController presenter = activity.presenter;
        CheckoutData checkoutData = presenter.checkoutManager.checkoutData;

        if (presenter.payment == null) {
            ToastUtils.showToast(context, activity.getString(R.string.errorunknow), 20);
            return;
        }

        PaymentBean payment = presenter.payment;

        // Example: a price of 100 with a coupon amount of 100 gives 0 and is rejected; a coupon
        // amount of 80 leaves 20 and passes.
        if (activity.presenter.checkoutManager.coupon != null && payment.getPrice() - activity.presenter.checkoutManager.coupon.getAmount() <= 0.0F) {
            ToastUtils.showToast(context, activity.getResources().getString(R.string.user_data_incomplete_6), 20);
            return;
        }

        if (activity.ruleCheckBox != null && !activity.ruleCheckBox.isChecked()) {
            // Only ordinals 0 and 1 show a message; any other checkout type returns with no toast
            // but still blocks payment.
            switch (activity.checkoutType.ordinal()) {
                case 1:
                    ToastUtils.showToast(context, String.format(activity.getString(com.caldenor.library.R.string.PleaseReview), activity.getString(com.caldenor.library.R.string.TermsOfService)), 4);
                    break;
                case 0:
                    ToastUtils.showToast(context, activity.getResources().getString(com.caldenor.library.R.string.NeedReadUsingTerm), 4);
                    break;
            }
            return;
        }

        List<PaymentInfoBean.PaymentMethodDataBean> paymentMethodData = payment.getPaymentInfoBean().getPaymentMethodData();
        String checkMethod = checkoutData.getMethod();

        if (checkMethod.equals("LINE_PAY") && activity.checkAvailability(activity.getSelectedProducts())) {
            // Keep the selected products so the LINE Pay flow can restore them later
            String accountId = LoginManager.getInstance().accountInfo.userId;
            ArrayList<ShoppingBean> products = activity.getSelectedProducts();
            String productsJson = new Gson().toJson(products);
            try {
                // The file name is "line_pay" followed by the user id, so each account has its own
                // file; deleting it first drops any earlier list.
                String fileName = "line_pay" + accountId;
                context.deleteFile(fileName);
                try (FileOutputStream fileStream = context.openFileOutput(fileName, 0);
                     ObjectOutputStream objectStream = new ObjectOutputStream(fileStream)) {
                    // The products go in as one JSON string wrapped in Java serialization, so a
                    // reader needs ObjectInputStream and then a JSON parse.
                    objectStream.writeObject(productsJson);
                }
            } catch (Exception e) {
                // A write failure is only printed, and checkout carries on.
                e.printStackTrace();
            }
        }

        for (PaymentInfoBean.PaymentMethodDataBean item : paymentMethodData) {
            // The first matching method that needs a password opens the dialog, and the return
            // below keeps submitOrder from also running.
            if (item.getMethod().equals(checkMethod) && item.getIsPopupPassword()) {
                // A dialog that is already showing blocks a second one when the button is tapped
                // again.
                if (activity.pendingDialog != null && activity.pendingDialog.isShowing()) return;

                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(com.caldenor.library.R.layout.oneclick_password, null);

                final TextView txtAccount = view.findViewById(com.caldenor.library.R.id.txtAccount);
                txtAccount.setText(LoginManager.getInstance().getAccountLabel());

                final TextView txtForgetPassword = view.findViewById(com.caldenor.library.R.id.txtForgetPassword);
                txtForgetPassword.setOnClickListener(new CheckoutForgetPasswordClick(activity));

                final EditText EditGetBinding = view.findViewById(com.caldenor.library.R.id.EditGetBinding);

                PubuDialogBuilder builder = new PubuDialogBuilder(context);
                builder.addCustomContent(view);
                // The verify listener gets the password field plus the same invoice type, checkout
                // data and payment that submitOrder would receive.
                builder.setOkButton(activity.getString(com.caldenor.library.R.string.verify_), new CheckoutSendClickListener(activity, EditGetBinding, context, activity.invoiceType, checkoutData, payment));
                builder.setCancelButton(activity.getString(R.string.Cancel), new CheckoutDismissClickListener(activity, EditGetBinding));
                activity.pendingDialog = builder.show();
                return;
            }
        }

        activity.submitOrder(activity.invoiceType, checkoutData, payment);
    }
}
