/*
 * Submit handler for the checkout dialog: it dismisses the dialog, hides the keyboard and trims
 * the typed password. It then runs a PasswordCheckTask on a new single-thread executor with the
 * password, the presenter's checkout manager and a CheckoutListener. The nested holder gives
 * PasswordWrongToast access to one listener's context and activity.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.checkout2.CheckoutController;
import app.checkout2.CheckoutManager;
import app.checkout2.PasswordCheckTask;
import com.caldenor.prisaria.CheckoutActivity;
import com.caldenor.shopping.CheckoutData;
import com.caldenor.shopping.PaymentBean;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CheckoutSendClickListener implements View.OnClickListener {
    public final CheckoutActivity checkoutActivity;
    public final EditText inputField;
    public final Context context;
    public final int requestType;
    public final CheckoutData checkoutData;
    public final PaymentBean paymentBean;

    public CheckoutSendClickListener(CheckoutActivity checkoutActivity, EditText inputField, Context context, int requestType, CheckoutData checkoutData, PaymentBean paymentBean) {
        this.checkoutActivity = checkoutActivity;
        this.inputField = inputField;
        this.context = context;
        this.requestType = requestType;
        this.checkoutData = checkoutData;
        this.paymentBean = paymentBean;
    }

    public void onClick(View param1View) {
        this.checkoutActivity.pendingDialog.dismiss();
        InputMethodManager imm = (InputMethodManager) this.checkoutActivity.getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.inputField.getWindowToken(), 0);
        // Whitespace is dropped at both ends, so "  1234 " is checked as "1234", and an empty
        // field passes an empty string.
        String password = this.inputField.getText().toString().trim();
        CheckoutController presenter = this.checkoutActivity.presenter;
        CheckoutManager.CheckoutListener callback = new CheckoutManager.CheckoutListener() {
            public void onPasswordChecked() {
            }

            public void onCheckoutSuccess(String ptRulesId, String ptUsagePTUNum) {
            }

            public void onCheckoutFailed(String error) {
            }

            public void onInsufficientPoints() {
            }
        };
        CheckoutManager manager = presenter.checkoutManager;
        // Throws NullPointerException before any thread is created if the presenter has no
        // checkout manager.
        Objects.requireNonNull(manager);
        // the password is checked off the UI thread
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new PasswordCheckTask(manager, password, callback));
        // shutdown lets the submitted task run to completion and then releases the thread; the
        // executor accepts no further tasks.
        executor.shutdown();
    }

    /**
     * Mutable holder whose sendListener is read by PasswordWrongToast, so it must be assigned
     * before that runnable runs.
     */
    public static class CheckoutPasswordHolder {
        public CheckoutSendClickListener sendListener;
    }
}
