package cache;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Decoded bitmaps kept in memory by key; the screens empty it when memory runs short.
 * bitmaps and entries are the same map.
 */
public class BitmapMemoryCache {
    public static final HashMap<String, Bitmap> bitmaps = new HashMap<>();
    public static final HashMap<String, Bitmap> entries = bitmaps;
}
