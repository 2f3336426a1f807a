/*
 * Loads the user's referral records in the background and shows them in the activity's list. When
 * online, it fetches the record JSON from the referral API, parses it into the ReferralManager
 * singleton and stores the raw text in preferences. When offline, it parses the stored text, if
 * there is any. Afterwards, a nonzero total of days fills the list and schedules one timer task
 * per day, while a zero total sends message 0 to the activity's handler.
 */
package com.caldenor.prisaria;

import android.os.AsyncTask;
import android.view.ViewGroup;

import app.api.ApiBase;
import app.api.ServerApi;
import app.store.ReferralRecordAdapter;
import app.util.BugReportLogger;
import app.util.NetworkChecker;
import app.util.ReferralManager;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;

import java.util.Timer;

import org.json.JSONException;

public class ReferRecordTask extends AsyncTask<Void, Void, Void> {
    public final ReferRecordActivity activity;

    public ReferRecordTask(ReferRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voids) {
        System.gc();

        if (NetworkChecker.getInstance().isConnected(activity)) {
            ServerApi.getInstance();
            String result;
            try {
                // A parse failure lands in the catch and sets result to null, so text that could
                // not be parsed is never stored.
                result = NetworkClient.httpGet("https://" + ApiBase.host + "/api/mobile/referral/1.0/referralRecord"
                        + CommonBean.getToken_URL(), false);
                BugReportLogger.logWarning("", "referralRecord result = " + result);
                if (result != null) {
                    ReferralManager.getInstance().parseRecords(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            // A failed or empty request keeps the response stored by the last successful run, so
            // the offline path can still parse it.
            if (result != null) {
                CommonBean.PE.putString("refer_record", result);
                CommonBean.PE.commit();
            }
        } else {
            String records = CommonBean.settings.getString("refer_record", "");
            // An empty stored value means there is nothing to parse, so the manager keeps whatever
            // records it already holds.
            if (!records.equals("")) {
                try {
                    ReferralManager.getInstance().parseRecords(records);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        long sum = ReferralManager.getInstance().totalDays;
        if (sum != 0L) {
            ReferralRecordAdapter list_adapter = new ReferralRecordAdapter(activity, ReferralManager.getInstance().records);
            activity.listView.setAdapter(list_adapter);

            ViewGroup.LayoutParams params = activity.listView.getLayoutParams();
            // The list height fits every record plus one extra row; for example, 4 records with a
            // 60 px row give 300 px.
            int height = (int) (activity.getResources().getDimension(R.dimen.refer_record_row_height) * (ReferralManager.getInstance().records.size() + 1));
            params.height = height;

            // One TimerMessageTask per day from 0 to totalDays inclusive, all on one shared Timer. For
            // example, a 3000 ms timeout with 3 days gives a 1000 ms interval and tasks at 0,
            // 1000, 2000 and 3000 ms.
            long interval = activity.timeoutMillis / ReferralManager.getInstance().totalDays;
            // The timer runs on a daemon thread.
            Timer timer = new Timer(true);
            for (long time = 0; time <= ReferralManager.getInstance().totalDays; time++) {
                try {
                    // Each task receives its day number; if one cannot be created or scheduled,
                    // the error is printed and the loop continues.
                    ReferRecordActivity.TimerMessageTask secondChart = activity.new TimerMessageTask((int) time);
                    timer.schedule(secondChart, time * interval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            activity.messageHandler.sendEmptyMessage(0);
        }
    }
}
