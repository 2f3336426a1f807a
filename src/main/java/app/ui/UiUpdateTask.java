/*
 * Runs on the UI thread after DataLoadTask finishes. When the load was judged offline, it only
 * shows the unconnected view and refreshes its message. Otherwise it rebuilds the row list,
 * reveals the tabs, marks data as loaded, restarts pager scrolling and notifies the adapters.
 */
package app.ui;

import android.view.View;

import app.util.ViewUtils;

public class UiUpdateTask implements Runnable {
    public final DataLoadTask enclosingTask;
    public final boolean offline;

    public UiUpdateTask(DataLoadTask outerTask, boolean wasOffline) {
        this.enclosingTask = outerTask;
        this.offline = wasOffline;
    }

    @Override
    public void run() {
        boolean wasOffline = this.offline;
        if (wasOffline) {
            MainFragment fragment = this.enclosingTask.fragment;

            ViewUtils.setVisibleOrGone(wasOffline, fragment.digestUnconnectView);
            fragment.digestUnconnectView.updateUnConnectMessage();
        } else {
            MainFragment fragment = this.enclosingTask.fragment;
            // Still true means the header row was never bound before data arrived, so a
            // ScrollToTopRunnable is posted to the list.
            if (fragment.topPanelPending) {
                fragment.recyclerView.post(new ScrollToTopRunnable(fragment));
            }

            fragment.updateEmptyState(true);
            // buildItemList must run before refreshAdapterData so the adapters are notified about
            // the new displayItems.
            fragment.buildItemList();

            fragment.tabsLayout.setVisibility(View.VISIBLE);
            fragment.dataLoaded = true;
            fragment.recyclerView.postDelayed(new PagerAutoScrollTask(fragment), 0);

            fragment.refreshAdapterData();
        }
    }
}
