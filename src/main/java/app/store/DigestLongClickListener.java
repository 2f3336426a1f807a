/*
 * Handles a long press on a digest row by reloading that article from scratch. It shows the row's
 * loading bar and sets the adapter editable. Then it removes the digest's cached content from
 * memory and from disk: the XML file and, if the row has media, its image file. Finally it starts
 * an ArticleLoadTask on a background thread with a NetworkSetupListener and a BookHolder tied to
 * this row. Returning true consumes the long press.
 */
package app.store;

import android.app.Activity;
import android.view.View;

import com.caldenor.network.beans.DigestTrendsBean;

import account.ArticleLoadTask;
import account.DigestArticleManager;
import app.bookcase.EncryptedContentLoader;
import app.cover.FileDeleter;
import app.cover.FileUtils;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.text.StringsKt;

public final class DigestLongClickListener implements View.OnLongClickListener {
    public final DigestAdapter owner;
    public final int position;
    public final DigestAdapter.ArticleViewHolder holder;

    public DigestLongClickListener(DigestAdapter owner, int position, DigestAdapter.ArticleViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        DigestAdapter adapter = owner;
        int position = this.position;
        DigestAdapter.ArticleViewHolder viewHolder = holder;
        // The position is fixed when the listener is built, and the bean at that index supplies
        // owner id, digest id and the XML passed to the loader.
        DigestTrendsBean.DataBean data = adapter.trendsList.get(position).getData();
        String ownerId = String.valueOf(data.getOwnerId());
        String digestId = String.valueOf(data.getId());
        String xmlString = data.getXml().toString();
        viewHolder.getImageLoadingBar().setVisibility(View.VISIBLE);
        adapter.editable = true;
        DigestArticleManager manager = adapter.mediaHelper;
        Activity activity = (Activity) adapter.context;
        Objects.requireNonNull(manager);
        EncryptedContentLoader loader = EncryptedContentLoader.INSTANCE;
        // Removes the in-memory entry keyed by the digest id, so the reload cannot be served from
        // old content.
        if (EncryptedContentLoader.contentCache.get(digestId) != null) {
            EncryptedContentLoader.contentCache.remove(digestId);
        }
        // The cached XML is named after the digest id, so digest 42 uses "<cacheDir>/42.xml".
        String cachePath = activity.getCacheDir().getPath() + File.separator + digestId + ".xml";
        if (FileUtils.exists(cachePath)) {
            FileDeleter.delete(cachePath);
        }
        // Only rows with media have an image file to delete. For digest 42 with an image URL
        // ending in "/cover.jpg", the file is "<cacheDir>/42_cover.jpg". A URL with no "/" is used
        // whole.
        if (adapter.trendsList.get(position).media != null) {
            DigestArticleManager mediaHelper = adapter.mediaHelper;
            Activity activity1 = (Activity) adapter.context;
            String url = adapter.trendsList.get(position).media.imageUrl;
            Objects.requireNonNull(mediaHelper);
            // cached image file is named after the part of the URL following the last "/"
            String localPath = activity1.getCacheDir().getPath() + File.separator + digestId + '_' + StringsKt.substringAfterLast(url, "/", url);
            if (FileUtils.exists(localPath)) {
                FileDeleter.delete(localPath);
            }
        }
        DigestArticleManager manager1 = adapter.mediaHelper;
        Activity activity2 = (Activity) adapter.context;
        NetworkSetupListener callback = new NetworkSetupListener(viewHolder);
        BookHolder book = new BookHolder(adapter, position, viewHolder);
        Objects.requireNonNull(manager1);
        // Each long press creates its own pool. Calling shutdown right after submit lets the
        // submitted task finish but accepts no more tasks, so the pool's threads end once it is
        // done.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.submit(new ArticleLoadTask(activity2, digestId, manager1, xmlString, callback, book));
        executorService.shutdown();

        return true;
    }
}
