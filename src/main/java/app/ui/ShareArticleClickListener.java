package app.ui;

import android.view.View;

public class OpenItemClickListener implements View.OnClickListener {
        public final DigestContentFragment.DigestContentAdapter holder;
        public OpenItemClickListener(DigestContentFragment.DigestContentAdapter holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Shares the article in whatever language the adapter currently holds in articleLang.
            holder.fragment.shareArticle(holder.articleLang);
        }
    }
