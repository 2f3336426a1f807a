package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.MemberCenterActivity;

/**
 * Hides the notice view, then redraws the member center.
 */
public class MemberCenterDismissListener implements View.OnClickListener {
    public final MemberCenterActivity activity;

    public MemberCenterDismissListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Hidden first so the reload runs with the notice already gone.
        this.activity.unconnectView.setVisibility(View.GONE);
        this.activity.loadAccountData();
    }
}
