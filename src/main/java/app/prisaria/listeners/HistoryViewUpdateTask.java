/*
 * Runs on the UI thread to push a loaded history list into the activity's adapter and set the
 * empty-message view. Which constructor is used decides the mode, and with it the updateItems
 * index, whether the loading bar is hidden and which empty-message string is shown.
 */
package app.prisaria.listeners;

import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import app.text3.PageHelper;
import app.util.ViewUtils;
import collections.ResultHolder;
import com.caldenor.prisaria.OwnPTStoreActivity;
import com.caldenor.prisaria.R;

/**
 * Populates the adapter on the UI thread with the loaded history data
 * and shows/hides the empty-message view. In redemption mode the loading
 * spinner is hidden as well.
 */
public final class HistoryViewUpdateTask implements Runnable {
    private final OwnPTStoreActivity.RecyclerAdapter adapter;
    private final ResultHolder viewList;
    private final OwnPTStoreActivity activity;
    /**
     * 0 for the redemption view, 1 for the gain view; set only by which constructor is called,
     * since both take the same three types in different orders.
     */
    private final int mode;

    /**
     * Adapter-first order gives mode 1, used by the gain branch of HistoryLoadTask.
     */
    public HistoryViewUpdateTask(final OwnPTStoreActivity.RecyclerAdapter adapter,
                                 final ResultHolder viewList,
                                 final OwnPTStoreActivity activity) {
        this.mode = 1;
        this.adapter = adapter;
        this.viewList = viewList;
        this.activity = activity;
    }

    /**
     * Activity-first order gives mode 0, used by the redemption branch of HistoryLoadTask.
     */
    public HistoryViewUpdateTask(final OwnPTStoreActivity activity,
                                 final OwnPTStoreActivity.RecyclerAdapter adapter,
                                 final ResultHolder viewList) {
        this.mode = 0;
        this.activity = activity;
        this.adapter = adapter;
        this.viewList = viewList;
    }

    @Override
    public final void run() {
        final OwnPTStoreActivity.RecyclerAdapter mAdapter = this.adapter;
        final ResultHolder viewList = this.viewList;
        final OwnPTStoreActivity mActivity = this.activity;
        final int defaultMode = OwnPTStoreActivity.DEFAULT_PT_TYPE;

        if (this.mode == 0) {
            PageHelper.requireNonNullParameter(mActivity, "this$0");
            PageHelper.requireNonNullParameter(mAdapter, "$mMyAdapter");
            PageHelper.requireNonNullParameter(viewList, "$viewList");
            ((RelativeLayout) mActivity.findViewById(R.id.loadingProgressBar)).setVisibility(View.GONE);
            // viewList.value must hold an ArrayList or the cast throws ClassCastException; the
            // list is passed to the adapter with index 1.
            mAdapter.updateItems(1, (java.util.ArrayList) viewList.value);
            // Emptiness is read after the adapter update and passed as the flag to
            // ViewUtils.setVisibleOrGone for the message view, so it tracks exactly the list just
            // shown.
            final boolean empty = ((java.util.ArrayList) viewList.value).isEmpty();
            final TextView tvEmptyMsg = (TextView) mActivity.findViewById(R.id.tvEmptyMsg);
            ViewUtils.setVisibleOrGone(empty, tvEmptyMsg);

            ((TextView) mActivity.findViewById(R.id.tvEmptyMsg)).setText((CharSequence) mActivity.getString(com.caldenor.library.R.string.pt_noRedeemHistory));
        } else {
            PageHelper.requireNonNullParameter(mAdapter, "$mMyAdapter");
            PageHelper.requireNonNullParameter(viewList, "$viewList");
            PageHelper.requireNonNullParameter(mActivity, "this$0");
            // Gain mode calls updateItems with 0 and leaves the loading bar untouched.
            mAdapter.updateItems(0, (java.util.ArrayList) viewList.value);
            final boolean empty = ((java.util.ArrayList) viewList.value).isEmpty();
            final TextView tvEmptyMsg = (TextView) mActivity.findViewById(R.id.tvEmptyMsg);
            ViewUtils.setVisibleOrGone(empty, tvEmptyMsg);

            ((TextView) mActivity.findViewById(R.id.tvEmptyMsg)).setText((CharSequence) mActivity.getString(com.caldenor.library.R.string.pt_noGainHistory));
        }
    }
}
