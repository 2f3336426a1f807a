/*
 * Background task that makes sure carrier credentials exist in the shared
 * GtRegistration.accountStore and then hands them to GtRegistration.processCoupon. When either
 * stored value is empty, it asks ServiceApi for the GT_LIFE service id and amount, derives an
 * account and password from the serial, saves all four values and continues. If no bean comes
 * back, it stops without processing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import com.caldenor.network.Result;
import com.caldenor.network.beans.sub.APTGServiceIdAmountBean;

import app.api.ServiceApi;
import app.network.GtInfoPrefs;
import app.codec.Base64Util;

public class CarrierServiceTask implements Runnable {

    public final ProgressDialogHelper dialog;
    public final Context context;
    public final String serial;
    public final Activity activity;

    public CarrierServiceTask(Context context, Activity activity, String serial, ProgressDialogHelper dialog) {
        this.context=context;
        this.activity=activity;
        this.serial=serial;
        this.dialog=dialog;
    }

    @Override
    public void run() {
        // Replaces the static store with a fresh GtInfoPrefs bound to this context before reading
        // from it.
        GtRegistration.accountStore = new GtInfoPrefs(context);
        final String account = GtRegistration.accountStore.getAccount();
        final String password = GtRegistration.accountStore.getPassword();

        if (account.equals("") || password.equals("")) {

            Result<APTGServiceIdAmountBean> result = ServiceApi.getInstance().getServiceIdAmount("GT_LIFE");
            if (result.getResultBean() != null) {
                final String serivceId = result.getResultBean().getSid();
                final String amount = result.getResultBean().getAmount();
                final String carrierAccount = serial + "/" + serivceId + "@carrier.example";
                final String carrierPassword = Base64Util.encode("80101," + serial);
                GtRegistration.accountStore = new GtInfoPrefs(context);
                GtRegistration.accountStore.setServiceId(serivceId);
                GtRegistration.accountStore.setAmount(amount);
                GtRegistration.accountStore.setAccount(carrierAccount);
                GtRegistration.accountStore.setPassword(carrierPassword);
                GtRegistration.processCoupon(carrierAccount, carrierPassword, context, activity, dialog);
            }

        } else {
            GtRegistration.processCoupon(account, password, context, activity, dialog);
        }

    }
}
