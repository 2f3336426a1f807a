package app.cache;

import androidx.collection.ArrayMap;

import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestArticleBean;

/**
 * Process-wide in-memory cache of digest results keyed by digest id, plus the pages model handed
 * from the reader task to the preview screen. Setting instance to null drops everything; the next
 * getInstance() starts empty.
 */
public class ImageCache {
    public static ImageCache instance;

    public final ArrayMap<String, Result<DigestArticleBean>> cache = new ArrayMap<>();
    public Object pagesModel;

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void put(String digestId, Result result) {
        cache.put(digestId, (Result<DigestArticleBean>) result);
    }

    public ArrayMap<String, Result<DigestArticleBean>> getMap() {
        return cache;
    }

    public ArrayMap<String, Result<DigestArticleBean>> getCacheData() {
        return cache;
    }

    public Result<DigestArticleBean> getArticle(String digestId) {
        return cache.get(digestId);
    }

    public void putArticle(String digestId, Result<DigestArticleBean> article) {
        put(digestId, article);
    }
}
