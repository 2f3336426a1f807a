package app.ui;

import android.view.View;

/**
 * Opens the detail activity for one adapter position, passing the fixed value 7 and the label
 * through unchanged.
 */
public class ItemClickListener implements View.OnClickListener {

    public final String label;
    public final DigestContentFragment.DigestContentAdapter item;
    public final int position;

    public ItemClickListener(DigestContentFragment.DigestContentAdapter item, int position, String label) {
        this.item = item;
        this.position = position;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        // The context comes from the clicked view, so no context is held between clicks.
        DigestContentFragment.DigestContentAdapter.openArticleList(item, view.getContext(), position, 7, label);
    }
}
