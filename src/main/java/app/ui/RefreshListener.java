/*
 * Handles a swipe refresh on MainFragment by reloading books and submitting a BannerLoadTask to
 * the fragment's executor.
 */
package app.ui;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Handles swipe-to-refresh gestures.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MainFragment fragment;

    public RefreshListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.swipeRefresh.setRefreshing(true);
        MainFragment.loadBooks(fragment, false);
        fragment.executor.submit(new BannerLoadTask(fragment, false));
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.swipeRefresh.setRefreshing(false);
            }
        }, 3000L);
    }
}
