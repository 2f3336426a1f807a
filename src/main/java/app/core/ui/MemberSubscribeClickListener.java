package app.core.ui;

import android.view.View;

import app.util.GtRegistration;
import com.caldenor.prisaria.MemberCenterActivity;

/**
 * The member centre's GT subscribe button: starts the GT certification (subscription) flow.
 */
public class MemberSubscribeClickListener implements View.OnClickListener {
    public final MemberCenterActivity activity;

    public MemberSubscribeClickListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GtRegistration.startCertification(activity.appContext, activity);
    }
}
