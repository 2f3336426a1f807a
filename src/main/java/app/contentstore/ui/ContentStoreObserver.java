/*
 * Serves the content store list fragment with two observers told apart by type: one for new page
 * lists and one for network state, both sharing the same fragment, paged adapter and document list
 * view model. A new page list is handed on only when the view model's current state equals the
 * success state, by a task posted to the RecyclerView. A network state stops the swipe spinner on
 * failure or success, shows a retry view on failure, and passes every state that did not fail to
 * the adapter. Both constructors take the same three objects, and only their argument order
 * decides the type.
 */
package app.contentstore.ui;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.NetworkState;
import app.contentstore.ContentStorePagedAdapter;
import app.digest.trends.DocumentListViewModel;
import app.player.MultiTaskRunnable;

import com.caldenor.prisaria.R;
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment;
import com.caldenor.network.TaskStatus;
import com.caldenor.view.CommonStatusView;
import kotlin.jvm.internal.Intrinsics;

public final class ContentStoreObserver implements Observer {
    /**
     * Any value other than 0 takes the network-state branch.
     */
    public final int type;
    public final DocumentListViewModel viewModel;
    public final ContentStoreListFragment fragment;
    public final ContentStorePagedAdapter adapter;

    public ContentStoreObserver(ContentStoreListFragment contentStoreListFragment, ContentStorePagedAdapter contentStorePagedAdapter, DocumentListViewModel documentListViewModel) {
        this.type = 1;
        this.fragment = contentStoreListFragment;
        this.adapter = contentStorePagedAdapter;
        this.viewModel = documentListViewModel;
    }

    public ContentStoreObserver(DocumentListViewModel documentListViewModel, ContentStoreListFragment contentStoreListFragment, ContentStorePagedAdapter contentStorePagedAdapter) {
        this.type = 0;
        this.viewModel = documentListViewModel;
        this.fragment = contentStoreListFragment;
        this.adapter = contentStorePagedAdapter;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        NetworkState.Companion factory;
        ContentStorePagedAdapter contentStorePagedAdapter = this.adapter;
        DocumentListViewModel documentListViewModel = this.viewModel;
        ContentStoreListFragment contentStoreListFragment = this.fragment;
        switch (this.type) {
            case 0: {
                androidx.paging.PagedList pagedList = (androidx.paging.PagedList) value;
                Intrinsics.checkNotNullParameter(documentListViewModel, "$viewModel");
                Intrinsics.checkNotNullParameter(contentStoreListFragment, "this$0");
                Intrinsics.checkNotNullParameter(contentStorePagedAdapter, "$adapter");
                // The state is read when the list arrives, so a list delivered while loading or
                // after a failure is not posted by this call.
                Object networkState = documentListViewModel.getNetworkState().getValue();
                factory = NetworkState.Companion;
                factory = NetworkState.Companion;

                if (Intrinsics.areEqual(networkState, NetworkState.Companion.getSUCCESS_STATE())) {
                    View view = contentStoreListFragment.getView();
                    ((RecyclerView) (view == null ? null : view.findViewById(R.id.rv_list))).postDelayed(new MultiTaskRunnable(contentStoreListFragment, contentStorePagedAdapter, pagedList), 300L);
                }
                return;
            }
            default: {
                NetworkState networkState = (NetworkState) value;
                Intrinsics.checkNotNullParameter(contentStoreListFragment, "this$0");
                Intrinsics.checkNotNullParameter(contentStorePagedAdapter, "$adapter");
                Intrinsics.checkNotNullParameter(documentListViewModel, "$viewModel");
                // A failed load returns right after showing the retry view, so the adapter's
                // filter is not updated with the failed state.
                if (networkState.getStatus() == TaskStatus.FAILED) {
                    View view = contentStoreListFragment.getView();
                    ((SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.laySwipe))).setRefreshing(false);
                    View view2 = contentStoreListFragment.getView();

                    CommonStatusView commonStatusView = (CommonStatusView) (view2 == null ? null : view2.findViewById(R.id.fl_status_inflate_view));
                    if (commonStatusView != null) {
                        // The retry action is built from the same view model whose state this
                        // observer watches.
                        commonStatusView.showUnconnected(new ContentStoreListRetry(documentListViewModel));
                        return;
                    }

                    return;
                }
                factory = NetworkState.Companion;
                factory = NetworkState.Companion;
                // Success is tested by equality with the shared success value, so any other state,
                // such as loading, leaves the spinner as it is.
                if (Intrinsics.areEqual(networkState, NetworkState.Companion.getSUCCESS_STATE())) {
                    View view3 = contentStoreListFragment.getView();
                    ((SwipeRefreshLayout) (view3 == null ? null : view3.findViewById(R.id.laySwipe))).setRefreshing(false);
                }
                // Every state that is not FAILED, success included, is passed to the adapter.
                contentStorePagedAdapter.setFilter(networkState);
                return;
            }
        }
    }
}
