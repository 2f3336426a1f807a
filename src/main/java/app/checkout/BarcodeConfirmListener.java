/*
 * Handles OK in the barcode popup. It closes the popup held by PopupHolder, then checks the text
 * as a mobile barcode. A match is shown in the checkout screen's invoice text, the link text
 * changes, and the barcode is stored as carrier id 1 in the checkout data.
 */
package app.checkout;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.example.pubushow.R;
import com.caldenor.prisaria.CheckoutActivity;

import app.util.ToastUtils;

import java.util.Objects;
import java.util.regex.Pattern;

public class BarcodeConfirmListener implements View.OnClickListener {
  final public PopupHolder dialogs;
  final public PopupHolder.PopupCallback callback;
  final public EditText input;

  public BarcodeConfirmListener(
      PopupHolder dialogs,
      PopupHolder.PopupCallback callback,
      EditText input) {
    this.dialogs = dialogs;
    this.callback = callback;
    this.input = input;
  }

  @Override
  public void onClick(View v) {
    // The popup closes before validation, so empty or invalid input still closes it.
    dialogs.dialog.dismiss();
    dialogs.dialog = null;

    PopupHolder.PopupCallback callback = this.callback;
    String barcode = this.input.getText().toString();
    // callback must be a BarcodeInputCallback, because its outer handler is the only route to the
    // activity; any other type throws ClassCastException.
    CheckoutActivity.CarrierHandler.BarcodeInputCallback callback_ = (CheckoutActivity.CarrierHandler.BarcodeInputCallback) callback;

    Objects.requireNonNull(callback_);
    // Empty input returns with no toast and no change to the checkout data.
    if(barcode.equals("")){
      return;
    }

    CheckoutActivity activity = callback_.outer.activity;
    Context c = activity.context;
    int i = CheckoutActivity.DEFAULT_INT;
    // Mobile barcode: a slash followed by seven characters
    Pattern pattern = Pattern.compile("/[0-9A-Z\\.\\+-]{7}");
    boolean result = pattern.matcher(barcode).matches();
    if(!result){
      ToastUtils.showToast(c, activity.getString(R.string.PleaseEnter8DigitPhoneBarcode), 4);
    }

    if(result){
      CheckoutActivity activity2 = callback_.outer.activity;
      // The text color is reset to gray before the barcode is written into the same view.
      activity2.invoiceResultText.setTextColor(
          activity2.getResources().getColor(com.caldenor.library.R.color.txt_gray_tabs));

      callback_.outer.activity.invoiceResultText.setText(barcode);
      callback_.outer.activity.invoiceResultLinkText.setText(com.caldenor.library.R.string.change);
      callback_.outer.activity.presenter.checkoutManager.checkoutData.setCarrierId1(barcode);
    }
  }
}
