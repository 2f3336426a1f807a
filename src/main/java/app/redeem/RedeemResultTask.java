package app.redeem;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.RedeemNowActivity;
import com.caldenor.library.R;

/**
 * Shows the outcome of a redeem request. Mode 0 reports a failure; any other mode
 * reports success and refreshes the redeem list.
 */
public final class RedeemResultTask implements Runnable {
    public final int mode;
    public final RedeemNowActivity activity;
    public final Context context;
    public final boolean flag;

    @Override
    public final void run() {
        // Both paths dismiss the loading dialog that RedeemCallback shows while the redeem runs.
        switch (mode) {
            case 0:
                {
                    activity.getTermConverter().dismiss();
                    String message = context.getString(R.string.dialog_serical_failed);
                    activity.showConfirmDialog(activity, message, flag);
                    return;
                }
            default:
                {
                    activity.getTermConverter().dismiss();
                    String message = context.getString(R.string.CouponSuccess);
                    activity.showConfirmDialog(activity, message, flag);
                    int rvRedeem = com.caldenor.prisaria.R.id.rv_redeem;
                    // The list is refreshed only when the RecyclerView already has an adapter.
                    // Otherwise only the dialog appears.
                    if (((RecyclerView) activity.findViewById(rvRedeem)).getAdapter() != null) {
                        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(rvRedeem)).getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
        }
    }

    /**
     * Any mode other than 0 is treated as success.
     */
    public RedeemResultTask(RedeemNowActivity activity, Context context, boolean flag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
        this.flag = flag;
    }
}
