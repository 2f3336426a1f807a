/*
 * Handles the confirm button of a policy-consent dialog. If the policy bean reports agreement, it
 * closes the dialog, records consent for the account and starts registration. Otherwise it shows a
 * prompt and leaves the dialog open.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.network.GtInfoPrefs;

import com.caldenor.network.beans.UserPolicyBean;

public class AgreeClickListener implements View.OnClickListener {
    public final UserPolicyBean policy;

    public final AlertDialog dialog;

    public final Context context;

    public final String account;

    public final Activity activity;

    public final String title;

    public final boolean flagged;

    public AgreeClickListener(UserPolicyBean policy,
                              AlertDialog dialog,
                              Context context,
                              String account,
                              Activity activity,
                              String title,
                              boolean flagged) {
        this.policy = policy;
        this.dialog = dialog;
        this.context = context;
        this.account = account;
        this.activity = activity;
        this.title = title;
        this.flagged = flagged;
    }

    @Override
    public void onClick(View view) {

        // isAgree is read when the click happens, not when the listener is built.
        if (policy.isAgree()) {

            dialog.dismiss();

            GtInfoPrefs gtInfoPrefs = new GtInfoPrefs(context);
            // The new prefs object goes into GtRegistration's static accountStore, and consent is
            // saved for this account, before doRegister runs.
            GtRegistration.accountStore = gtInfoPrefs;
            gtInfoPrefs.setPolicyAgreed(account, true);
            GtRegistration.doRegister(context, activity, account, title, flagged);

        } else {

            // Prompt asking the user to tick the terms-of-service and privacy consent; nothing
            // else changes and the dialog stays open.
            ToastUtils.showToast(context, "請勾選同意服務條款和隱私權保護聲明", 5);
        }
    }
}
