/*
 * Connects a swipe-to-refresh gesture to the document list view model, calling its refresh method
 * once per pull without checking whether a load is already running or stopping the spinner itself.
 */
package app.contentstore.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.digest.trends.DocumentListViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final DocumentListViewModel viewModel;

    public RefreshListener(DocumentListViewModel documentListViewModel) {
        this.viewModel = documentListViewModel;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        DocumentListViewModel documentListViewModel = this.viewModel;
        Intrinsics.checkNotNullParameter(documentListViewModel, "$viewModel");
        documentListViewModel.refresh();
    }
}
