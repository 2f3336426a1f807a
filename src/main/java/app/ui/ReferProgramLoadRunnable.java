/*
 * Fetches the referral program on a worker thread and publishes it for the UI. It sends a GET with
 * the token query, copies each field present in the JSON into a ReferProgramBean, and stores the
 * bean in ReferralManager's program field, which the invite button waits on. Success or failure,
 * it then posts ReferProgramUiRunnable if the fragment still has an activity.
 */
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
            String response = NetworkClient.httpGet("https://" + ApiBase.HOST + "/api/mobile/referral/1.0/referProgram" + CommonBean.getToken_URL(), false);
            BugReportLogger.logWarning("", "referProgram result = " + response);
            // A null response leaves program unset, so the UI step falls back to its no-program
            // text.
            if (response != null) {
                ReferProgramBean bean = new ReferProgramBean();
                JSONObject json = new JSONObject(response);
                // Each key is optional, and a missing key leaves that bean field at its default. A
                // value of the wrong type throws JSONException, and the bean is then never
                // published.
                if (json.has("Id")) {
                    bean.setReferProgramId(json.getLong("Id"));
                }
                if (json.has("title")) {
                    bean.setTitle(json.getString("title"));
                }
                if (json.has("shareMeta")) {
                    bean.setShareMeta(json.getString("shareMeta"));
                }
                if (json.has("terms")) {
                    bean.setTerms(json.getString("terms"));
                }
                if (json.has("shareUrl")) {
                    bean.setShareUrl(json.getString("shareUrl"));
                }
                if (json.has("startTime")) {
                    bean.setStartTime(json.getString("startTime"));
                }
                if (json.has("endTime")) {
                    bean.setEndTime(json.getString("endTime"));
                }
                if (json.has("referralUnit")) {
                    bean.setReferralUnit(json.getLong("referralUnit"));
                }
                if (json.has("refereeUnit")) {
                    bean.setRefereeUnit(json.getLong("refereeUnit"));
                }
                if (json.has("advertising")) {
                    bean.setAdvertising(json.getString("advertising"));
                }
                if (json.has("isNew")) {
                    bean.setNew(json.getBoolean("isNew"));
                }
                if (json.has("termsEng")) {
                    bean.setTermsEng(json.getString("termsEng"));
                }
                if (json.has("shareMetaEng")) {
                    bean.setShareMetaEng(json.getString("shareMetaEng"));
                }
                if (json.has("advertisingEng")) {
                    bean.setAdvertisingEng(json.getString("advertisingEng"));
                }
                // The bean is published only after every present field has been copied into it.
                ReferralManager.getInstance().program = bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No activity means the fragment is not attached, so no views are updated.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new ReferProgramUiRunnable(this));
        }

    }
}
