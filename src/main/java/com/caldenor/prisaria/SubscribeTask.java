/*
 * Calls reverseSubscribe with the login info's min and service id on a worker thread, then reports
 * the outcome on the UI thread. A response of "0" counts as success: the permission end date is
 * renewed and the permission list fetched again before the UI runnable runs. On success, the UI
 * shows the success dialog and switches to the unsubscribe layout. Any other response shows the
 * failure dialog. The loading dialog is dismissed in both cases.
 */
package com.caldenor.prisaria;

import android.content.Context;
import android.widget.TextView;

import app.account.LoginManager;
import app.api.PrisaRiaApi;
import app.api.ServiceApi;
import app.util.DialogManager;

public class SubscribeTask implements Runnable {
    public final MemberCenterActivity activity;
    public final Context context;
    public final TextView statusView;
    /**
     * Holds the renewal result and stays empty unless the subscribe response is "0", so the sync
     * task runs only after a renewal that itself returns "0".
     */
    public String result;

    public SubscribeTask(MemberCenterActivity activity, Context context, TextView statusView) {
        this.activity = activity;
        this.context = context;
        this.statusView = statusView;
        this.result = "";
    }

    @Override
    public void run() {
        final String productCode = activity.loginInfo.getServiceId();
        final String receipt = activity.loginInfo.getMin();
        final String response = ServiceApi.getInstance().reverseSubscribe(receipt, productCode);

        if (response.equals("0")) {
            result = ServiceApi.getInstance().renewPermissionEndDate(LoginManager.getInstance().accountInfo.userId);
            PrisaRiaApi.getInstance().getPermissions();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadingDialog.dismiss();
                if (result.equals("0")) {
                    MemberCenterActivity.runSyncTask(activity);
                }

                if (response.equals("0")) {
                    MemberCenterActivity.showUnsubscribeLayout(activity, true);
                    DialogManager.getInstance()
                            .showDialog(
                                context,
                                context.getString(R.string.priviren_subscribe_success),
                                context.getString(R.string.priviren_subscribe_success_msg),
                                context.getString(R.string.btn_ok),
                                "",
                                null,
                                null
                            );
                    // Both branches overwrite the status view, so it never keeps the text it had
                    // before the click.
                    statusView.setText(R.string.gtAlreadySubscribe);
                } else {
                    DialogManager.getInstance()
                            .showDialog(
                                context,
                                context.getString(R.string.priviren_subscribe_fail),
                                context.getString(R.string.priviren_subscribe_fail_msg),
                                context.getString(R.string.btn_ok),
                                "",
                                null,
                                null
                            );
                    statusView.setText(R.string.gtAlreadyRedeem);
                }
            }
        });
    }
}
