/*
 * An image view whose four corners are cut to quarter-circle arcs. draw first renders the normal
 * image into an off-screen ARGB_8888 bitmap the size of the view. It then erases each corner
 * region by painting a path with a DST_OUT paint, and finally copies the bitmap onto the real
 * canvas. The radii start at 20 and are scaled by screen density in init. setRoundSize replaces
 * both with a dp value converted the same way. A fresh bitmap is allocated and recycled on every
 * draw.
 */
package com.caldenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundAngleImageView extends AppCompatImageView {

    public Paint cornerPaint, bitmapPaint;
    /**
     * Held in dp until init scales them once to pixels. For example, a density of 2.0 turns 20
     * into 40.
     */
    public int cornerRadiusX=20, cornerRadiusY=20;
    public RoundAngleImageView(Context context) {
        super(context);
        init(context,null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs){
        // Scale the default radii from dp to pixels
        final float scale = context.getResources().getDisplayMetrics().density;
        cornerRadiusX = (int) (cornerRadiusX * scale);
        cornerRadiusY = (int) (cornerRadiusY * scale);

        // Erases the corners from the drawn bitmap
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT keeps the destination only where the source is transparent, so the opaque corner
        // paths remove the pixels beneath them.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }


    @Override
    public void draw(Canvas canvas) {
        // A zero-sized bitmap cannot be created, so nothing is drawn until the view has a size.
        if (0 == getWidth() || 0 == getHeight()) {
            return;
        }

        final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas bitmapCanvas = new Canvas(bitmap);
        // Drawing into the private bitmap confines the erasing to this view's own pixels, leaving
        // whatever is behind the view untouched.
        super.draw(bitmapCanvas);

        final Path topLeft = new Path();
        topLeft.moveTo(0, cornerRadiusY);
        topLeft.lineTo(0, 0);
        topLeft.lineTo(cornerRadiusX, 0);
        // The path runs down the corner's two edges and then back along the arc. With radius 40,
        // it goes from (0,40) to (0,0) to (40,0), then along the oval (0,0,80,80) from -90 through
        // -90 to (0,40), enclosing the area outside the arc.
        topLeft.arcTo(new RectF(
                        0,
                        0,
                        cornerRadiusX * 2,
                        cornerRadiusY * 2),
                -90,
                -90);
        topLeft.close();
        bitmapCanvas.drawPath(topLeft, cornerPaint);

        final Path bottomLeft = new Path();
        bottomLeft.moveTo(0, getHeight() - cornerRadiusY);
        bottomLeft.lineTo(0, getHeight());
        bottomLeft.lineTo(cornerRadiusX, getHeight());
        // Starts at 90, the oval's bottom point (r, h), and sweeps to 180, ending at (0, h−r).
        bottomLeft.arcTo(new RectF(
                        0,
                        getHeight() - cornerRadiusY * 2,
                        0 + cornerRadiusX * 2,
                        getHeight()),
                90,
                90);
        bottomLeft.close();
        bitmapCanvas.drawPath(bottomLeft, cornerPaint);

        final Path topRight = new Path();
        topRight.moveTo(getWidth(), cornerRadiusY);
        topRight.lineTo(getWidth(), 0);
        topRight.lineTo(getWidth() - cornerRadiusX, 0);

        // Starts at -90, the point (w−r, 0), and sweeps clockwise to 0, ending at (w, r).
        topRight.arcTo(new RectF(
                getWidth() - cornerRadiusX * 2,
                0,
                getWidth(),
                0 + cornerRadiusY * 2), -90, 90);
        topRight.close();
        bitmapCanvas.drawPath(topRight, cornerPaint);

        final Path bottomRight = new Path();
        bottomRight.moveTo(getWidth() - cornerRadiusX, getHeight());
        bottomRight.lineTo(getWidth(), getHeight());
        bottomRight.lineTo(getWidth(), getHeight() - cornerRadiusY);
        // Starts at 0, the point (w, h−r) where the path already is, and sweeps to (w−r, h).
        bottomRight.arcTo(new RectF(
                        getWidth() - cornerRadiusX * 2,
                        getHeight() - cornerRadiusY * 2,
                        getWidth(),
                        getHeight()),
                0,
                90);
        bottomRight.close();
        bitmapCanvas.drawPath(bottomRight, cornerPaint);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        // Frees the pixel memory at once, which is why a new bitmap is created on each draw.
        bitmap.recycle();
    }

    public void setRoundSize(int dp) {
        // For example, 8 dp at a density of 3.0 gives 24 px for both radii; invalidate then
        // redraws with them.
        int pixels = (int) (dp * getContext().getResources().getDisplayMetrics().density);
        cornerRadiusX=cornerRadiusY=pixels;
        invalidate();

    }
}
