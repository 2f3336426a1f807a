/*
 * Asks the server whether a password is correct, then runs the accepted or the rejected handler
 * for the holder on the checkout activity's UI thread. The callback must be a
 * CheckoutPasswordHolder, since both branches cast it to one.
 */
package app.checkout2;

import android.net.Uri;

import com.caldenor.network.NetworkClient;

import app.api.ApiBase;
import app.api.ServerApi;
import app.prisaria.listeners.CheckoutSendClickListener.CheckoutPasswordHolder;
import app.prisaria.listeners.ParentControlPasswordToast;
import app.prisaria.listeners.PasswordWrongToast;

public class PasswordCheckTask implements Runnable {

    public final String password;
    public final CheckoutManager.CheckoutListener callback;

    public PasswordCheckTask(CheckoutManager checkoutManager, String password, CheckoutManager.CheckoutListener callback) {
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The returned instance is discarded; only the call itself is made before serverHost is
        // read.
        ServerApi.getInstance();
        // Uri.encode escapes the password so that characters such as & or spaces cannot break the
        // query, e.g. "a&b" becomes "a%26b".
        String checkUrl = "https://" + ApiBase.serverHost + "/api/mobile/3.0/user/password/check" + "?password="
                + Uri.encode(password);
        // Only the exact reply "true" counts as accepted; any other text, such as "True", goes to
        // the rejected branch.
        if (NetworkClient.getResponse(checkUrl, false).equals("true")) {
            // Password accepted.
            CheckoutPasswordHolder holder = (CheckoutPasswordHolder) callback;
            holder.sendListener.checkoutActivity.runOnUiThread(new ParentControlPasswordToast(holder));
        } else {
            // Password rejected.
            CheckoutPasswordHolder holder = (CheckoutPasswordHolder) callback;
            holder.sendListener.checkoutActivity.runOnUiThread(new PasswordWrongToast(holder));
        }
    }
}
