/*
 * Click handler that branches on the stored login type. GT_SSO accounts go to
 * GtRegistration.verifySim with false, and every other type goes to showCouponInput with true.
 * accountInfo and its login type must be non-null when the click arrives.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.MemberCenterActivity;
import com.caldenor.member.LoginType;

import app.account.LoginManager;
import app.util.GtRegistration;

public class MemberCenterLoginListener implements View.OnClickListener {
    public final MemberCenterActivity activity;

    public MemberCenterLoginListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (LoginManager.getInstance().accountInfo.loginType.equals(LoginType.GT_SSO)) {
            GtRegistration.verifySim(activity, activity.appContext, false);
        } else {
            GtRegistration.showCouponInput(activity, activity.appContext, true);
        }
    }
}
