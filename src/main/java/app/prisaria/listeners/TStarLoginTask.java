/*
 * AsyncTask that logs in with a carrier contract and then opens the subscribe screen. In the
 * background it fetches the contract id, stores it in CarrierManager and the login cache, logs in
 * with the cached credentials and returns BookInfoBean.COOKIE_STRING. On the UI thread,
 * onPostExecute acts on that cookie and finishes the host activity.
 */
package app.prisaria.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.prisaria.IntegrationTask;
import com.caldenor.prisaria.ViboSubscribeActivity;
import com.caldenor.member.LoginType;

import app.account.LoginManager;
import app.api.ViboApi;
import app.bookcase6.CarrierManager;
import app.util.BugReportLogger;

public class TStarLoginTask extends AsyncTask {

    public final IntegrationTask host;

    public TStarLoginTask(IntegrationTask host) {
        super();
        this.host = host;
    }

    @Override
    public Object doInBackground(Object... params) {
        System.gc();
        String contractId = ViboApi.getInstance().getContractId();
        CarrierManager.getInstance().setAccount(this.host.activity, contractId);
        BugReportLogger.logWarning("", "OnClickTstarLogin  contractId = " + contractId);
        LoginManager.getInstance().cacheHelper.setAccount(this.host.activity, contractId);
        // The carrier account logs in as "<contract id><T Star suffix>" with the encoded contract.
        String loginAccount = LoginManager.getInstance().cacheHelper.accountLabel;
        String password = LoginManager.getInstance().cacheHelper.password;
        LoginManager.getInstance().loginService.loginWithAccount(loginAccount, password, LoginType.TANWAN_STAR, "", false);
        String cookie = BookInfoBean.COOKIE_STRING;
        if (cookie == null) {
            return null;
        }
        return cookie;
    }

    @Override
    public void onPostExecute(Object result) {
        String cookie = (String) result;
        super.onPostExecute(cookie);
        Intent intent = new Intent(this.host.activity.activityContext, ViboSubscribeActivity.class);
        intent.putExtra("Subscribe", true);
        if (cookie != null) {
            // A cookie of "goback" finishes the host without opening the subscribe screen. A null
            // cookie still opens the screen, just without the tStarJSId extra.
            if (cookie.equals("goback")) {
                this.host.activity.finish();
                return;
            }
            intent.putExtra("tStarJSId", cookie);
        }
        ((Activity) this.host.activity.activityContext).startActivityForResult(intent, 1000);
        this.host.activity.finish();
    }
}
