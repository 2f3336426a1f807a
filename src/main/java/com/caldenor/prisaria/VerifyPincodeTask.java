/*
 * Asks the carrier service for a PIN on a background thread and then, on the UI thread, checks it
 * and opens a verify dialog. The user's input must match the PIN exactly. A match closes the input
 * dialog and opens the nickname and password step, with the email and member type that the carrier
 * service gives for the product code.
 */
package com.caldenor.prisaria;

import android.content.Context;

import com.caldenor.member.LoginType;
import app.checkout.AccountDialogs;
import telco.CarrierService;
import app.util.AppUtils;
import app.util.ToastUtils;

public class VerifyPincodeTask implements Runnable {
    public final PubuLoginActivity activity;
    public final CarrierService accountManager;
    public final String productCode;
    public final Context context;

    public VerifyPincodeTask(PubuLoginActivity activity, CarrierService accountManager, String productCode, Context context) {
        this.activity = activity;
        this.accountManager = accountManager;
        this.productCode = productCode;
        this.context = context;
    }

    @Override
    public void run() {
        // The PIN is kept in the final local and compared against the user's input later, so it
        // never leaves this task.
        final String pin = accountManager.requestPin(productCode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading dialog closes before validation, so it is gone on the error path as
                // well.
                activity.loadingDialog.dismissDialog();
                boolean checked = true;
                // A usable PIN must be non-empty, pass isInteger and be exactly 6 characters long;
                // for example "12345" fails on length and shows the gateway error.
                if (pin.equals("") || !AppUtils.isInteger(pin) || (pin.length() != 6)) {
                    checked = false;
                }
                if (checked == false) {
                    activity.showErrorAlert(context, activity.getString(R.string.subscribeConnotConnectGateway));
                    return;
                }
                activity.loginDialogs.showVerifyDialog(context, R.string.verify_password_content,
                        new AccountDialogs.InputCallback() {
                            @Override
                            public void onInput(String value) {
                                // A wrong entry only shows a toast and keeps the dialog open, so
                                // the user can try again against the same PIN.
                                if (!pin.equals(value)) {
                                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.pincode_error), 10);
                                } else {
                                    activity.loginDialogs.dismissInputDialog();
                                    // The member type and login email are resolved only after a
                                    // correct PIN and passed on to the nickname and password
                                    // dialog.
                                    LoginType type = accountManager.getMemberType();
                                    String email = accountManager.toLoginEmail(productCode);
                                    activity.showSetNicknamePasswordDialog(context, email, type);
                                }
                            }
                        });
            }
        });
    }
}
