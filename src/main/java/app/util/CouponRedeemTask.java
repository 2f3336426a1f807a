/*
 * Redeems a GT_LIFE voucher serial on a worker thread and reports the outcome in the UI. It posts
 * a non-cancelable progress dialog, calls either the voucher_v2 endpoint (online) or PrisaRiaApi,
 * then posts a second UI runnable that maps the result code to a message dialog, dismisses the
 * progress dialog and, on success, queues a MemberStateTask. Both runnables go through the same
 * activity's UI thread in order, so the dialog exists before the result handler dismisses it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import app.api.ApiBase;
import app.api.PrisaRiaApi;
import app.api.ServiceApi;
import com.caldenor.beans.CommonBean;
import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.GtCouponMessageBean;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CouponRedeemTask implements Runnable{
    public final Context context;
    public final Activity activity;
    public final boolean online;
    public final String serial;
    public final boolean syncFlag;
    public final String minAmount;
    /**
     * Not final because it is assigned inside the first UI runnable; the result runnable and
     * MemberStateTask read it afterwards.
     */
    public ProgressDialogHelper dialog;

    public CouponRedeemTask(Activity activity, Context context, boolean online, String serial, String minAmount, boolean syncFlag) {
        this.activity = activity;
        this.context = context;
        this.online = online;
        this.serial = serial;
        this.minAmount = minAmount;
        this.syncFlag = syncFlag;
    }

    @Override
    public void run() {
        String result = null;

        // With no activity nothing is shown, yet the redemption call still runs and its result is
        // discarded.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = new ProgressDialogHelper();
                    dialog.createDialog(context, activity.getString(R.string.gt_coupon_check_dialog));
                    dialog.setDialogCancelable(false);
                    dialog.showDialog();
                }
            });
        }

        // Online mode posts form parameters to the service endpoint. Otherwise redemption goes
        // through PrisaRiaApi.
        if (online) {
            // Redeem the voucher through the service API and read the result code.
            ApiBase api = ServiceApi.getInstance();
            // The Result wrapper only records whether parsing produced a bean; result stays null
            // when it didn't.
            Result<GtCouponMessageBean> voucherResult = new Result<>();
            String url = "https://" + ApiBase.host + "/api/mobile/prisaria/3.0/voucher_v2";
            HashMap<String, String> params = new HashMap<>();
            params.put("key", serial);
            params.put("type", "GT_LIFE");
            params.put("min", minAmount);
            params.put("token", CommonBean.getToken());
            params.put("validTime", String.valueOf(CommonBean.getValidTime()));
            // Sends the serial, type, minimum amount, current token and its valid time as
            // form-encoded parameters.
            String response = NetworkClient.sendRequest(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
            GtCouponMessageBean bean = api.jsonParser.parser(response, GtCouponMessageBean.class);
            if (bean != null) {
                voucherResult.setSuccess(true);
                voucherResult.setResultBean(bean);
            } else {
                voucherResult.setSuccess(false);
                voucherResult.setResultBean(null);
            }
            if (voucherResult.getResultBean() != null) {
                result = voucherResult.getResultBean().getResult();
            }
        } else {
            // Offline path: PrisaRiaApi returns the result string directly.
            result = PrisaRiaApi.getInstance().redeemVoucher(serial);
        }

        if (activity != null) {

            // A null result becomes "", so the equals checks below can't throw and it falls
            // through to the generic failure message.
            final String finalResult = result == null ? "" : result;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each branch accepts either a numeric code or a word form, for example "2" or
                    // "AVAILABLE" both show the available-serial message.
                    if (finalResult.equals("0") || finalResult.equals("SUCCESSED")) {
                        GtRegistration.showErrorDialog(context, activity, R.string.gt_dialog_serical_success, R.string.serical_success);
                        // A fresh single-thread executor per success; shutdown still lets the
                        // submitted task run, after which the thread ends.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.submit(new MemberStateTask(syncFlag, context, activity, minAmount, dialog));
                        executor.shutdown();
                    } else if (finalResult.equals("1") || finalResult.equals("FAILED"))
                    {
                        GtRegistration.showErrorDialog(context, activity, R.string.gt_dialog_serical_failed,R.string.serical_failed);
                    } else if (finalResult.equals("2") || finalResult.equals("AVAILABLE"))
                    {
                        GtRegistration.showErrorDialog(context, activity, R.string.gt_dialog_serical_available,R.string.serical_failed);
                    } else if (finalResult.equals("6") || finalResult.equals("BLOCKED"))
                    {
                        GtRegistration.showErrorDialog(context, activity, R.string.gt_dialog_serical_blocked,R.string.serical_failed);
                    } else if (finalResult.equals("9") || finalResult.equals("INVALID"))
                    {
                        GtRegistration.showErrorDialog(context, activity, R.string.gt_dialog_serical_invalid,R.string.serical_failed);
                    } else if (finalResult.equals("10") || finalResult.equals("NOTEXISTED"))
                    {
                        GtRegistration.showErrorDialog(context, activity, R.string.gt_dialog_serical_notexisted,R.string.serical_failed);
                    } else if (finalResult.equals("19") || finalResult.equals("NO_PERMISSION "))
                    {
                        GtRegistration.showErrorDialog(context, activity, R.string.gt_dialog_serical_no_permission,R.string.serical_failed);
                    } else if (finalResult.equals("20") || finalResult.equals("QUOTA_OVER"))
                    {
                        GtRegistration.showErrorDialog(context, activity, R.string.gt_dialog_serical_quota_over,R.string.serical_failed);
                    }
                    else
                    {
                        GtRegistration.showErrorDialog(context, activity, R.string.gt_dialog_serical_failed,R.string.serical_failed);
                    }
                    // Dismissed only after the outcome dialog is requested, so the progress dialog
                    // stays up until the result is shown.
                    dialog.dismissDialog();
                }
            });

        } else
            return;
    }
}
