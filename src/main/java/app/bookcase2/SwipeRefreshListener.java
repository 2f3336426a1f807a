/*
 * Pull-to-refresh handler that reloads the fragment only when checkNetwork passes for the
 * fragment's context.
 */
package app.bookcase2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldenor.prisaria.fragment.bookcase.StoreTrackFragment;

public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final StoreTrackFragment fragment;

    public SwipeRefreshListener(StoreTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if(!fragment.checkNetwork(fragment.context)) {
            // Offline, the refresh indicator is stopped at once, since no reload will run to end
            // it.
            fragment.swipeRefreshLayout.setRefreshing(false);
            return;
        }
        fragment.reload();
    }
}
