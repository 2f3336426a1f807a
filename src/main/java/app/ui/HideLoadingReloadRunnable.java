/*
 * Swaps the progress bar for the reload view with a refreshed offline message, and wires its
 * reload action to fetch the same digest id and position again.
 */
package app.ui;

import android.view.View;

import app.util.ViewUtils;

public class HideLoadingReloadRunnable implements Runnable {
    public final ArticleLoadRunnable loader;

    public HideLoadingReloadRunnable(ArticleLoadRunnable loader) {
        this.loader = loader;
    }


    @Override
    public void run() {
        ViewUtils.setVisibleOrGone(true, loader.fragment.unconnectView);
        loader.fragment.unconnectView.updateUnConnectMessage();
        loader.fragment.progressBar.setVisibility(View.GONE);
        loader.fragment.unconnectView.setReloadListener(new ReloadClickListener(loader.fragment, loader.context, loader.digestId, loader.position));
    }
}
