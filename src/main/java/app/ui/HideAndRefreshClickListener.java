/*
 * Retry handler for MainFragment's disconnected view: it hides that view, then reloads books and
 * banners, both with FALSE.
 */
package app.ui;

import android.view.View;

public class HideAndRefreshClickListener implements View.OnClickListener {

    public final MainFragment owner;

    public HideAndRefreshClickListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.digestUnconnectView.setVisibility(View.GONE);
        MainFragment.loadBooks(owner, Boolean.FALSE);
        owner.loadBannersAsync(Boolean.FALSE);
    }
}
