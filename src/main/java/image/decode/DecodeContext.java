package image.decode;

import android.content.ContentResolver;

import app.text3.PageHelper;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

public class DecodeContext {
    public static final PageHelper defaultValue = new PageHelper(1);
    public final ContentResolver resolver;
    public final PageHelper options;
    public final ArrayPool bitmapPool;
    public final List<ImageHeaderParser> headerParsers;
    public final CancelListener loader;

    public DecodeContext(
            List<ImageHeaderParser> headerParsers,
            CancelListener loader,
            ArrayPool bitmapPool,
            ContentResolver resolver) {
        this.options = defaultValue;
        this.loader = loader;
        this.bitmapPool = bitmapPool;
        this.resolver = resolver;
        this.headerParsers = headerParsers;
    }
}
