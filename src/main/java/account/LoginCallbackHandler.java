/*
 * Answers the subscribe-permission dialog for a login account: continuing starts the presenter's
 * subscription with the account and its masked form, and postponing does nothing.
 */
package account;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

import dialog.SubscribeDialogs;

public class LoginCallbackHandler implements SubscribeDialogs.SubscribePermissionCallback {
    public final MobileLoginFlow presenter;
    public final FragmentActivity activity;
    public final Context context;
    public final String account;

    public LoginCallbackHandler(MobileLoginFlow presenter, FragmentActivity activity, Context context, String account) {
        this.presenter = presenter;
        this.activity = activity;
        this.context = context;
        this.account = account;
    }

    @Override
    public void onContinue() {
        // Passes both the raw account and the masked form from AppUtils.maskNumber.
        presenter.subscribe(activity, context, account, AppUtils.maskNumber(account));
    }

    /**
     * Choosing later makes no subscription call and leaves the dialogs as they are.
     */
    @Override
    public void onLater() {
    }
}
