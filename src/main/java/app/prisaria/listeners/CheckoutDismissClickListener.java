/*
 * Cancel handler for the checkout's pending dialog: it dismisses that dialog and hides the soft
 * keyboard for the window that holds the input field.
 */
package app.prisaria.listeners;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.caldenor.prisaria.CheckoutActivity;

public class CheckoutDismissClickListener implements View.OnClickListener {
    public final CheckoutActivity checkoutActivity;
    public final EditText inputField;

    public CheckoutDismissClickListener(CheckoutActivity checkoutActivity, EditText inputField) {
        this.checkoutActivity = checkoutActivity;
        this.inputField = inputField;
    }

    public void onClick(View v) {
        this.checkoutActivity.pendingDialog.dismiss();
        InputMethodManager imm = (InputMethodManager) this.checkoutActivity.getSystemService("input_method");
        // The input field's window token tells the input method which window's keyboard to hide,
        // and the 0 flag adds no hide options.
        imm.hideSoftInputFromWindow(this.inputField.getWindowToken(), 0);
    }
}
