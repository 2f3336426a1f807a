/*
 * Handles the password dialog on the login screen. Cancel just dismisses it. Confirm checks the
 * input and then submits a PinVerifyRunnable to the login activity's executor, carrying the
 * carrier service, owner id, phone, password and the dialog itself.
 */
package app.prisaria.listeners;

import android.app.AlertDialog;
import android.content.Context;

import app.checkout.AccountDialogs;
import telco.CarrierService;
import com.caldenor.prisaria.PinVerifyRunnable;
import com.caldenor.prisaria.PubuLoginActivity;

public class PasswordDialogCallback implements AccountDialogs.ConfirmCallback {
    public final PubuLoginActivity loginActivity;
    public final Context context;
    public final CarrierService inputHandler;
    public final String ownerId;

    public PasswordDialogCallback(PubuLoginActivity activity, Context context, CarrierService service, String carrierId) {
        loginActivity = activity;
        this.context = context;
        inputHandler = service;
        ownerId = carrierId;
    }

    @Override
    public void onCancel(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(AlertDialog dialog, String password, String phone, String countryCode) {
        // An empty password returns early and leaves the dialog open.
        if (password.equals("")) {
            return;
        }

        // A true result from checkPassword also stops here and leaves the dialog open.
        if (PubuLoginActivity.checkPassword(loginActivity, context, countryCode, phone)) {
            return;
        }

        // ensureExecutor is called before the executor field is read for the submit.
        loginActivity.ensureExecutor();
        loginActivity.executor.submit(new PinVerifyRunnable(loginActivity, inputHandler, ownerId, phone, password, dialog));
    }
}
