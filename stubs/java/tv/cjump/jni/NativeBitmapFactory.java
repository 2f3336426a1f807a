// Stand-in for DanmakuFlameMaster's tv.cjump.jni.NativeBitmapFactory (not in the served ndkbitmap jar): bitmaps come from Bitmap.createBitmap, the library's own fallback.
package tv.cjump.jni;

import android.graphics.Bitmap;

public class NativeBitmapFactory {
    private NativeBitmapFactory() {
    }

    /** createBitmap(width, height, config). */
    public static Bitmap a(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
