/*
 * Runs the PIN step of a subscription. doInBackground asks the CarrierService for a subscription
 * PIN for the phone number. onPostExecute closes the manager's progress dialog, then shows either
 * an error dialog or a verify dialog whose PasswordVerifyListener compares the user's entry with
 * the stored pin. The task carries every value that listener later passes to
 * SubscribeManager.subscribe.
 */
package account;

import android.content.Context;
import android.os.AsyncTask;

import app.checkout.AccountDialogs;
import app.util.AppUtils;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ProductDetail;
import telco.CarrierService;

public class PinCheckTask extends AsyncTask {
    public final ProductDetail product;
    public final CarrierService channel;
    public final ResultListener listener;
    public final Context context;
    public final String phone;
    /**
     * Starts as "" and is replaced by the carrier's reply in onPostExecute. It stays non-final
     * because PasswordVerifyListener reads it later.
     */
    public String pin;
    public final SubscribeManager manager;

    public PinCheckTask(SubscribeManager subscribeManager, CarrierService carrierService, String str, Context context, ProductDetail detail, ResultListener resultListener) {
        super();
        this.pin = "";
        this.manager = subscribeManager;
        this.channel = carrierService;
        this.phone = str;
        this.context = context;
        this.product = detail;
        this.listener = resultListener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return channel.requestSubPin(phone);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        String str = (String) result;
        try {
            // manager.progressDialog must already be set. If it is null, the catch only logs the
            // exception and no dialog is shown.
            this.manager.progressDialog.dismissDialog();
            this.pin = str;
            // A valid PIN is a six-digit number
            boolean isPinShow = !this.pin.equals("") && AppUtils.isInteger(this.pin) && this.pin.length() == 6;
            // Example: "123456" opens the verify dialog, while "12345", "" or "12a456" show the
            // error dialog. A null reply throws on equals and is only logged.
            if (!isPinShow) {
                AccountDialogs dialog = new AccountDialogs();
                dialog.showErrorDialog(this.context);
                return;
            }
            AccountDialogs dialog = new AccountDialogs();
            dialog.showVerifyDialog(this.context, R.string.verify_password_content_subcribe, new PasswordVerifyListener(this, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
