/*
 * Runs the subscription flow through a shared static instance. It decides whether the network
 * operator allows subscribing, sends the subscribe request on an AsyncTask, and maps the numeric
 * result code to a success or error dialog. It also shows the unsubscribe confirmation, which
 * hands off to UnsubscribeTask, and looks up a product id by referral type. progressDialog and
 * dialog are shared mutable state: each flow replaces progressDialog before its background work
 * and dismisses it afterwards, and dialog holds the AlertDialog most recently built here, so other
 * listeners can dismiss it.
 */
package account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import app.account.LoginManager;
import app.account.ProxyConfig;
import app.api.PrisaRiaApi;
import app.crop.CommonDialogBuilder;
import app.util.AppUtils;
import app.util.BugReportLogger;
import app.util.DeviceInfo;
import app.util.PermissionTool;
import app.util.ProgressDialogHelper;
import app.network.DomainProvider;
import com.caldenor.prisaria.CelcomWebSubscribeActivity;
import com.caldenor.library.R;
import com.caldenor.network.Result;
import com.caldenor.network.beans.ProductListBean;
import com.caldenor.network.beans.sub.ProductDetail;
import telco.CarrierService;
import telco.CelcomProvider;

public class SubscribeManager {
    /**
     * Created eagerly when the class loads. Any other instance would have its own dialog fields.
     */
    public static SubscribeManager instance = new SubscribeManager();
    /**
     * Stays null until subscribe or unsubscribe assigns it. PinCheckTask and UnsubscribeTask
     * dismiss it.
     */
    public ProgressDialogHelper progressDialog;
    /**
     * Assigned by showDialog and showUnsubscribeConfirm and cleared to null after OK in
     * showDialog. OpenChannelListener, OpenLoginListener and dismissListener dismiss it.
     */
    public AlertDialog dialog;


    /**
     * Returns false as soon as any of three operator codes is found by
     * DeviceInfo.hasSubscriptionOperator. It returns true only when none of them match.
     */
    public boolean isSubscribeBlocked(Context context) {
        boolean blocked = true;
        if (DeviceInfo.hasSubscriptionOperator(context, "50219")) {
            blocked = false;
        } else if (DeviceInfo.hasSubscriptionOperator(context, "50218")) {
            blocked = false;
        } else if (DeviceInfo.hasSubscriptionOperator(context, "50216")) {
            blocked = false;
        }
        return blocked;
    }

    /**
     * Returns false only when the operator string is non-empty, the given code does not match, and
     * at least one of the three codes checked by isSubscribeBlocked is present.
     */
    public boolean canSubscribe(Context context, String mcc) {
        boolean enabled = false;
        if (DeviceInfo.getOperator().equals("")) {
            enabled = true;
        } else if (DeviceInfo.hasSubscriptionOperator(context, mcc)) {
            enabled = true;
        } else if (isSubscribeBlocked(context)) {
            enabled = true;
        }
        return enabled;
    }

