/*
 * Click handler for a location-based redeem button in the digest list. A user with no saved login
 * goes to LoginActivity, and a logged-in user whose location data is not available gets a toast.
 * Otherwise the button is disabled, a loading dialog is shown, and the redeem request runs on a
 * single-thread executor. A result of 0 with a nonzero product id adds that product to the
 * bookcase. The UI thread then dismisses the dialog, shows the result dialog and re-enables the
 * button.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.LoginActivity;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.sub.DigestLBSData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.account.LoginManager;
import app.api.DigestApi;
import app.util.BugReportLogger;
import app.util.ToastUtils;

public class RedeemLbsClickListener implements View.OnClickListener {
    public final LbsDigestFragment.DigestAdapter owner;
    /**
     * Supplies the activity, location and product ids sent with the request, as well as the texts
     * of the result dialog.
     */
    public final DigestLBSData lbsData;
    public final LbsDigestFragment.DigestAdapter.DigestViewHolder holder;

    public RedeemLbsClickListener(LbsDigestFragment.DigestAdapter owner, DigestLBSData lbsData, LbsDigestFragment.DigestAdapter.DigestViewHolder holder) {
        this.owner = owner;
        this.lbsData = lbsData;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (LoginManager.getInstance().hasLoginInfo(owner.fragment.context)) {
            if (lbsData.isAvailable()) {
                // Disabling the row's button first keeps a second tap from sending another request
                // while this one runs.
                holder.comeReadLayout.setEnabled(false);
                if (owner.fragment.loadingDialog != null) {
                    owner.fragment.loadingDialog.showDialog();
                }
                // A fresh executor is made for each click.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Blocking network call, kept off the UI thread by the executor. The
                        // result is compared with equals below, so it must not be null.
                        String result = DigestApi.getInstance().receiveLocation(String.valueOf(lbsData.getActivityId()), String.valueOf(lbsData.getLocationId()));
                        // An empty result is logged with the last API status code; the UI update
                        // below then only dismisses the loading dialog and enables the button again,
                        // as no result dialog answers an empty result.
                        if (result.equals("")) {
                            BugReportLogger.logToFileAsync(owner.fragment.context, "user", "LBS redeem fail, getActivityId id: " + lbsData.getActivityId() + ", API status code: " + NetworkClient.statusCode);
                        }
                        // Only result 0 touches the bookcase, and only when the product id is
                        // nonzero. For product id 0 the dialog is still shown.
                        if (result.equals("0")) {
                            if (lbsData.getProduct_id() != 0) {
                                owner.fragment.categoryLabeler.addProductToBookcase(String.valueOf(lbsData.getProduct_id()), String.valueOf(lbsData.getType()));
                            }
                        }
                        // If the fragment has detached by now, no UI work is posted and the button
                        // stays disabled.
                        if (owner.fragment.getActivity() != null) {
                            owner.fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (owner.fragment.loadingDialog != null) {
                                        owner.fragment.loadingDialog.dismissDialog();
                                    }
                                    if (owner.fragment != null && owner.fragment.context != null) {
                                        // A null title or product name is passed as an empty
                                        // string, and the activity type and days are turned into
                                        // strings.
                                        owner.fragment.categoryLabeler.showLbsResultDialog(result, null, owner.fragment, owner.fragment.context, String.valueOf(lbsData.getActivityType()),
                                                lbsData.getTitle() == null ? "" : lbsData.getTitle(), String.valueOf(lbsData.getPrisariaDays()),
                                                lbsData.getProductName() == null ? "" : lbsData.getProductName());
                                    }
                                    holder.comeReadLayout.setEnabled(true);
                                }
                            });
                        }
                    }
                });
                // shutdown does not wait; it only refuses new tasks, so the task submitted above
                // still runs and the thread is released after it.
                executorService.shutdown();
            } else {
                // Shown for five seconds' worth of the ToastUtils duration argument 5 when the
                // location data reports it is not available.
                ToastUtils.showToast(owner.fragment.context, "目前的位置無法領取", 5);
            }
        } else {
            // Without login info the user is sent to log in, and no request is made.
            Intent intent = new Intent(owner.fragment.context, LoginActivity.class);
            owner.fragment.startActivity(intent);
        }
    }
}
