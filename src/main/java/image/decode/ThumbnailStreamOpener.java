/*
 * Holds what opening a media-store thumbnail stream needs: the resolver, the thumbnail query, a
 * byte-array pool and the image header parsers. options is always the shared defaultValue
 * instance, not a constructor argument.
 */
package image.decode;

import android.content.ContentResolver;

import app.text3.PageHelper;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

public class ThumbnailStreamOpener {
    public static final PageHelper defaultValue = new PageHelper(1);
    public final ContentResolver resolver;
    public final PageHelper options;
    public final ArrayPool byteArrayPool;
    public final List<ImageHeaderParser> headerParsers;
    public final ThumbnailQuery query;

    public ThumbnailStreamOpener(
            List<ImageHeaderParser> headerParsers,
            ThumbnailQuery query,
            ArrayPool byteArrayPool,
            ContentResolver resolver) {
        this.options = defaultValue;
        this.query = query;
        this.byteArrayPool = byteArrayPool;
        this.resolver = resolver;
        this.headerParsers = headerParsers;
    }
}
