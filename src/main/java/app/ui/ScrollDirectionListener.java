/*
 * Turns recycler view scroll deltas into show or hide events for the digest toolbar. It uses the
 * fragment's lastIndex to report only changes of direction: scrolling down (dy > 0) hides the
 * toolbar and notifies the registry with true, and scrolling up does the opposite.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.bookcase6.ListenerRegistry;

public class ScrollDirectionListener extends RecyclerView.OnScrollListener {

    public final DigestContentFragment fragment;

    public ScrollDirectionListener(DigestContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // lastIndex holds the last reported direction, 0 for down and 1 for up. For example, dy
        // values of 12 then 8 notify only once. A dy of 0 changes nothing.
        if (dy > 0 && fragment.lastIndex != 0) {
            ListenerRegistry.getInstance().notifyListeners(true);
            DigestContentFragment.showToolbar(fragment, false);
            fragment.lastIndex = 0;
        } else if (dy < 0 && fragment.lastIndex != 1) {
            ListenerRegistry.getInstance().notifyListeners(false);
            DigestContentFragment.showToolbar(fragment, true);
            fragment.lastIndex = 1;
        }
    }
}
