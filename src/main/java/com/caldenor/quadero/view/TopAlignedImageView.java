package com.caldenor.quadero.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A simple ImageView subclass that presents only the top of the image as given by its matrix. This
 * makes sense for images that typically fill the entire view width, but are taller than the view
 * we want to present them in.
 *
 * Typically, the image shown is <i>the entire width</i>, but the top only of its <i>full height</i>.
 * or even the top of a <i>wrap-contents height</i>.
 *
 * For views that are smaller than the view that would be needed to show the entire image, this view
 * will only show the top and not the rest of the image.
 */
public class TopAlignedImageView extends ImageView {

    public boolean aligned = false;
    public Matrix matrix = new Matrix();

    public TopAlignedImageView(Context context) {
        this(context, null, 0);
    }

    public TopAlignedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopAlignedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Scales the image to cover the view, centres it horizontally and pins its top edge. For
     * example, a 100x200 drawable in a 300x300 view uses factor 3 and shows the top 300 of its 600
     * px height.
     */
    public final void updateMatrix(int width, int height) {
        // aligned only turns true on the first frame change, so setting an image before layout has
        // no effect until setFrame runs.
        if (!aligned)
            return;
        Drawable d = getDrawable();
        if (null == d)
            return;

        Matrix matrix = this.matrix; // cache lookup

        int dWidth = d.getIntrinsicWidth();
        int dHeight = d.getIntrinsicHeight();

        float factorWidth = width / (float)dWidth;
        float factorHeight = height / (float)dHeight;

        float factor = Math.max(factorHeight, factorWidth);

        // Translate image to top position
        matrix.setTranslate(-dWidth / 2f, 0);

        // Scaling about the origin after centring on x=0 keeps the image centre at 0, so the next
        // shift centres it in the view.
        matrix.postScale(factor, factor, 0, 0);

        // translate image to X center
        matrix.postTranslate(width / 2f, 0);

        setImageMatrix(matrix);
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The matrix is recomputed only when the bounds really change.
        if (changed) {
            this.aligned = true;

            updateMatrix(r - l, b - t);
        }
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // A new drawable has a different intrinsic size, so the matrix is rebuilt for the current
        // view size.
        updateMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        updateMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        updateMatrix(getWidth(), getHeight());
    }

}
