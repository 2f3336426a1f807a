package app.prisaria.listeners;

import android.view.View;
import android.widget.Toast;

import com.caldenor.network.NetworkClient;
import com.caldenor.prisaria.CheckoutActivity;
import com.example.pubushow.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.account.LoginManager;
import app.api.ApiBase;

/**
 * The "forgot password" link of the checkout password dialog. The dialog is for the logged-in
 * account, so the reset mail is requested for that account (the same request as the login
 * screen's ForgotPasswordClickListener) and the result is shown as a toast.
 */
public class CheckoutForgetPasswordClick implements View.OnClickListener {
    public final CheckoutActivity activity;

    public CheckoutForgetPasswordClick(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String email = LoginManager.getInstance().getAccountName();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String encodedEmail;
                try {
                    encodedEmail = URLEncoder.encode(email, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    encodedEmail = email;
                }
                String response = NetworkClient.request(
                        "https://" + ApiBase.baseUrl + "/api/mobile/3.0/user/forgotPassword" + "?email=" + encodedEmail,
                        new HashMap<String, String>(), "", "application/x-www-form-urlencoded;charset=UTF-8");
                // Only the exact body "true" counts as sent.
                final boolean sent = "true".equals(response);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,
                                activity.getResources().getString(sent ? R.string.forgotpassword_dialog_send_OK : R.string.forgotpassword_dialog_format_error),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        executor.shutdown();
    }
}
