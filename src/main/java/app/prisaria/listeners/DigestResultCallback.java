package app.prisaria.listeners;

import android.content.Context;

import account.LbsManager;
import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.network.beans.DigestTrendsBean;

/**
 * Called by DigestCacheTask (on its worker thread) once the digest list of the clicked trends entry
 * is cached; the digest is then loaded from that list on the UI thread.
 */
public final class DigestResultCallback implements LbsManager.Callback {
    public final DigestContentActivity activity;
    public final Context context;
    public final String digestId;
    public final boolean isUserLogin;
    public final String productId;
    public final long digestEditorTime;
    public final boolean digestEditorStatus;
    public final DigestTrendsBean.DataBean trendsItem;

    public DigestResultCallback(DigestContentActivity activity, Context context, String digestId, boolean isUserLogin,
            String productId, long digestEditorTime, boolean digestEditorStatus, DigestTrendsBean.DataBean trendsItem) {
        this.activity = activity;
        this.context = context;
        this.digestId = digestId;
        this.isUserLogin = isUserLogin;
        this.productId = productId;
        this.digestEditorTime = digestEditorTime;
        this.digestEditorStatus = digestEditorStatus;
        this.trendsItem = trendsItem;
    }

    @Override
    public void onResult(String result) {
        activity.runOnUiThread(new DigestLoadRunnable(activity, context, digestId, isUserLogin, productId,
                digestEditorTime, digestEditorStatus, trendsItem));
    }
}
