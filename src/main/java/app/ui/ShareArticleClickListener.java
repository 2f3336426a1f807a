/*
 * On click, shares the current article by passing the adapter's articleLang to the owning
 * DigestContentFragment's shareArticle.
 */
package app.ui;

import android.view.View;

public class ShareArticleClickListener implements View.OnClickListener {
        public final DigestContentFragment.DigestContentAdapter adapter;
        public ShareArticleClickListener(DigestContentFragment.DigestContentAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            adapter.fragment.shareArticle(adapter.articleLang);
        }
    }
