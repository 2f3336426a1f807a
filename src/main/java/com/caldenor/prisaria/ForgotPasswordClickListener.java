/*
 * Handles the forgot-password button. The email is checked on the click thread; a bad format shows
 * a toast and keeps the dialog open. A valid one closes the dialog and, on the activity's
 * executor, sends the URL-encoded email in the query string of the forgotPassword request. The
 * reply is then shown as a toast on the UI thread.
 */
package com.caldenor.prisaria;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.api.ApiBase;
import app.api.ServerApi;
import com.caldenor.network.NetworkClient;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ForgotPasswordClickListener implements View.OnClickListener {
    public final PubuLoginActivity activity;
    public final EditText emailField;

    public ForgotPasswordClickListener(PubuLoginActivity activity, EditText emailField) {
        this.activity = activity;
        this.emailField = emailField;
    }

    @Override
    public void onClick(View v) {
        final String email = emailField.getText().toString();
        // Validation happens before the dialog is dismissed, so the user can correct the address
        // in place.
        if (!AppUtils.isValidEmail(email)) {
            Toast.makeText(activity.context,
                    activity.context.getResources().getString(R.string.forgotpassword_dialog_format_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        activity.forgetDialog.dismiss();

        // Called before submit so that the activity's executor is ready to take the task.
        activity.ensureExecutor();
        activity.executor.submit(new Runnable() {
                @Override
                public void run() {
                    ServerApi.getInstance();
                    HashMap<String, String> params = new HashMap<>();
                    String encodedEmail;
                    try {
                        encodedEmail = URLEncoder.encode(email, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        encodedEmail = email;
                    }
                    // The params map is empty; the only data sent is the email in the URL.
                    String response = NetworkClient.request(
                            "https://" + ApiBase.baseUrl + "/api/mobile/3.0/user/forgotPassword" + "?email=" + encodedEmail,
                            params, "", "application/x-www-form-urlencoded;charset=UTF-8");
                    // Only the exact reply "true" counts as sent; any other reply, including null,
                    // leads to the format-error toast.
                    boolean sent = false;
                    if (response != null) {
                        if (response.equals("true")) {
                            sent = true;
                        } else {
                            response.equals("false");
                        }
                    }
                    final Boolean success = sent;
                    // The result is posted back because toasts must be shown from the UI thread.
                    activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    Toast.makeText(activity.context,
                                            activity.context.getResources().getString(R.string.forgotpassword_dialog_send_OK),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity.context,
                                            activity.context.getResources().getString(R.string.forgotpassword_dialog_format_error),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                }
            });
    }
}
