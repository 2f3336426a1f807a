package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

/**
 * Holds a decoded resource bitmap with its tile position and a numeric id.
 */
public class BitmapTile {
    public Bitmap bitmap;
    public int pointX;// x position of tile
    public int pointY;// y position of tile
    /**
     * Shared by all tiles: ids start at 1 and each constructor call takes the next value.
     */
    public static int instanceCount = 1;// next instance id, shared by all tiles
    public int instanceId; //instance id

    public BitmapTile(Context context, int resId, Point location) {
        pointX = 0;
        pointY = 0;
        // bounds-only options are prepared but not passed to the decode below
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        instanceId = instanceCount++;
        // The location's coordinates replace the zero defaults set above.
        pointX = location.x;
        pointY = location.y;
    }

}
