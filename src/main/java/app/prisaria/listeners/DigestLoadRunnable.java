/*
 * Captures everything needed to load one digest. In run it reads the cached digest list for that
 * digest id and, only if a cached list exists, stores it on the activity and calls loadDigest with
 * the captured arguments. When there is no cached list the runnable does nothing.
 */
package app.prisaria.listeners;

import android.content.Context;

import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.network.beans.DigestTrendsBean;

import java.util.ArrayList;

public final class DigestLoadRunnable implements Runnable {
    public final DigestContentActivity activity;
    public final Context context;
    public final String digestId;
    public final boolean hasSubscription;
    public final String productId;
    public final long timestamp;
    public final boolean isFree;
    public final DigestTrendsBean.DataBean digestData;
    /**
     * Every argument is stored unchanged and later passed to loadDigest in the same order; context
     * and digestId are also used for the cache lookup.
     */
    public DigestLoadRunnable(DigestContentActivity activity,
                              Context context,
                              String digestId,
                              boolean hasSubscription,
                              String productId,
                              long timestamp,
                              boolean isFree,
                              DigestTrendsBean.DataBean digest) {
        this.activity = activity;
        this.context = context;
        this.digestId = digestId;
        this.hasSubscription = hasSubscription;
        this.productId = productId;
        this.timestamp = timestamp;
        this.isFree = isFree;
        this.digestData = digest;
    }

    @Override
    public final void run() {
        // The cache is read once for the null check and again for the value, so the list kept on
        // the activity comes from the second call.
        if (DigestContentActivity.loadCachedDigestList(activity, context, digestId) != null) {
            ArrayList digestList = DigestContentActivity.loadCachedDigestList(activity, context, digestId);
            // The raw ArrayList from the cache replaces whatever list the activity held before.
            activity.digestList = digestList;
            activity.loadDigest(context, hasSubscription, digestId, productId, timestamp, isFree, digestData);
        }
    }
}
