/*
 * Runnable whose action code picks one of two reactions on OwnPTStoreActivity. Action 0 shows a
 * ServerError toast, hides the loadingProgressBar layout and makes the empty-message view visible.
 * Any other value only hides the loading layout. Each branch first checks the activity reference
 * with requireNonNullParameter.
 */
package app.prisaria.listeners;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import com.example.pubushow.R;
import com.caldenor.prisaria.OwnPTStoreActivity;

import app.text3.PageHelper;
import app.util.ToastUtils;
import app.util.ViewUtils;

public final class OwnPTStoreErrorRunnable implements Runnable {
    public final int action;
    public final OwnPTStoreActivity activity;

    @Override
    public final void run() {
        switch (this.action) {
            // Example: new OwnPTStoreErrorRunnable(activity, 0) takes this branch, while 1 or -1
            // fall through to default.
            case 0:
                OwnPTStoreActivity ownPTStoreActivity = this.activity;
                PageHelper.requireNonNullParameter(ownPTStoreActivity, "this$0");
                ToastUtils.showToast(ownPTStoreActivity, ownPTStoreActivity.getString(R.string.ServerError), 20);
                ((RelativeLayout) ownPTStoreActivity.findViewById(com.caldenor.prisaria.R.id.loadingProgressBar)).setVisibility(View.GONE);
                ViewUtils.setVisibleOrGone(true, (TextView) ownPTStoreActivity.findViewById(com.caldenor.prisaria.R.id.tvEmptyMsg));
                return;
            default:
                Activity activity = this.activity;
                // View.GONE, so the spinner takes no layout space.
                PageHelper.requireNonNullParameter(activity, "this$0");
                ((RelativeLayout) activity.findViewById(com.caldenor.prisaria.R.id.loadingProgressBar)).setVisibility(View.GONE);
                return;
        }
    }

    /**
     * The constructor only stores its arguments, so the activity is checked only when run
     * executes.
     */
    public OwnPTStoreErrorRunnable(OwnPTStoreActivity ownPTStoreActivity, int action) {
        this.action = action;
        this.activity = ownPTStoreActivity;
    }
}
