// Stand-in for the unserved PanoramaImageView library: an image wider (or taller) than the view, scrolled by the gyroscope observer's progress.
package com.gjiazhe.panoramaimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PanoramaImageView extends ImageView {
    public static final byte ORIENTATION_NONE = -1;
    public static final byte ORIENTATION_HORIZONTAL = 0;
    public static final byte ORIENTATION_VERTICAL = 1;

    private byte orientation = ORIENTATION_NONE;
    private boolean enablePanoramaMode = true;
    private boolean invertScrollDirection;
    private boolean enableScrollbar;
    private float maxOffset;
    private float progress;
    private final Paint scrollbarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PanoramaImageView(Context context) {
        this(context, null);
    }

    public PanoramaImageView(Context context, AttributeSet attrs) {
        // Attributes reach only ImageView here. The library also reads its own XML settings for
        // panorama mode, inverted scrolling and the scrollbar; this stub ignores them, so those
        // stay at the field defaults set above.
        super(context, attrs);
        super.setScaleType(ScaleType.CENTER_CROP);
        scrollbarPaint.setColor(0x80FFFFFF);
        scrollbarPaint.setStrokeWidth(dp(1.5f));
    }

    public void setGyroscopeObserver(m3.a_2 observer) {
        if (observer != null) {
            observer.addPanoramaImageView(this);
        }
    }

    /** Progress in [-1, 1]; the image is shifted by progress times the hidden part. */
    public void updateProgress(float newProgress) {
        if (enablePanoramaMode) {
            progress = invertScrollDirection ? -newProgress : newProgress;
            invalidate();
        }
    }

    public byte getOrientation() {
        return orientation;
    }

    public void setEnablePanoramaMode(boolean enable) {
        enablePanoramaMode = enable;
        if (!enable) {
            progress = 0;
        }
        invalidate();
    }

    public void setInvertScrollDirection(boolean invert) {
        if (invertScrollDirection != invert) {
            invertScrollDirection = invert;
            progress = -progress;
            invalidate();
        }
    }

    public void setEnableScrollbar(boolean enable) {
        if (enableScrollbar != enable) {
            enableScrollbar = enable;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        Drawable drawable = getDrawable();
        orientation = ORIENTATION_NONE;
        maxOffset = 0;
        if (drawable != null && width > 0 && height > 0) {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            if (drawableWidth > 0 && drawableHeight > 0) {
                if ((float) drawableWidth / drawableHeight > (float) width / height) {
                    orientation = ORIENTATION_HORIZONTAL;
                    maxOffset = Math.abs((drawableWidth * ((float) height / drawableHeight) - width) * 0.5f);
                } else if ((float) drawableWidth / drawableHeight < (float) width / height) {
                    orientation = ORIENTATION_VERTICAL;
                    maxOffset = Math.abs((drawableHeight * ((float) width / drawableWidth) - height) * 0.5f);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!enablePanoramaMode || getDrawable() == null || isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        float offset = maxOffset * progress;
        if (orientation == ORIENTATION_HORIZONTAL) {
            canvas.save();
            canvas.translate(offset, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else if (orientation == ORIENTATION_VERTICAL) {
            canvas.save();
            canvas.translate(0, offset);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (enableScrollbar && orientation != ORIENTATION_NONE) {
            drawScrollbar(canvas);
        }
    }

    private void drawScrollbar(Canvas canvas) {
        float margin = dp(4);
        if (orientation == ORIENTATION_HORIZONTAL) {
            float width = getWidth();
            float barLength = width * width / (width + 2 * maxOffset);
            float start = (width - barLength) * (1 - progress) / 2;
            float y = getHeight() - margin;
            canvas.drawLine(start, y, start + barLength, y, scrollbarPaint);
        } else {
            float height = getHeight();
            float barLength = height * height / (height + 2 * maxOffset);
            float start = (height - barLength) * (1 - progress) / 2;
            float x = getWidth() - margin;
            canvas.drawLine(x, start, x, start + barLength, scrollbarPaint);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The panorama always fills the view by cropping, as the library does.
    }
}
