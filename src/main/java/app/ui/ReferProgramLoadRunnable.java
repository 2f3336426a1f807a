package app.ui;

import android.view.View;

import com.caldenor.beans.CommonBean;
import com.caldenor.beans.ReferProgramBean;
import com.caldenor.network.NetworkClient;

import org.json.JSONObject;

import app.api.ApiBase;
import app.api.ServerApi;
import app.util.BugReportLogger;
import app.util.ReferralManager;

/**
 * Fetches the referral program and stores it in ReferralManager. The UI step runs afterwards
 * whether or not the fetch succeeded.
 */
public class ReferProgramLoadRunnable implements Runnable {
    public final ReferHomeFragment fragment;
    public final View view;

    public ReferProgramLoadRunnable(ReferHomeFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        ServerApi.getInstance();
        try {
            String holder6 = NetworkClient.httpGet("https://" + ApiBase.HOST + "/api/mobile/referral/1.0/referProgram" + CommonBean.getToken_URL(), false);
            BugReportLogger.logWarning("", "referProgram result = " + holder6);
            // A null response leaves ReferralManager.program unchanged.
            if (holder6 != null) {
                ReferProgramBean bean = new ReferProgramBean();
                JSONObject holder7 = new JSONObject(holder6);
                // Each field is copied only when its key is present, and absent keys keep the
                // bean's defaults. A key of the wrong type throws, so the whole bean is dropped.
                if (holder7.has("Id")) {
                    bean.setReferProgramId(holder7.getLong("Id"));
                }
                if (holder7.has("title")) {
                    bean.setTitle(holder7.getString("title"));
                }
                if (holder7.has("shareMeta")) {
                    bean.setShareMeta(holder7.getString("shareMeta"));
                }
                if (holder7.has("terms")) {
                    bean.setTerms(holder7.getString("terms"));
                }
                if (holder7.has("shareUrl")) {
                    bean.setShareUrl(holder7.getString("shareUrl"));
                }
                if (holder7.has("startTime")) {
                    bean.setStartTime(holder7.getString("startTime"));
                }
                if (holder7.has("endTime")) {
                    bean.setEndTime(holder7.getString("endTime"));
                }
                if (holder7.has("referralUnit")) {
                    bean.setReferralUnit(holder7.getLong("referralUnit"));
                }
                if (holder7.has("refereeUnit")) {
                    bean.setRefereeUnit(holder7.getLong("refereeUnit"));
                }
                if (holder7.has("advertising")) {
                    bean.setAdvertising(holder7.getString("advertising"));
                }
                if (holder7.has("isNew")) {
                    bean.setNew(holder7.getBoolean("isNew"));
                }
                if (holder7.has("termsEng")) {
                    bean.setTermsEng(holder7.getString("termsEng"));
                }
                if (holder7.has("shareMetaEng")) {
                    bean.setShareMetaEng(holder7.getString("shareMetaEng"));
                }
                if (holder7.has("advertisingEng")) {
                    bean.setAdvertisingEng(holder7.getString("advertisingEng"));
                }
                // Assigned only after every present field has been set.
                ReferralManager.getInstance().program = bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No UI update happens once the fragment is detached.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new ReferProgramUiRunnable(this));
        }

    }
}
