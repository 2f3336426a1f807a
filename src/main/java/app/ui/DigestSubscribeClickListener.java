/*
 * Dialog button handler: if the stored subscribe-success flag is true it starts the policy check
 * for the fragment's activity, and in every case it dismisses the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import app.network.DigestPrefs;
import app.text3.PageHelper;
import com.caldenor.base.BaseGlobalActivity;

public class DigestSubscribeClickListener implements View.OnClickListener {
    public final DigestContentFragment fragment;
    public final AlertDialog dialog;

    public DigestSubscribeClickListener(DigestContentFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The new DigestPrefs is not kept; the next line reads the static digestIdPrefs instead.
        new DigestPrefs(this.fragment.getActivity());
        SharedPreferences digestPrefs = DigestPrefs.digestIdPrefs;
        boolean subscribed = false;
        // If digestIdPrefs is null, subscribed stays false and only the dismiss runs.
        if (digestPrefs != null) {
            PageHelper.requireNonNull(digestPrefs);
            subscribed = digestPrefs.getBoolean("digest_is_subscribe_success", false);
        }
        if (subscribed) {
            DigestContentFragment contentFragment = this.fragment;
            BaseGlobalActivity.startPolicyCheck(contentFragment.context, contentFragment.getActivity(), false, null);
        }
        this.dialog.dismiss();
    }
}
