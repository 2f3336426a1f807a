/*
 * Handles a tap on the member center's ad option. It flips the user's ad setting, updates the
 * checkbox icon and marks in per-user preferences that the option was toggled at least once. It
 * then redraws the ad balance and reports the new state to analytics. The flag is written under
 * the userId given at construction, while the toggle and the balance use the currently logged-in
 * account's id.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.redeem.PrefsHelper;
import app.text3.PageHelper;
import app.bookcase6.UiStyles;
import app.account.LoginManager;
import app.util.AnalyticsTracker;
import app.util.AppUtils;
import com.caldenor.prisaria.MemberCenterActivity;

public class AdBalanceClickListener implements View.OnClickListener {

    public final MemberCenterActivity activity;
    public final Context context;
    public final String userId;

    public AdBalanceClickListener(MemberCenterActivity activity, Context context, String userId) {
        this.activity = activity;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void onClick(View view) {
        // Toggle ad usage
        boolean isEnabled = activity.adBookHelper.toggleUserAdOn(view.getContext(), LoginManager.getInstance().accountInfo.userId);
        // The icon follows the value returned by the toggle, so it shows the stored new state
        // rather than a guess based on the previous icon.
        UiStyles.setCheckBoxIcon(isEnabled, activity.adControlIcon);

        // Mark that the ad option has been toggled at least once
        PageHelper.requireNonNullParameter(this.context, "paramContext");
        PageHelper.requireNonNullParameter(this.userId, "userId");
        Context ctx = this.context;
        ctx.getSharedPreferences(PageHelper.concat("pubu_user_ad_pref", this.userId), Context.MODE_PRIVATE)
                .edit().putBoolean("HAS_EVER_ADD_ON", true).apply();

        // Refresh the ad balance display
        TextView balanceView = activity.myPointView;
        Context ctx2 = this.context;
        String uid = LoginManager.getInstance().accountInfo.userId;
        PageHelper.requireNonNullParameter(ctx2, "paramContext");
        PageHelper.requireNonNullParameter(uid, "userId");
        PageHelper.requireNonNullParameter(ctx2, "paramContext");
        PageHelper.requireNonNullParameter(uid, "userId");
        long balance = PrefsHelper.readLongPreference("pubu_user_ad_pref", uid, ctx2.getApplicationContext(), 0, "ad_user_balance", -1L);
        // The -1 default marks a balance that was never stored. It, like any other negative value,
        // is shown as 0: -1 gives "0", while 12345 goes on unchanged to formatThousands.
        long displayBalance = balance < 0 ? 0L : balance;
        balanceView.setText(String.valueOf(AppUtils.formatThousands(displayBalance)));

        AnalyticsTracker.getInstance().trackAdDisplay(this.context, 1, isEnabled);
    }
}
