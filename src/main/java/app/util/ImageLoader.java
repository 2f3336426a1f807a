package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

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
        com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(context).j();
        builder.F = file;
        builder.H = true;
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) builder.g(placeholderResId)).m(placeholderResId)).f()).into(imageView);
    }

    public static void loadBytes(Context context, byte[] bytes, ImageView imageView) {
        // A null context returns silently, because Glide.with needs a non-null context.
        if (context == null) {
            return;
        }
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context).j().load(bytes).r(true)).e(f1.e_2.a)).into(imageView);
    }

    public static void loadBytesWithPlaceholder(Context context, byte[] bytes, ImageView imageView, int placeholderResId, v1.e_2<Drawable> listener) {
        if (context == null) {
            return;
        }
        com.bumptech.glide.RequestBuilder builder = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context).j().load(bytes).g(placeholderResId)).m(placeholderResId);
        // The listener goes onto this builder before the remaining options, so the request that
        // reaches the view carries it.
        builder.A(listener);
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) builder.r(true)).e(f1.e_2.a)).into(imageView);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(context);
        // Boxed to Integer so the resource id can be stored in the object-typed slot.
        Integer resource = resId;
        com.bumptech.glide.RequestBuilder builder = requestManager.j();
        builder.F = resource;
        builder.H = true;
        Context appContext = builder.A;
        ConcurrentMap<String, c1.b_2> signatures = y1.b_2.a;
        String packageName = appContext.getPackageName();
        // Cache signature built from the app version code and the current night-mode bits
        c1.b_2 versionKey = (c1.b_2) ((ConcurrentHashMap) y1.b_2.a).get(packageName);
        // Looked up once per package name. Later calls reuse the stored key instead of querying
        // PackageManager again.
        if (versionKey == null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // On lookup failure packageInfo stays null, so a random UUID becomes the version
                // string. It is then stored like any other key.
                appContext.getPackageName();
            }
            // For example, versionCode 120 gives the string "120".
            String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
            y1.d_2 versionSignature = new y1.d_2(version);
            // putIfAbsent keeps whichever thread stored first. A thread that loses the race takes
            // the stored value, so every caller shares one key.
            versionKey = (c1.b_2) ((ConcurrentHashMap) y1.b_2.a).putIfAbsent(packageName, versionSignature);
            if (versionKey == null) {
                versionKey = versionSignature;
            }
        }
        // 0x30 is the night-mode mask of uiMode. For example, uiMode 0x21 & 0x30 = 0x20, which is
        // UI_MODE_NIGHT_YES.
        int nightMode = appContext.getResources().getConfiguration().uiMode & 0x30;
        y1.a_2 uiModeSignature = new y1.a_2(nightMode, versionKey);
        ((com.bumptech.glide.RequestBuilder) builder.a((v1.f_2) new v1.f_2().q(uiModeSignature)).f()).into(imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        if (context == null) {
            return;
        }
        com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(context).j();
        builder.F = url;
        builder.H = true;
        // No placeholder is set here, unlike the other URL loaders.
        builder.into(imageView);
    }

    public static void loadUrlWithPlaceholder(Context context, String url, ImageView imageView, int placeholderResId) {
        if (context == null) {
            return;
        }
        com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(context).j();
        builder.F = url;
        builder.H = true;
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) builder.m(placeholderResId)).g(placeholderResId)).into(imageView);
    }

    public static void loadUrlCached(Context context, String url, ImageView imageView, int placeholderResId) {
        if (context == null) {
            return;
        }
        // Cache options depend on whether both storage permissions are granted
        int writeGranted = l.a_2.p(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readGranted = l.a_2.p(context, "android.permission.READ_EXTERNAL_STORAGE");
        // Both results must equal 0 to take this branch. Any other value uses the fallback below.
        if (writeGranted == 0 && readGranted == 0) {
            com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(context).j();
            builder.F = url;
            builder.H = true;
            ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) builder.r(true)).e(f1.e_2.c)).m(placeholderResId)).g(placeholderResId)).into(imageView);
            return;
        }
        // Differs from the branch above only in using f1.e_2.a and in skipping r(true).
        com.bumptech.glide.RequestBuilder fallbackBuilder = com.bumptech.glide.Glide.with(context).j();
        fallbackBuilder.F = url;
        fallbackBuilder.H = true;
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) fallbackBuilder.e(f1.e_2.a)).m(placeholderResId)).g(placeholderResId)).into(imageView);
    }

    /**
     * Same as loadUrlCached, but both branches also call h() and f() before the other options.
     */
    public static void loadUrlCachedTransformed(Context context, String url, ImageView imageView, int placeholderResId) {
        if (context == null) {
            return;
        }
        int writeGranted = l.a_2.p(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readGranted = l.a_2.p(context, "android.permission.READ_EXTERNAL_STORAGE");
        if (writeGranted == 0 && readGranted == 0) {
            com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(context).j();
            builder.F = url;
            builder.H = true;
            ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) builder.h()).f()).r(true)).e(f1.e_2.c)).m(placeholderResId)).g(placeholderResId)).into(imageView);
            return;
        }
        com.bumptech.glide.RequestBuilder fallbackBuilder = com.bumptech.glide.Glide.with(context).j();
        fallbackBuilder.F = url;
        fallbackBuilder.H = true;
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) fallbackBuilder.h()).f()).e(f1.e_2.a)).m(placeholderResId)).g(placeholderResId)).into(imageView);
    }
}
