package app.cache;

import androidx.collection.ArrayMap;

import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestArticleBean;

/**
 * Process-wide cache: digest results by digest id, and the pages model handed to the preview
 * activity. Setting instance to null drops everything; getInstance then starts a fresh cache.
 */
public final class ImageCache {
    public static ImageCache instance;

    /** Digest results by digest id. */
    public final ArrayMap<String, Result<?>> map = new ArrayMap<>();
    /** The same map, under the name the scroll fragment clears. */
    public final ArrayMap<String, Result<?>> cache = map;
    /** The preview's pages model, set before the preview activity starts. */
    public Object pagesModel;

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public void put(String digestId, Result<?> result) {
        map.put(digestId, result);
    }

    @SuppressWarnings("unchecked")
    public Result<DigestArticleBean> getArticle(String digestId) {
        return (Result<DigestArticleBean>) map.get(digestId);
    }

    public void putArticle(String digestId, Result<DigestArticleBean> article) {
        put(digestId, article);
    }
}
