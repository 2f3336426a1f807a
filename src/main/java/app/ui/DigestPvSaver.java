/*
 * Posts the digest page views stored on the device, plus one new view for digestId dated today,
 * and then updates the stored list in preference key "digest_pv". It is a Runnable and does
 * network work, so it is meant to run off the UI thread. It keeps only the context and the digest
 * id, not the fragment it is given.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.caldenor.network.beans.sub.DigestPageViewDetail;

import java.util.List;

import app.account.LoginManager;
import app.api.DigestApi;
import app.network.PreferenceStore;
import app.util.AppUtilsKt;

public class DigestPvSaver implements Runnable {

    public final Context context;
    public final String digestId;

    public DigestPvSaver(DigestContentFragment digestContentFragment, Context context, String digestId) {
        this.context = context;
        this.digestId = digestId;
    }

    @Override
    public void run() {
        Gson sGson;
        DigestPageViewDetail digestPageViewDetail;
        try {
            // The stored list is loaded first so that views left from earlier runs go out in the
            // same request as the new one.
            List<DigestPageViewDetail> list = new PreferenceStore(context).loadPageViews();
            digestPageViewDetail = new DigestPageViewDetail();
            // Long.valueOf throws NumberFormatException for an id that is not numeric; the catch
            // below handles it, so nothing is posted and the stored list stays as it was.
            digestPageViewDetail.setDigestId(Long.valueOf(digestId));
            // The date has day precision, for example "2024/03/07" in the yyyy/MM/dd format.
            digestPageViewDetail.setDate(AppUtilsKt.formatTime(System.currentTimeMillis(), "yyyy/MM/dd"));
            list.add(digestPageViewDetail);
            // The whole list is kept as JSON only when the reply is anything other than "0" and
            // the user is still logged in; this way the views can go out again on a later run.
            if (!DigestApi.getInstance().postPageViews(list).equals("0")) {
                if (LoginManager.getInstance().hasLoginInfo(context)) {
                    sGson = new Gson();
                    String json = sGson.toJson(list);
                    SharedPreferences sharedPreferences = PreferenceStore.prefs;
                    if (sharedPreferences != null) {
                        sharedPreferences.edit().putString("digest_pv", json).commit();
                    }
                    return;
                }
            }
            // This is reached on a "0" reply or when there is no login, and it clears the stored
            // views.
            SharedPreferences sharedPreferences = PreferenceStore.prefs;
            sharedPreferences.edit().putString("digest_pv", "").commit();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
