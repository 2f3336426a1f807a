package app.ui;

import android.view.View;

/**
 * Opens the article detail for the tapped item through the adapter's static startDetailActivity,
 * passing 6 and key.
 */
public class DigestItemClickListener2 implements View.OnClickListener {
    public final DigestContentFragment.DigestContentAdapter adapter;
    public final int position;
    public final String key;

    public DigestItemClickListener2(DigestContentFragment.DigestContentAdapter adapter, int position, String key) {
        this.adapter = adapter;
        this.position = position;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        DigestContentFragment.DigestContentAdapter.openArticleList(adapter,
            v.getContext(), position, 6, key);
    }
}
