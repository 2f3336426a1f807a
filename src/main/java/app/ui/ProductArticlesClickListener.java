package app.ui;

import android.view.View;

/**
 * Opens the article list of the tapped product through the adapter's static openArticleList,
 * passing type 6 and the product name as keywords.
 */
public class ProductArticlesClickListener implements View.OnClickListener {
    public final DigestContentFragment.DigestContentAdapter adapter;
    public final int productId;
    public final String productName;

    public ProductArticlesClickListener(DigestContentFragment.DigestContentAdapter adapter, int productId, String productName) {
        this.adapter = adapter;
        this.productId = productId;
        this.productName = productName;
    }

    @Override
    public void onClick(View v) {
        DigestContentFragment.DigestContentAdapter.openArticleList(adapter,
            v.getContext(), productId, 6, productName);
    }
}
