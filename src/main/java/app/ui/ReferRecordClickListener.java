/*
 * Opens the referral record screen from the referral home fragment, after two gates checked in
 * order. With no network it shows a toast and stops. With no login it shows the permission dialog.
 * Only when both pass does it start the record screen with request code 100, so the result comes
 * back to the fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.example.pubushow.R;
import com.caldenor.prisaria.ReferRecordActivity;

import app.account.LoginManager;
import app.util.NetworkChecker;
import app.util.ToastUtils;

public class ReferRecordClickListener implements View.OnClickListener {

    public final ReferHomeFragment fragment;

    public ReferRecordClickListener(ReferHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkChecker.getInstance().isOnline(fragment.context)) {
            ToastUtils.showToast(fragment.context, fragment.context.getResources().getString(R.string.nonetwork1), 4);
            return;
        }
        // The network check runs first, so an offline user who is also logged out sees the toast
        // and not the dialog.
        if (!LoginManager.getInstance().hasLoginInfo(fragment.context)) {
            ReferHomeFragment.showPermissionDialog(fragment);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(fragment.context, ReferRecordActivity.class);
        fragment.startActivityForResult(intent, 100);
    }
}
