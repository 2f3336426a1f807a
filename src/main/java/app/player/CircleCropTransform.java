/*
 * Glide bitmap transformation that turns a source image into a circle. transform cuts the largest
 * centred square out of the source, draws it through a shader into a circle on a pooled or new
 * ARGB_8888 bitmap, and returns that bitmap. updateDiskCacheKey feeds only the class name into
 * Glide's cache key.
 */
package app.player;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.security.MessageDigest;

public class CircleCropTransform
  extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation
{
  // Crops the bitmap to a centred square and draws it as a circle
  @Override
  public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int width, int height)
  {
    // A null source skips all drawing and returns null.
    Bitmap bitmap = null;
    if (toTransform != null) {
      int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
      // The square side is the shorter edge and the offsets centre it, e.g. a 200x100 source gives
      // size 100, x offset (200-100)/2 = 50 and y offset 0.
      Bitmap squared = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2, (toTransform.getHeight() - size) / 2, size, size);
      // A recycled size x size bitmap from Glide's pool is preferred; a new one is allocated only
      // when the pool returns null.
      bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
      if (bitmap == null) {
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      }
      Canvas canvas = new Canvas(bitmap);
      Paint paint = new Paint();
      // CLAMP on both axes repeats edge pixels, though the circle never reaches past the square.
      paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
      paint.setAntiAlias(true);
      // Centre and radius are both half the side, so the circle touches all four edges.
      float radius = size / 2.0F;
      canvas.drawCircle(radius, radius, radius, paint);
    }
    return bitmap;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest)
  {
    // Every instance writes the same bytes, so Glide treats all CircleCropTransform results as one
    // cache key variant.
    String className = CircleCropTransform.class.getName();
    byte[] bytes = className.getBytes(com.bumptech.glide.load.Key.CHARSET);
    messageDigest.update(bytes);
  }

}
