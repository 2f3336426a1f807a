/*
 * Fetches two service amounts through ServiceApi on the calling thread and writes each one that is
 * an integer string into a price field of the DigestContentFragment.
 */
package app.ui;

import com.caldenor.network.Result;
import com.caldenor.network.beans.sub.APTGServiceIdAmountBean;

import app.api.ServiceApi;
import app.util.AppUtils;

public class AmountLoadTask implements Runnable {
    public final DigestContentFragment fragment;

    public AmountLoadTask(DigestContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Result<APTGServiceIdAmountBean> amountInfo = ServiceApi.getInstance().getServiceIdAmount("GT_LIFE");
        Result<APTGServiceIdAmountBean> amountInfo2 = ServiceApi.getInstance().getServiceIdAmount("GT_EXTERNEL_ANDROID");
        // A null first bean returns before the second is read, leaving subscriberPrice unchanged
        // even when the second call succeeded.
        if (amountInfo.getResultBean() == null) {
            return;
        }
        // A non-integer amount is skipped, so the field keeps its previous value.
        if (AppUtils.isInteger(amountInfo.getResultBean().getAmount())) {
            this.fragment.externalPrice = Integer.parseInt(amountInfo.getResultBean().getAmount());
        }
        if (amountInfo2.getResultBean() == null) {
            return;
        }
        if (AppUtils.isInteger(amountInfo2.getResultBean().getAmount())) {
            this.fragment.subscriberPrice = Integer.parseInt(amountInfo2.getResultBean().getAmount());
        }
    }
}
