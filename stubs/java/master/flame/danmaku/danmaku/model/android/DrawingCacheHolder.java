// Stand-in for the unserved DanmakuFlameMaster library: the bitmap (and its split tiles) a comment is pre-drawn on.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class DrawingCacheHolder {
    public Canvas canvas;
    public Bitmap bitmap;
    public Bitmap[][] bitmapArray;
    public int width;
    public int height;
    public int mDensity;

    public void recycle() {
        width = height = 0;
        if (canvas != null) {
            canvas = null;
        }
        recycleBitmapArray();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void recycleBitmapArray() {
        Bitmap[][] tiles = bitmapArray;
        bitmapArray = null;
        if (tiles != null) {
            for (Bitmap[] row : tiles) {
                for (Bitmap tile : row) {
                    if (tile != null) {
                        tile.recycle();
                    }
                }
            }
        }
    }
}
