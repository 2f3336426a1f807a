package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * Static helpers that start Glide loads into an ImageView. Most return without loading when the
 * context is null; loadResource has no such check.
 */
public class ImageLoader {
    public static void loadFile(Context context, File file, ImageView imageView, int placeholderResId) {
        // A finishing Activity gets no request. Any other context, including a non-Activity one,
        // always proceeds.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(file);
        (((builder.error(placeholderResId)).placeholder(placeholderResId)).dontAnimate()).into(imageView);
    }

    public static void loadBytes(Context context, byte[] bytes, ImageView imageView) {
        // A null context returns silently, because Glide.with needs a non-null context.
        if (context == null) {
            return;
        }
        ((com.bumptech.glide.Glide.with(context).load(bytes).skipMemoryCache(true)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(imageView);
    }

    public static void loadBytesWithPlaceholder(Context context, byte[] bytes, ImageView imageView, int placeholderResId, com.bumptech.glide.request.RequestListener<Drawable> listener) {
        if (context == null) {
            return;
        }
        com.bumptech.glide.RequestBuilder<Drawable> builder = (com.bumptech.glide.Glide.with(context).load(bytes).error(placeholderResId)).placeholder(placeholderResId);
        // The listener goes onto this builder before the remaining options, so the request that
        // reaches the view carries it.
        builder.listener(listener);
        ((builder.skipMemoryCache(true)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(imageView);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(context);
        // Boxed to Integer so the resource id can be stored in the object-typed slot.
        Integer resource = resId;
        com.bumptech.glide.RequestBuilder<Drawable> builder = requestManager.load(resource);
        Context appContext = context;
        // Cache signature built from the app version code and the current night-mode bits
        // (uiMode & 0x30), as Glide's AndroidResourceSignature does.
        com.bumptech.glide.load.Key uiModeSignature = com.bumptech.glide.signature.AndroidResourceSignature.obtain(appContext);
        (builder.apply(new com.bumptech.glide.request.RequestOptions().signature(uiModeSignature)).dontAnimate()).into(imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        if (context == null) {
            return;
        }
        com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(url);
        // No placeholder is set here, unlike the other URL loaders.
        builder.into(imageView);
    }

    public static void loadUrlWithPlaceholder(Context context, String url, ImageView imageView, int placeholderResId) {
        if (context == null) {
            return;
        }
        com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(url);
        ((builder.placeholder(placeholderResId)).error(placeholderResId)).into(imageView);
    }

    public static void loadUrlCached(Context context, String url, ImageView imageView, int placeholderResId) {
        if (context == null) {
            return;
        }
        // Cache options depend on whether both storage permissions are granted
        int writeGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        // Both results must equal 0 to take this branch. Any other value uses the fallback below.
        if (writeGranted == 0 && readGranted == 0) {
            com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(url);
            ((((builder.skipMemoryCache(true)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).placeholder(placeholderResId)).error(placeholderResId)).into(imageView);
            return;
        }
        // Differs from the branch above only in using DiskCacheStrategy.ALL and in skipping skipMemoryCache(true).
        com.bumptech.glide.RequestBuilder<Drawable> fallbackBuilder = com.bumptech.glide.Glide.with(context).load(url);
        (((fallbackBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).placeholder(placeholderResId)).error(placeholderResId)).into(imageView);
    }

    /**
     * Same as loadUrlCached, but both branches also call centerCrop() and dontAnimate() before the other options.
     */
    public static void loadUrlCachedTransformed(Context context, String url, ImageView imageView, int placeholderResId) {
        if (context == null) {
            return;
        }
        int writeGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        if (writeGranted == 0 && readGranted == 0) {
            com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(url);
            ((((((builder.centerCrop()).dontAnimate()).skipMemoryCache(true)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).placeholder(placeholderResId)).error(placeholderResId)).into(imageView);
            return;
        }
        com.bumptech.glide.RequestBuilder<Drawable> fallbackBuilder = com.bumptech.glide.Glide.with(context).load(url);
        (((((fallbackBuilder.centerCrop()).dontAnimate()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).placeholder(placeholderResId)).error(placeholderResId)).into(imageView);
    }
}
