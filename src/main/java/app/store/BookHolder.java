package app.store;

import account.DigestArticleManager;
import app.callback.ResultCallback;

/**
 * After a digest row is reloaded by a long press: receives the parsed media item (on the UI
 * thread), stores it on the row's TrendItem, and binds its text and media the way bindArticle does.
 */
public final class BookHolder implements ResultCallback<DigestArticleManager.MediaItemData, kotlin.Unit> {
    public final DigestAdapter adapter;
    public final int position;
    public final DigestAdapter.ArticleViewHolder viewHolder;

    public BookHolder(DigestAdapter adapter, int position, DigestAdapter.ArticleViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public kotlin.Unit onResult(DigestArticleManager.MediaItemData media) {
        adapter.trendsList.get(position).media = media;
        viewHolder.getContentText().setText(media.mainString);
        adapter.loadMedia(position, viewHolder, media);
        return kotlin.Unit.INSTANCE;
    }
}
