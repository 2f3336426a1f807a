/*
 * Background job that fetches a carrier service id and amount and saves them to GtInfoPrefs,
 * together with a derived account and password. run takes the subscriber number from preferences
 * first, then from the SIM, then from a server lookup, and hands it with the fetched result to
 * applyServiceInfo. Any exception ends the job after its stack trace is printed.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainApp;
import com.caldenor.network.Result;
import com.caldenor.network.beans.sub.APTGServiceIdAmountBean;

import app.api.ServiceApi;
import app.codec.Base64Util;
import app.network.GtInfoPrefs;
import app.util.GtRegistration;

public class AptgServiceInfoTask implements Runnable {

    public final MainApp app;

    public AptgServiceInfoTask(MainApp app) {
        this.app = app;
    }

    /**
     * Writes nothing when the result carries no bean, so earlier stored values stay. Otherwise the
     * account is min, a slash, the sid and a fixed domain, and the password is the Base64 encoding
     * of a fixed prefix followed by min.
     */
    public final void applyServiceInfo(GtInfoPrefs prefsHelper, Result<APTGServiceIdAmountBean> result, String min) {
        if (result.getResultBean() == null) {
            return;
        }
        String sid = result.getResultBean().getSid();
        String amount = result.getResultBean().getAmount();
        String account = min + "/" + sid + "@carrier.example";
        String password = Base64Util.encode("80101," + min);
        prefsHelper.setMin(min);
        prefsHelper.setServiceId(sid);
        prefsHelper.setAmount(amount);
        prefsHelper.setAccount(account);
        prefsHelper.setPassword(password);
        prefsHelper.setAutoLogin(true);
    }

    @Override
    public void run() {
        try {
            Result<APTGServiceIdAmountBean> aptgInfoResult = ServiceApi.getInstance().getServiceIdAmount("GT_LIFE");
            GtInfoPrefs aptgPrefsHelper = new GtInfoPrefs(this.app.context);
            if (aptgPrefsHelper.getMin().equals("")) {
                String min = GtRegistration.getSimSubscriberId(this.app.context);
                if (!min.equals("")) {
                    applyServiceInfo(aptgPrefsHelper, aptgInfoResult, min);
                } else {
                    String fetchedMin = ServiceApi.getInstance().getMinUrl();
                    if (!fetchedMin.equals("")) {
                        applyServiceInfo(aptgPrefsHelper, aptgInfoResult, fetchedMin);
                    }
                }
            } else {
                applyServiceInfo(aptgPrefsHelper, aptgInfoResult, aptgPrefsHelper.getMin());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
