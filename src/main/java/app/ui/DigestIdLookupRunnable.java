/*
 * Resolves the digest id at a list position from a file cache and reports it through a
 * PlaybackCallback. The cache name is built from DIGEST_ID_LIST and the first digest id saved in
 * shared preferences, which defaults to "0". A found id is posted to the main handler. A missing
 * cache or any read error reports the given key directly on the calling thread.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.kosalgeek.android.caching.FileCacher;
import com.caldenor.beans.DigestListBean;

import java.util.ArrayList;

import app.strings.StringHelper;

public class DigestIdLookupRunnable implements Runnable {
    public final DigestContentFragment fragment;
    public final Context context;
    public final int position;
    public final DigestContentFragment.PlaybackCallback callback;
    public final String key;

    public DigestIdLookupRunnable(DigestContentFragment fragment, Context context, int position, DigestContentFragment.PlaybackCallback callback, String key) {
        this.fragment = fragment;
        this.context = context;
        this.position = position;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void run() {
        // A one-element array holds the list, and the cached list replaces the empty default.
        ArrayList[] arrayLists = new ArrayList[1];
        arrayLists[0] = new ArrayList<DigestListBean>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("digest_id_sp", Context.MODE_PRIVATE);
        String firstDigestId = sharedPreferences.getString("first_digest_id", "0");
        FileCacher cacher = new FileCacher(context, StringHelper.concat("DIGEST_ID_LIST", firstDigestId));
        if (cacher.hasCache()) {
            try {
                arrayLists[0] = (ArrayList) cacher.readCache();
                // An out-of-range position or an element of another type throws and lands in the
                // catch, so the fallback key is reported instead.
                String digestId = String.valueOf(((DigestListBean) arrayLists[0].get(position)).getDigestId());
                fragment.mainHandler.post(new DigestIdCallbackRunnable(this, digestId));
            } catch (Exception e) {
                e.printStackTrace();
                // Fallbacks call the callback on this worker thread, while the success path goes
                // through the main handler.
                callback.onResult(key, position);
            }
        } else {
            callback.onResult(key, position);
        }
    }
}
