/*
 * Swipe-to-refresh listener that, by type, reloads one of three screens. For the digest view model
 * it reloads using the model's own mode and articles. For the favorites fragment it starts a
 * reload only when no load is running, and otherwise just stops the spinner. For the order
 * activity it shows the spinner and reloads the orders.
 */
package app.contentstore.ui;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.digest.trends.DigestViewModel;

import com.caldenor.prisaria.R;
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment;
import com.caldenor.prisaria.memberCenterMVP.MyOrderActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SwipeRefreshAction implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final int type;
    public final Object target;

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        switch (this.type) {
            case 0:
                DigestViewModel digestViewModel = (DigestViewModel) this.target;
                Intrinsics.checkNotNullParameter(digestViewModel, "$viewModel");
                // Mode and articles come from the model itself, so a refresh keeps the current
                // mode and list and passes false for the flag.
                digestViewModel.loadData(digestViewModel.getMode(), false, digestViewModel.getArticles());
                return;
            case 1:
                DigestFavoriteFragment digestFavoriteFragment = (DigestFavoriteFragment) this.target;
                Intrinsics.checkNotNullParameter(digestFavoriteFragment, "this$0");
                // A pull during a load starts no second load; the spinner is stopped instead so
                // the gesture ends at once.
                if (!digestFavoriteFragment.loading) {
                    digestFavoriteFragment.needsReload = true;
                    View view = digestFavoriteFragment.getView();

                    // The swipe layout's context is the one handed to the load.
                    Context context = ((SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.laySwipe))).getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "laySwipe.context");
                    digestFavoriteFragment.loadArticles(context, false, 0, 0);
                    return;
                }
                View view2 = digestFavoriteFragment.getView();

                ((SwipeRefreshLayout) (view2 == null ? null : view2.findViewById(R.id.laySwipe))).setRefreshing(false);
                return;
            default:

                MyOrderActivity myOrderActivity = (MyOrderActivity) this.target;
                Intrinsics.checkNotNullParameter(myOrderActivity, "this$0");
                SwipeRefreshLayout swipeRefreshLayout = myOrderActivity.srlOrderList;

                if (swipeRefreshLayout != null) {
                    // The spinner is set on explicitly before loadOrders starts.
                    swipeRefreshLayout.setRefreshing(true);
                    myOrderActivity.loadOrders();
                    return;
                }
                // An unset srlOrderList throws UninitializedPropertyAccessException; the throw
                // null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("srlOrderList");
                throw null;
        }
    }

    public SwipeRefreshAction(MyOrderActivity myOrderActivity) {
        this.type = 2;
        this.target = myOrderActivity;
    }

    public SwipeRefreshAction(DigestFavoriteFragment digestFavoriteFragment) {
        this.type = 1;
        this.target = digestFavoriteFragment;
    }

    public SwipeRefreshAction(DigestViewModel digestViewModel) {
        this.type = 0;
        this.target = digestViewModel;
    }
}
