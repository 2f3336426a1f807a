package app.store;

import app.callback.ResultCallback;

/**
 * After a digest row is reloaded by a long press: receives the article's first paragraph (on the UI
 * thread) and shows it as the row's summary text.
 */
public final class NetworkSetupListener implements ResultCallback<String, kotlin.Unit> {
    public final DigestAdapter.ArticleViewHolder viewHolder;

    public NetworkSetupListener(DigestAdapter.ArticleViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public kotlin.Unit onResult(String firstParagraph) {
        viewHolder.getContentText().setText(firstParagraph);
        return kotlin.Unit.INSTANCE;
    }
}
