/*
 * Loads image files and scales them to a target height or width while keeping the aspect ratio.
 * Both the full-size decode and each scaled result are cached in the BitmapCache singleton.
 * loadScaledHeight and loadScaledWidth look up a scaled copy by a key built from the path, axis
 * and size. Failing that, they decode or reuse the full-size bitmap, compute the other side and
 * call scaleBitmap. scaleBitmap and decodeFile react to memory pressure by clearing BitmapCache
 * and BitmapMemoryCache, so any call can evict images cached by other callers.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cache.BitmapMemoryCache;

import java.io.File;
import java.util.ArrayList;

/**
 * 縮放後圖片載入
 *
 */
public class ScaledBitmapLoader {

    public Context context;

    /**
     * 縮放後圖片載入建構函式
     */
    public ScaledBitmapLoader(final ArrayList<String> imagePathList, final Context context) {

        this.context = context;
    }

    /**
     * Scales to widthScale × heightScale. Height comes before width here, while createScaledBitmap
     * takes width first. On OutOfMemoryError it clears both caches, requests GC and retries the
     * scaling once, returning null if that fails. Any other Throwable returns null.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int heightScale, int widthScale, String bitmapPath) {

        Bitmap scaleBitmap;

        // Pixel count of the target size, e.g. 4000 × 3000 = 12000000, which is above the
        // threshold below.
        int checkSize = heightScale * widthScale;

        try {

            // Above the threshold, both caches are emptied and the source is decoded again from
            // bitmapPath before scaling; if that decode yields null, the scaling throws and the
            // final catch returns null.
            if (checkSize > 10485760) {

                //清快取
                BitmapCache.getInstance().clear();
                BitmapMemoryCache.bitmaps.clear();

                bitmap = decodeFile(bitmapPath);
            }

            scaleBitmap = Bitmap.createScaledBitmap(bitmap, widthScale, heightScale, false);

        } catch (final OutOfMemoryError e) {

            e.printStackTrace();

            //清快取
            BitmapCache.getInstance().clear();
            BitmapMemoryCache.bitmaps.clear();
            System.gc();

            // A single retry of the scaling; a second failure returns null.
            try {
                scaleBitmap = Bitmap.createScaledBitmap(bitmap, widthScale, heightScale, false);
            } catch (final Throwable retryError) {
                retryError.printStackTrace();
                scaleBitmap = null;
            }

        } catch (final Throwable e) {

            e.printStackTrace();

            scaleBitmap = null;
        }

        return scaleBitmap;
    }

    public Bitmap loadScaledHeight(String fullPath, int maxHeight) {

        try {

            Bitmap bitmap;

            String scaleKeyPrefix = fullPath + "_ScaleHeight_";
            // Example key: "/data/a.jpg_ScaleHeight_300". The full-size decode is cached under the
            // bare path, so height and width variants share it.
            String fileKey = scaleKeyPrefix + maxHeight;
            File file = new File(fullPath);

            //大小圖都載入過的話就直接取快取回來使用
            if (BitmapCache.getInstance().contains(fileKey)) {

                bitmap = BitmapCache.getInstance().get(fileKey);

            } else {

                if (file.exists()) {

                    Bitmap shrinkBitmap;

                    // The full-size bitmap is decoded only once per path while it stays in the
                    // cache.
                    if (BitmapCache.getInstance().bitmaps.containsKey(fullPath)) {

                        shrinkBitmap = BitmapCache.getInstance().get(fullPath);

                    } else {

                        String bitmapPath = fullPath;
                        shrinkBitmap = decodeFile(bitmapPath);
                        BitmapCache.getInstance().put(bitmapPath, shrinkBitmap);
                    }

                    int scaleHeight = maxHeight;

                    int intNowHeight = shrinkBitmap.getHeight();
                    int intNowWidth = shrinkBitmap.getWidth();

                    //計算縮放大小
                    int wrongScaleWidth = (intNowWidth * scaleHeight) / intNowHeight;

                    int scaleWidth = wrongScaleWidth;

                    //設定縮放大小 並還原圖片
                    bitmap = scaleBitmap(shrinkBitmap, scaleHeight, scaleWidth, fullPath);

                    // When scaling fails, the cache is cleared and the full-size image is reloaded
                    // into it, and null is returned to the caller.
                    if (bitmap != null) {

                        BitmapCache.getInstance().put(fileKey, bitmap);

                    } else {
                        //清快取
                        BitmapCache.getInstance().clear();

                        shrinkBitmap = decodeFile(fullPath);

                        BitmapCache.getInstance().put(fullPath, shrinkBitmap);

                        BitmapCache.getInstance().put(fileKey, bitmap);
                    }

                } else {

                    // A missing file returns null without touching the cache.
                    return null;
                }

            }

            return bitmap;

        } catch (final Exception e) {

            // Any exception, such as a null decode reaching getHeight, returns null.
            e.printStackTrace();

            return null;
        }
    }

    public Bitmap loadScaledWidth(String fullPath, int maxWidth) {

        try {

            Bitmap bitmap;

            String scaleKeyPrefix = fullPath + "_ScaleWidth_";
            // Example key: "/data/a.jpg_ScaleWidth_400".
            String fileKey = scaleKeyPrefix + maxWidth;
            File file = new File(fullPath);

            //大小圖都載入過的話就直接取快取回來使用
            if (BitmapCache.getInstance().contains(fileKey)) {

                bitmap = BitmapCache.getInstance().get(fileKey);

            } else {

                if (file.exists()) {

                    Bitmap shrinkBitmap;

                    if (BitmapCache.getInstance().bitmaps.containsKey(fullPath)) {

                        shrinkBitmap = BitmapCache.getInstance().get(fullPath);

                    } else {

                        shrinkBitmap = decodeFile(fullPath);

                        BitmapCache.getInstance().put(fullPath, shrinkBitmap);
                    }

                    int scaleWidth = maxWidth;

                    int intNowHeight = shrinkBitmap.getHeight();
                    int intNowWidth = shrinkBitmap.getWidth();

                    //計算縮放大小
                    int wrongScaleHeight = (intNowHeight * scaleWidth) / intNowWidth;

                    int scaleHeight = wrongScaleHeight;

                    //設定縮放大小 並還原圖片
                    bitmap = scaleBitmap(shrinkBitmap, scaleHeight, scaleWidth, fullPath);

                    // Mirrors loadScaledHeight: a null scale result also clears the cache and
                    // reloads the original before null is returned.
                    if (bitmap != null) {

                        BitmapCache.getInstance().put(fileKey, bitmap);

                    } else {
                        //清快取
                        BitmapCache.getInstance().clear();

                        shrinkBitmap = decodeFile(fullPath);

                        BitmapCache.getInstance().put(fullPath, shrinkBitmap);

                        BitmapCache.getInstance().put(fileKey, bitmap);
                    }

                } else {

                    return null;
                }

            }

            return bitmap;

        } catch (final Exception e) {

            e.printStackTrace();

            return null;
        }

    }

    /**
     * Decodes at full resolution (sample size 1). An unreadable file gives null, and an
     * OutOfMemoryError clears both caches, requests GC and also gives null.
     */
    public final Bitmap decodeFile(String path) {

        Bitmap bitmap;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeFile(path, options);

        } catch (final OutOfMemoryError e) {

            e.printStackTrace();

            BitmapCache.getInstance().clear();
            BitmapMemoryCache.bitmaps.clear();
            System.gc();

            bitmap = null;
        }

        return bitmap;
    }

}
