package app.task;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.prisaria.OwnPTStoreActivity;

/**
 * Runs on the UI thread when the point history answers with a non-zero rtnCode: the loading spinner goes and the
 * empty-list message shows (a parse failure instead goes through OwnPTStoreErrorRunnable, with its toast).
 */
public final class HistoryErrorRunnable implements Runnable {
    public final OwnPTStoreActivity activity;

    public HistoryErrorRunnable(OwnPTStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((RelativeLayout) activity.findViewById(com.caldenor.prisaria.R.id.loadingProgressBar)).setVisibility(View.GONE);
        ((TextView) activity.findViewById(com.caldenor.prisaria.R.id.tvEmptyMsg)).setVisibility(View.VISIBLE);
    }
}
