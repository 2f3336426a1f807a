/*
 * Handles a tap in the digest screen and picks one of two paths from the current login. A
 * logged-in account that is not of type MIN_4G or GT_SSO opens the in-app billing screen. Any
 * other account has the current digest id recorded, goes through the policy check and is marked as
 * coming from a digest.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.member.LoginType;

import app.account.LoginManager;
import app.network.DigestPrefs;

public class BillingClickListener implements View.OnClickListener {

    public final DigestContentFragment fragment;

    public BillingClickListener(DigestContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // All three conditions must hold for billing to open, so a logged-out user and a MIN_4G or
        // GT_SSO login both fall through to the policy path below.
        if (LoginManager.getInstance().hasLoginInfo(fragment.context) && LoginManager.getInstance().accountInfo.loginType != LoginType.MIN_4G && LoginManager.getInstance().accountInfo.loginType != LoginType.GT_SSO) {
            Intent intent = new Intent();
            intent.setClass(fragment.context, GoogleInAppBillingActivity.class);
            fragment.startActivity(intent);
            return;
        }
        // When the digest preferences are not loaded, the id is recorded as an empty string.
        fragment.digestViewCounter.setCurrentId(DigestPrefs.digestIdPrefs != null ? DigestPrefs.digestIdPrefs.getString("digest_id", "") : "");
        DigestContentFragment digestContentFragment = fragment;
        BaseGlobalActivity.startPolicyCheck(digestContentFragment.context, digestContentFragment.getActivity(), false, null);
        fragment.digestViewCounter.setFromDigest(true);
    }
}
