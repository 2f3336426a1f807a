/*
 * A RecyclerView that switches between itself and empty, no-connection and loading views as its
 * adapter's item count changes. setAdapter moves a single data observer to the new adapter and
 * runs it once. Inserts, removals and full changes rerun onChanged. An empty list gives the
 * no-connection view when offline and the empty view otherwise, and hides the list itself. The
 * loading view is always hidden there. With FeatureFlags enabled and no login info, the empty view
 * is flagged visible even when items exist. Range changes and moves are not forwarded.
 */
package com.caldenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.account.LoginManager;
import app.util.NetworkChecker;
import app.util.ViewUtils;

import com.caldenor.network.NetworkClient;

import app.config.FeatureFlags;

public class RecyclerViewEmptySupport extends RecyclerView {
    private View mEmptyView;
    private View mUnConnectView;
    private View mLoadingView;
    /**
     * True while some adapter holds emptyObserver; kept in step with mObservedAdapter.
     */
    public boolean isRegister=false;
    /**
     * Remembers the adapter the observer is registered on, so it can be unregistered from that
     * same adapter later.
     */
    private RecyclerView.Adapter mObservedAdapter;

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onChanged() {
            // Reads the adapter currently attached, not the one that fired the callback.
            RecyclerView.Adapter adapter =  getAdapter();

            if (adapter != null) {
                ViewUtils.setVisibleOrGone(adapter.getItemCount() == 0 && isUnConnectWork(), mUnConnectView);
               if (FeatureFlags.isEnabled()){
                   if(LoginManager.getInstance().hasLoginInfo(getContext())){
                       ViewUtils.setVisibleOrGone(adapter.getItemCount() == 0 && !isUnConnectWork(), mEmptyView);
                   }else{
                       ViewUtils.setVisibleOrGone(true, mEmptyView);
                   }
               }else{
                   ViewUtils.setVisibleOrGone(adapter.getItemCount() == 0 && !isUnConnectWork(), mEmptyView);
               }
                // The list itself is flagged visible only when it has items.
                ViewUtils.setVisibleOrGone(adapter.getItemCount() == 0 ? false : true,RecyclerViewEmptySupport.this);
                ViewUtils.setVisibleOrGone(false, mLoadingView);
            }
        }
    };

    private boolean isUnConnectWork() {
        // Being offline, or having a last NetworkClient.statusCode other than 200, counts as
        // unconnected. For example, a 500 with the network up still shows the no-connection view.
        return !NetworkChecker.getInstance().isNetworkAvailable(getContext()) || NetworkClient.statusCode != 200;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregistering before switching stops the old adapter from driving these views.
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterAdapterDataObserver(emptyObserver);
            mObservedAdapter = null;
            isRegister=false;
        }
        super.setAdapter(adapter);
        if(adapter != null) {
            // Each new non-null adapter gets the observer; the previous adapter is released.
            if(!isRegister) {
                adapter.registerAdapterDataObserver(emptyObserver);
                isRegister=true;
                mObservedAdapter = adapter;
            }
        }

        // Runs once so the placeholders match the new adapter at once. With a null adapter this
        // does nothing, because getAdapter returns null.
        emptyObserver.onChanged();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    public void setUnConnectView(View mUnConnectView) {
        this.mUnConnectView = mUnConnectView;

    }

    public void setLoadingView(View view) {
        mLoadingView = view;
        // Loading is shown only when there is nothing to list, while the empty and no-connection
        // views are hidden regardless.
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mUnConnectView != null) {
            mUnConnectView.setVisibility(View.GONE);
        }
    }
}
