/*
 * Draws a triangle centred horizontally that fills the view's height. Its base width, colour and
 * direction come from the PopoverView styleable attributes, read once in the constructor, and
 * onDraw rebuilds the path from the current size on every draw.
 */
package com.caldenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.caldenor.library.R;

import app.util.AppUtilsKt;

public class PopoverView extends View {
    public Paint paint;
    public Path path;

    public int popoverWidth;
    public int popoverColor;
    public boolean upwards;

    public PopoverView(Context context) {
        this(context, null);
    }

    public PopoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults when an attribute is absent: base width 0, opaque white, pointing up. The
        // TypedArray is recycled in finally, so it is returned even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PopoverView,
                0, 0
        );

        try {
            popoverWidth = a.getDimensionPixelSize(R.styleable.PopoverView_popoverWidth, 0);
            popoverColor = a.getColor(R.styleable.PopoverView_popoverColor, 0xFFFFFFFF);
            upwards = a.getBoolean(R.styleable.PopoverView_isUpwards, true);
        } finally {
            a.recycle();
        }

        paint = new Paint();
        path = new Path();

        paint.setAntiAlias(true);
        paint.setColor(popoverColor);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // With Paint's default fill style, the triangle is drawn filled; the join, cap and width
        // take effect only for a stroked style.
        paint.setStrokeWidth(AppUtilsKt.dpToPx(getResources(),1));
        paint.setDither(true);

        path.reset();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reset on each draw so the path does not build up segments across draws.
        path.reset();
        // Upwards puts the apex at the top centre and the base along the bottom: for a width of
        // 100, a height of 40 and a popoverWidth of 60, the points are (50, 0), (20, 40) and (80,
        // 40).
        if (this.upwards) {
            path.moveTo(getWidth() / 2, 0);
            path.lineTo((getWidth() / 2) - popoverWidth / 2, (getHeight()));
            path.lineTo((getWidth() / 2) + popoverWidth / 2, (getHeight()));
            path.lineTo((getWidth() / 2), 0);
        } else {
            path.moveTo(getWidth() / 2, (getHeight()));
            path.lineTo((getWidth() / 2) - popoverWidth / 2, 0);
            path.lineTo((getWidth() / 2) + popoverWidth / 2, 0);
            path.lineTo((getWidth() / 2), (getHeight()));
        }

        canvas.drawPath(this.path, this.paint);
    }
}
