/*
 * Sends an unsubscribe request in the background. The account email supplies the user name and
 * domain, and the domain selects the carrier branch and product id. The request goes through the
 * matching API, and onPostExecute turns the reply code into a result dialog through
 * SubscribeManager.showError. SubscribeManager.unsubscribe must set progressDialog before this
 * task runs, because onPostExecute dismisses it without a check.
 */
package account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.account.LoginManager;
import app.api.ApiBase;
import app.api.CommentApi;
import app.api.SubscriptionApi;
import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;

import java.util.Objects;

public class UnsubscribeTask extends AsyncTask {
    public final SubscribeManager manager;
    public final Context context;

    public UnsubscribeTask(SubscribeManager subscribeManager, Context context) {
        super();
        this.manager = subscribeManager;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String result = null;
        // Values 1, 3 and 4 select a request branch. When no domain matches, operateid stays 0, no
        // request is sent, and the null result leads to the gateway error.
        int operateid = 0;
        String productId = "";
        String userName = LoginManager.getInstance().accountInfo.email.split("@")[0];
        String domain = LoginManager.getInstance().accountInfo.email.split("@")[1];
        if (domain.equalsIgnoreCase("celcom.store.example")) {
            operateid = 1;
            productId = SubscribeManager.findProductId(this.manager, "celcom");
        } else if (domain.equalsIgnoreCase("umobile.store.example")) {
            operateid = 3;
            productId = SubscribeManager.findProductId(this.manager, "umobile");
        } else if (domain.equalsIgnoreCase("digi.store.example")) {
            operateid = 4;
            productId = SubscribeManager.findProductId(this.manager, "digi");
            // Only this branch falls back to a fixed id when the lookup returns "".
            if (TextUtils.isEmpty(productId)) productId = "400";
        }

        LoginManager.getInstance().loginService.refresh();
        long num = 0l;
        // For a matched domain whose lookup returned "", num stays 0 and the request is still sent
        // with product id 0.
        if (!TextUtils.isEmpty(productId)) {
            num = Long.parseLong(productId);
        }
        if (operateid == 3) {
            result = SubscriptionApi.getUmobileInstance().getSubscribeUrl(userName, num);
        } else if (operateid == 1) {
            Objects.requireNonNull(CommentApi.getCommentInstance());
            // Celcom subscription endpoint keyed by the subscriber's msisdn
            StringBuilder builder = new StringBuilder();
            builder.append("https://");
            // Uri.encode percent-encodes the user name, so characters such as '&' or '+' cannot
            // break the query string.
            builder.append(ApiBase.baseUrl).append("/api/mobile/celcom/1.0/subscribe").append("?msisdn=").append(Uri.encode(userName));
            result = NetworkClient.doRequest(builder.append("&prisaRiaProductId=").append(String.valueOf(num)).toString(),
                    null);
        } else if (operateid == 4) {
            result = SubscriptionApi.getDigiInstance().getSubscribeUrl(userName, num);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        String res = (String) result;
        this.manager.progressDialog.dismissDialog();
        // A null or empty reply, for example from an unmatched domain, shows the
        // cannot-connect-gateway message.
        if (res == null || res.equals("")) {
            this.manager.showError(this.context, this.context.getString(R.string.txt_my_unsubscribe_error_title),
                    this.context.getString(com.example.pubushow.R.string.subscribeConnotConnectGateway), null);
        } else {
            // The reply must be a decimal number, since parseInt throws otherwise. Success is also
            // shown through showError, so it takes the isSuccess=false path; with a null listener
            // that path calls nothing.
            switch (Integer.parseInt(res)) {
                case 0:
                    this.manager.showError(this.context, this.context.getString(R.string.txt_my_unsubscribe_success_title),
                            this.context.getString(R.string.txt_my_unsubscribe_success_message), null);
                    return;
                case 1:
                case 10:
                    // Codes 1 and 10 share one message that is looked up by resource name; if no
                    // such string exists, getString throws Resources.NotFoundException.
                    String msg = this.context.getString(this.context.getResources().getIdentifier("txt_my_unsubscribe_error_message", "string", this.context.getPackageName()));
                    this.manager.showError(this.context, this.context.getString(R.string.txt_my_unsubscribe_error_title),
                            msg, null);
                    return;
                default:
                    this.manager.showError(this.context, this.context.getString(R.string.txt_my_unsubscribe_error_title),
                            this.context.getString(com.example.pubushow.R.string.subscribeConnotConnectGateway), null);
                    return;
            }
        }
    }
}
