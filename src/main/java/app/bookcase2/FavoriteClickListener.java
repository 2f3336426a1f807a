/*
 * Shared click handler for two actions of the favorites fragment, chosen by type. Type 0 retries
 * after a lost connection. It hides the no-connection view, ties the recycler view to its loading
 * spinner and calls loadArticles. Any other type leaves edit mode. It rebuilds the adapter's
 * selectable items, refreshes the list and calls exitEditMode.
 */
package app.bookcase2;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.prisaria.R;
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment;
import com.caldenor.view.RecyclerViewEmptySupport;

import app.text3.PageHelper;

public final class FavoriteClickListener implements View.OnClickListener {
    public final int type;
    public final DigestFavoriteFragment fragment;

    public FavoriteClickListener(DigestFavoriteFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DigestFavoriteFragment favoriteFragment = this.fragment;
                PageHelper.requireNonNullParameter(favoriteFragment, "this$0");
                RelativeLayout relativeLayout = favoriteFragment.unconnectView;
                // unconnectView may be null, so it is hidden only when present.
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.GONE);
                }
                // Both view lookups go through getView(), so this branch expects the fragment to
                // still have its view.
                View view3 = favoriteFragment.getView();
                ((RecyclerViewEmptySupport) (view3 == null ? null : view3.findViewById(R.id.favoriteRecyclerview))).setLoadingView(favoriteFragment.getView() == null ? null : favoriteFragment.getView().findViewById(R.id.loadingProgressBar));
                View view4 = favoriteFragment.getView();
                // The reload uses the loading spinner's own context.
                Context context = ((ProgressBar) (view4 == null ? null : view4.findViewById(R.id.loadingProgressBar))).getContext();
                PageHelper.requireNonNullMessage(context, "loadingProgressBar.context");
                favoriteFragment.loadArticles(context, false, 0, 0);
                break;
            default:
                DigestFavoriteFragment editFragment = this.fragment;
                PageHelper.requireNonNullParameter(editFragment, "this$0");
                DigestFavoriteFragment.FavoriteArticleAdapter adapter = editFragment.adapter;
                // Each adapter step is skipped when the adapter is null, but exitEditMode still
                // runs.
                if (adapter != null) {
                    adapter.buildSelectableItems();
                }
                RecyclerView.Adapter adapter2 = editFragment.adapter;
                if (adapter2 != null) {
                    // Redraws every row so that the rebuilt selection state shows.
                    adapter2.notifyDataSetChanged();
                }
                editFragment.exitEditMode();
                break;
        }
    }
}