    public void showSubscribeResult(Context context, String errorCode, ResultListener listener) {
        // Example: "0" gives the success dialog, "5" the credit-limit error and "7" the default
        // error. Empty or non-numeric text takes the else branch, which uses the title string as
        // the message.
        boolean isNum = AppUtils.isInteger(errorCode);
        if (!TextUtils.isEmpty(errorCode) && isNum) {
            int code = Integer.parseInt(errorCode);
            switch (code) {
                case 0:
                    showDialog(true, context, context.getResources().getString(R.string.buysuccess), context.getResources().getString(R.string.txt_my_subscribe_thank), listener);
                    break;
                case 3:
                case 1:
                case 2:
                case 4:
                    // Codes 1 to 4 look up their message by resource name, so "3" reads
                    // txt_my_subscribe_error_3. If that string is missing, getIdentifier returns 0
                    // and getString throws Resources.NotFoundException.
                    String key = "txt_my_subscribe_error_" + errorCode;
                    String msg = context.getResources().getString(
                            context.getResources().getIdentifier(key, "string", context.getPackageName()));
                    showError(context, context.getResources().getString(R.string.txt_my_subscribe_error_title), msg, listener);
                    break;
                case 5:
                    showError(context, context.getResources().getString(R.string.txt_my_subscribe_error_title), context.getResources().getString(R.string.reached_your_credit_limit), listener);
                    break;
                case 6:
                    showError(context, context.getString(R.string.txt_my_subscribe_error_title), context.getString(R.string.you_have_subscribed_to_this_plan), listener);
                    break;
                case 99:
                    showError(context, context.getResources().getString(R.string.txt_my_subscribe_error_title), context.getResources().getString(R.string.txt_my_subscribe_error_4), listener);
                    break;
                default:
                    showError(context, context.getResources().getString(R.string.txt_my_subscribe_error_title), context.getResources().getString(R.string.txt_my_subscribe_error_title), listener);
                    break;
            }

        } else {
            showError(context, context.getString(R.string.txt_my_subscribe_error_title), context.getResources().getString(R.string.txt_my_subscribe_error_title), listener);

        }
    }

