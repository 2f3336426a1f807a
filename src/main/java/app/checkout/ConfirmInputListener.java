/*
 * Handles OK on the forgot-password phone dialog. It reads the phone number, closes the dialog,
 * and shows the error dialog if the number is invalid. Otherwise it formats the number and either
 * starts registration with the default carrier or opens the telecom choice dialog. The choice
 * dialog gets a LoginResultCallback that carries the formatted number.
 */
package app.checkout;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.caldenor.prisaria.LoginResultCallback;
import com.caldenor.prisaria.PubuLoginActivity;
import com.caldenor.prisaria.PubuLoginCallback;

import app.util.DeviceInfo;
import parser.JsonListParser;

import java.util.Objects;

public class ConfirmInputListener implements View.OnClickListener {
  public final AccountDialogs dialogs;
  public final EditText input;
  public final Context context;
  public final AccountDialogs.PhoneCallback callback;

  public ConfirmInputListener(AccountDialogs dialogs, EditText inputPhone, Context context, AccountDialogs.PhoneCallback callback) {
    this.dialogs = dialogs;
    this.input = inputPhone;
    this.context = context;
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    String phone = input.getText().toString();
    // The number is read before dismissal, and the field is cleared so CancelListener and
    // dismissAll see the dialog as closed.
    dialogs.forgetPasswordDialog.dismiss();
    dialogs.forgetPasswordDialog = null;

    if(!JsonListParser.isValidPhone(phone)){
      dialogs.showErrorDialog(context);
    }else{
      AccountDialogs.PhoneCallback p = callback;
      String enteredPhone = input.getText().toString();
      // callback must be a PubuLoginCallback; its loginActivity and context drive everything after
      // this point.
      PubuLoginCallback lcb = (PubuLoginCallback) p;
      Objects.requireNonNull(lcb);
      if(enteredPhone.equals("") || !JsonListParser.isValidPhone(enteredPhone)){
        lcb.loginActivity.loginDialogs.showErrorDialog(lcb.context);
      }

      // Registration and the choice callback both receive this formatted number, not the raw text.
      String formattedPhone = JsonListParser.formatPhone(enteredPhone);
      PubuLoginActivity activity = lcb.loginActivity;
      Objects.requireNonNull(activity);
      // hasOperator means the device reports a nonempty operator. Direct registration also needs a default
      // carrier and hasTwoTelecomPermissions to be false.
      boolean hasOperator = !DeviceInfo.getOperator().equals("");
      boolean hasTwoTelecomPermissions = lcb.loginActivity.hasTwoTelecomPermissions(lcb.context);
      // Register directly when the carrier is known, otherwise let the user pick one
      if (hasOperator && JsonListParser.getDefaultCarrier()!=null && !hasTwoTelecomPermissions) {
        PubuLoginActivity activity2 = lcb.loginActivity;
        PubuLoginActivity.startRegistration(activity2, lcb.context, formattedPhone, activity2.getTelecomCarrier(JsonListParser.getDefaultCarrier()));
      }else{
        lcb.loginActivity.showTelecomChoice(lcb.context, new LoginResultCallback(lcb, formattedPhone));
      }
    }
  }
}
