/*
 * Posted to the UI thread before the article fetch. It hides the reload view and shows the
 * progress bar, the reverse of HideLoadingReloadRunnable.
 */
package app.ui;

import android.view.View;

import app.util.ViewUtils;

public class ShowLoadingRunnable implements Runnable {
    public final ArticleLoadRunnable loader;

    public ShowLoadingRunnable(ArticleLoadRunnable loader) {
        this.loader = loader;
    }


    @Override
    public void run() {
        ViewUtils.setVisibleOrGone(false, loader.fragment.unconnectView);
        loader.fragment.progressBar.setVisibility(View.VISIBLE);
    }
}
