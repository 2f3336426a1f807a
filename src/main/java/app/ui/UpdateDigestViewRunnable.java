/*
 * Updates the favorite icon of the hosting DigestContentActivity once an article has loaded. The
 * icon is touched only when the article's page is the pager's current item. An uncollected article
 * submits a DispatchTask with a CollectToggleHandler on a single-thread executor, and a collected
 * one posts TaskRunnable2 for the icon. The favorite area's click listener is then set whenever a
 * result and a digest id exist.
 */
package app.ui;

import android.widget.ImageView;

import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestArticleBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.prisaria.listeners.CollectToggleHandler;
import app.collect.CollectRepository;
import app.player.TaskRunnable2;
import app.player.DispatchTask;

public class UpdateDigestViewRunnable implements Runnable {
    public final ArticleLoadRunnable loader;

    public UpdateDigestViewRunnable(ArticleLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {

        if (loader.fragment.getActivity() != null) {
            // The cast relies on ArticleLoadRunnable posting this runnable only for
            // DigestContentActivity hosts.
            DigestContentActivity activity = (DigestContentActivity) loader.fragment.getActivity();
            if (activity != null) {
                activity.getIvFavorite();
                // pendingResult is read from the fragment at run time, so it holds whatever the
                // loader stored most recently.
                final Result<DigestArticleBean> pendingResult = loader.fragment.pendingResult;
                if (pendingResult != null && pendingResult.getResultBean() !=null) {
                    final String digestId = loader.digestId;
                    if(digestId !=null) {
                        final int position = loader.position;
                        Result<DigestArticleBean> result = loader.fragment.pendingResult;
                        final ImageView ivFavorite = activity.getIvFavorite();
                        // 僅更新目前顯示頁面的收藏圖示
                        if (position == activity.getViewPager().getCurrentItem() && result.getResultBean() != null) {
                            if (!result.getResultBean().isCollect()) {
                                new CollectRepository();
                                ExecutorService service = Executors.newSingleThreadExecutor();
                                Executors.newSingleThreadExecutor();
                                CollectToggleHandler handler = new CollectToggleHandler(result, ivFavorite, activity);
                                // The task receives the activity, digest id, handler and icon. The
                                // handler also holds the result for its update.
                                service.submit(new DispatchTask(activity, digestId, handler, ivFavorite));
                                service.shutdown();
                            } else {
                                activity.runOnUiThread(new TaskRunnable2(ivFavorite));
                            }
                        }
                        // Set for every loaded page with a digest id, including off-screen ones.
                        activity.getRlFavorite().setOnClickListener(activity.onClickListener);
                    }
                }
            }
        }
    }
}
