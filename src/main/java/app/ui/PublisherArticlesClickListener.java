package app.ui;

import android.view.View;

/**
 * Opens the article list of the tapped publisher through the adapter's static openArticleList,
 * passing type 7 and the publisher name as keywords.
 */
public class PublisherArticlesClickListener implements View.OnClickListener {

    public final String ownerName;
    public final DigestContentFragment.DigestContentAdapter adapter;
    public final int ownerId;

    public PublisherArticlesClickListener(DigestContentFragment.DigestContentAdapter adapter, int ownerId, String ownerName) {
        this.adapter = adapter;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

    @Override
    public void onClick(View view) {
        // The context comes from the clicked view, so no context is held between clicks.
        DigestContentFragment.DigestContentAdapter.openArticleList(adapter, view.getContext(), ownerId, 7, ownerName);
    }
}