    /**
     * Shows a non-cancelable progress dialog and runs channel.subscribeProduct off the main
     * thread. The user name passed is the part of the account email before '@'. The reply string
     * is handled in onPostExecute on the main thread.
     */
    public void subscribe(final Context context, final String productId, final CarrierService channel, final ResultListener listener) {
        this.progressDialog = new ProgressDialogHelper();
        this.progressDialog.createDialog(context, context.getResources().getString(R.string.buysuccess1));
        this.progressDialog.showDialog();
        this.progressDialog.setDialogCancelable(false);
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                String result = null;
                // A null productId skips the carrier call. The null result then reaches
                // showSubscribeResult and produces the generic error.
                if (productId != null) {
                    String userName = LoginManager.getInstance().accountInfo.email.split("@")[0];
                    String domain = LoginManager.getInstance().accountInfo.email.split("@")[1];
                    LoginManager.getInstance().loginService.refresh();
                    // productId must be a decimal number, because Long.parseLong throws on
                    // anything else.
                    result = channel.subscribeProduct(userName, Long.parseLong(productId));
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object s) {
                super.onPostExecute(s);
                String result = (String) s;
                // Dismissed before branching, so it never stays over the result dialog or the
                // started activity.
                progressDialog.dismissDialog();
                // Other channels always get the result dialog. A CelcomProvider reply opens the
                // web activity only when it contains "http". For example, "0" shows a dialog,
                // while a URL is passed under the extra "subscribecelcomurl".
                if (!(channel instanceof CelcomProvider)) {
                    showSubscribeResult(context, result, listener);
                } else if (TextUtils.isEmpty(result) || !result.contains("http")) {
                    showSubscribeResult(context, result, listener);
                } else {
                    // Celcom returns a web page URL to finish the subscription in
                    Intent intent = new Intent();
                    intent.putExtra("subscribecelcomurl", result);
                    BugReportLogger.log("BookStore", "IntentTool::launchActivity  Enter");
                    intent.setClass(context, CelcomWebSubscribeActivity.class);
                    context.startActivity(intent);
                }
            }
        };
        // Runs on the parallel thread pool rather than the default serial executor. If that call
        // throws, the same task is started with execute().
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            task.execute();
        }
    }

    /**
     * Loads carrierList through DomainProvider, then strips hyphens and spaces from each CSV entry
     * and lowercases it. An entry written with spaces, hyphens or capitals can therefore still
     * match one of the three accepted names; the first match returns true.
     */
    public boolean isCarrierUser(Context context) {
        DomainProvider.load(DomainProvider.carrierList, context);
        for (String entry : ProxyConfig.splitCsv(DomainProvider.carrierList)) {
            String item = entry.replace("-", "").replace(" ", "").toLowerCase();
            if (item.equals("celcom") || item.equals("umobile") || item.equals("digi")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the other dismissers, this one checks for a null dialog first.
     */
    public View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    public void showError(Context context, String title, String message, final ResultListener listener) {
        showDialog(false, context, title, message, listener);
    }

    /**
     * Builds a non-cancelable dialog with only an OK button. On click it calls one listener method
     * chosen by isSuccess, when a listener is given, then dismisses and clears whatever dialog the
     * field holds at that moment.
     */
    public void showDialog(final boolean isSuccess, final Context context, String title, String message, final ResultListener listener) {
        CommonDialogBuilder builder = new CommonDialogBuilder(context);
        builder.setDialogTitle(title);
        builder.setDialogMessage(message);
        builder.setCancelable(false);
        builder.setOkButton(context.getString(com.caldenor.apt.priviren.R.string.OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && isSuccess) {
                    listener.onFailed();
                }
                if (listener != null && !isSuccess) {
                    listener.onFinished();
                }
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Empty interface; PendingSubscribe implements it.
     */
    public interface SubscribeCallback {
    }


    public void showUnsubscribeConfirm(final Context context) {
        CommonDialogBuilder builder = new CommonDialogBuilder(context);
        builder.setDialogTitle(context.getString(R.string.unSubcribe));
        String latterDate = PermissionTool.getFormattedChannelEndDate("1", "yyyy/MM/dd");
        // The end date for channel "1", formatted yyyy/MM/dd, fills the first template through
        // String.format. The last message part follows after a blank line.
        String message = String.format(context.getString(R.string.myUnSubscribeAlertMessage1), latterDate)
                + context.getString(R.string.myUnSubscribeAlertMessage2) + "\n\n"
                + context.getString(R.string.myUnSubscribeAlertMessage3);
        builder.setDialogMessage(message);
        builder.setCancelButton(context.getString(R.string.txt_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        builder.setOkButton(context.getString(R.string.unSubcribe), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // unsubscribe only starts the task. The exceptions caught here come from that
                    // setup and are shown as an unsubscribe error with no listener.
                    unsubscribe(SubscribeManager.this, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    String key = "txt_my_unsubscribe_error_message";
                    String msg = context.getString(context.getResources().
                            getIdentifier(key, "string", context.getPackageName()));
                    showError(context, context.getString(R.string.txt_my_unsubscribe_error_title), msg, null);
                }
                dialog.dismiss();
            }
        });
        // show() returns the displayed AlertDialog, which is kept so that Back and OK can dismiss
        // it.
        dialog = builder.show();
    }

    /**
     * Follows the same pattern as subscribe: it sets a new non-cancelable progress dialog on the
     * manager and then starts UnsubscribeTask on the thread pool.
     */
    public static void unsubscribe(SubscribeManager subscribeManager, Context context) {
        subscribeManager.progressDialog = new ProgressDialogHelper();
        subscribeManager.progressDialog.createDialog(context, context.getResources().getString(R.string.Processing));
        subscribeManager.progressDialog.showDialog();
        subscribeManager.progressDialog.setDialogCancelable(false);

        AsyncTask task = new UnsubscribeTask(subscribeManager, context);
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback builds a fresh task rather than reusing the first one.
            new UnsubscribeTask(subscribeManager, context).execute();
        }
    }

    /**
     * Makes a blocking network call, so it must run off the main thread; UnsubscribeTask calls it
     * from doInBackground. It returns the id of the first product whose referral type matches
     * ignoring case. It returns "" when there is no bean, no match, or any exception, for example
     * from null data.
     */
    public static String findProductId(SubscribeManager subscribeManager, String referralType) {
        try {
            Result<ProductListBean> productListResult = PrisaRiaApi.getInstance().getProducts("ANDROID_V3");
            if (productListResult.getResultBean() != null) {
                for (ProductDetail product : productListResult.getResultBean().getData()) {
                    if (referralType.equalsIgnoreCase(product.getReferralType())) {
                        return product.getId();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
