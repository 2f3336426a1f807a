package app.prisaria.listeners;

import android.app.Activity;
import android.widget.ImageView;

import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestArticleBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Receives whether the digest is in the local favorite cache. The article bean takes that state,
 * and when it is not a favorite the icon is set to the empty heart on the UI thread (the collected
 * icon is already set by the cache check itself).
 */
public class CollectToggleHandler implements Function1<Boolean, Unit> {
    public final Result<DigestArticleBean> result;
    public final ImageView ivFavorite;
    public final Activity activity;

    public CollectToggleHandler(Result<DigestArticleBean> result, ImageView ivFavorite, Activity activity) {
        this.result = result;
        this.ivFavorite = ivFavorite;
        this.activity = activity;
    }

    @Override
    public Unit invoke(final Boolean collected) {
        final boolean isCollected = collected != null && collected;
        if (result.getResultBean() != null) {
            result.getResultBean().setCollect(isCollected);
        }
        if (!isCollected) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivFavorite.setImageResource(com.caldenor.library.R.drawable.icon_map_unfavorite);
                    ivFavorite.setTag(null);
                }
            });
        }
        return Unit.INSTANCE;
    }
}
