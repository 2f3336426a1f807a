/*
 * Draws a circular progress indicator in layers: a full rim ring, an outline circle, an arc swept
 * clockwise from the top by progress degrees, a filled inner circle, and centred multi-line text.
 * The constructor reads colours, text size and text from styled attributes. onSizeChanged then
 * derives every stroke width, the padding, the arc bounds and the inner radius from the view size,
 * and applies colours to the paints. setProgress stores the angle and messages spinHandler, which
 * invalidates so that onDraw runs with the new value. Most setters only store a field, which takes
 * effect at the next size change or redraw.
 */
package com.caldenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.caldenor.library.R;

public class ProgressWheel extends View {

    //Sizes (with defaults)
    public int layout_height = 0;
    public int layout_width = 0;
    /**
     * Overwritten by onSizeChanged from the view width, so a value set earlier lasts only until
     * the next size change.
     */
    public int circleRadius = 80;
    public int barLength = 60;
    public int barWidth = 20;
    public int rimWidth = 20;
    public int circleStrokeWidth = 5;
    public int textSize = 20;
    /**
     * Used only as a small text offset in onDraw. Nothing shown sets it other than setDensity, so
     * it stays 1.0 by default.
     */
    public float density = 1.0f;

    //Padding (with defaults)
    public int paddingTop = 0;
    public int paddingBottom = 0;
    public int paddingLeft = 0;
    public int paddingRight = 0;
    public int progressBarColor = 0xAA000000;
    public int circleColor = 0;
    public int circleStrokeColor = 0;
    public int rimColor = 0xFFFFFFFF;
    public int textColor = 0xFF000000;

    //Paints
    public Paint progressBarPaint = new Paint();
    public Paint circlePaint = new Paint();
    public Paint circleStrokePaint = new Paint();
    public Paint rimPaint = new Paint();
    public Paint textPaint = new Paint();

    //Rectangles
    public RectF rectBounds = new RectF();

    //Animation
    public int spinSpeed = 2;
    public int delayMillis = 0;
    /**
     * Created with no Looper argument, so it is bound to the thread that builds the view. The
     * invalidation triggered by setProgress therefore runs on that thread.
     */
    public Handler spinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //Redraw with the latest progress
            postInvalidate();
            invalidate();
        }
    };

    //Other
    public int progress = 0;
    /**
     * One entry per text line; the default empty array draws no text.
     */
    public String[] splitText = {};

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Check if there's any user-defined values
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        // Read as a dimension, so XML units are scaled to pixels before being truncated to int.
        spinSpeed = (int) attributes.getDimension(R.styleable.ProgressWheel_spinSpeed, spinSpeed);
        delayMillis = attributes.getInteger(R.styleable.ProgressWheel_delayMillis, delayMillis);
        // Negative delays from XML are clamped to zero.
        if (delayMillis < 0)
            delayMillis = 0;
        progressBarColor = attributes.getColor(R.styleable.ProgressWheel_barColor, progressBarColor);
        textSize = (int) attributes.getDimension(R.styleable.ProgressWheel_textSize, textSize);
        textColor = attributes.getColor(R.styleable.ProgressWheel_textColor, textColor);
        // Only replaces the empty default when the attribute is present.
        if (attributes.hasValue(R.styleable.ProgressWheel_text))
            setText(attributes.getString(R.styleable.ProgressWheel_text));
        rimColor = attributes.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
        circleColor = attributes.getColor(R.styleable.ProgressWheel_circleColor, circleColor);
        circleStrokeColor = attributes.getColor(R.styleable.ProgressWheel_circleColor, circleStrokeColor);

        // The TypedArray must not be read after recycle, so every attribute is fetched above this
        // line.
        attributes.recycle();

        // Clears the will-not-draw flag so that onDraw is called.
        setWillNotDraw(false);
    }

    // getters and setters
    public int getBarColor() {
        return progressBarColor;
    }

    public int getBarLength() {
        return barLength;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public float getDensity() {
        return density;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    /**
     * Overrides View's getter, so callers receive this field rather than the view's own padding.
     */
    public int getPaddingTop() {
        return paddingTop;
    }

    public int getRimColor() {
        return rimColor;
    }

    /**
     * A shader set through setRimShader is drawn by rimPaint in place of its plain colour.
     */
    public Shader getRimShader() {
        return rimPaint.getShader();
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public int getSpinSpeed() {
        return spinSpeed;
    }


    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A start of 360 and a sweep of 360 draw the rim as a full ring along rectBounds.
        canvas.drawArc(rectBounds, 360, 360, false, rimPaint);
        // Half the arc width plus the arc's left inset gives the centre. For example, a 260×260
        // view with no padding has rim 20 and stroke 11, so bounds run from 31 to 229 and xPos =
        // 99 + 20 + 0 + 11 = 130.
        float xPos = (rectBounds.width() / 2) + rimWidth + paddingLeft + circleStrokeWidth;
        float yPos = (rectBounds.height() / 2) + rimWidth + paddingTop + circleStrokeWidth;
        float radius = circleRadius + rimWidth;
        //Draw the circle outline

        canvas.drawCircle(xPos, yPos, radius, circleStrokePaint);

        // Starts at -90, which is 12 o'clock, and sweeps clockwise; progress 90 ends at 3 o'clock.
        // Because this is drawn after the rim, the arc covers it, and the inner circle drawn next
        // covers the part of both strokes inside circleRadius.
        canvas.drawArc(rectBounds, -90, progress, false, progressBarPaint);
        float xPos1 = (rectBounds.width() / 2) + rimWidth + paddingLeft + circleStrokeWidth;
        float yPos1 = (rectBounds.height() / 2) + rimWidth + paddingTop + circleStrokeWidth;
        float radius1 = circleRadius;
        //Draw the inner circle

        canvas.drawCircle(xPos1, yPos1, radius1, circlePaint);

        //Draw the text (attempts to center it horizontally and vertically)
        int i = 0;
        for (String line : splitText) {
            float mWidth = textPaint.measureText(line) / 2;
            float xPos2 = getWidth() / 2 - mWidth + density * 3;
            // Baselines are spaced by textSize and centred on the middle line. For example, with
            // textSize 20, three lines and height 260, the baselines are 110, 130 and 150, each
            // then moved down by density * 5.
            float yPos2 = textSize * i + getHeight() / 2 - textSize / 2 * (splitText.length - 1);
            canvas.drawText(line, xPos2, density * 5 + yPos2, textPaint);
            i++;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layout_height = h;
        layout_width = w;
// Share the dimensions
        barWidth = layout_width / 13;
        rimWidth = layout_width / 13;
        circleStrokeWidth = layout_width / 23;

        // The drawing area is a square with the shorter side. The leftover length is split evenly
        // as padding; for example, 300×260 gives 20 extra on the left and right.
        int barBounds = Math.min(layout_width, layout_height);
        int xOffset = layout_width - barBounds;
        int yOffset = layout_height - barBounds;

        paddingTop = this.getPaddingTop() + (yOffset / 2);
        paddingBottom = this.getPaddingBottom() + (yOffset / 2);
        paddingLeft = this.getPaddingLeft() + (xOffset / 2);
        paddingRight = this.getPaddingRight() + (xOffset / 2);

        // The path the rim and progress arcs follow, inset on each side by padding, rim width and
        // circle stroke.
        rectBounds = new RectF(paddingLeft + rimWidth+ circleStrokeWidth,
                paddingTop + rimWidth + circleStrokeWidth,
                layout_width - paddingRight - rimWidth - circleStrokeWidth,
                layout_height - paddingBottom - rimWidth - circleStrokeWidth);

        // For a 260-wide square with no padding, this gives 130 − 0 − 20 − 11 = 99, half the arc
        // bounds' width.
        circleRadius = layout_width / 2 - paddingRight - rimWidth - circleStrokeWidth;

        // Modify the paints
        progressBarPaint.setColor(progressBarColor);
        progressBarPaint.setAntiAlias(true);
        progressBarPaint.setStyle(Paint.Style.STROKE);
        progressBarPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        circleStrokePaint.setColor(circleStrokeColor);
        circleStrokePaint.setAntiAlias(true);
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setStrokeWidth(circleStrokeWidth);



        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        // Redraws with the newly derived geometry and paints.
        invalidate();
    }

    @Override
    public void refreshDrawableState() {
        // Also invalidates whenever the drawable state is refreshed.
        invalidate();
        super.refreshDrawableState();
    }

    /**
     * Updates the paint immediately. Other colour setters only store a field that reaches the
     * paints at the next onSizeChanged.
     */
    public void setBarColor(int barColor) {
        this.progressBarColor = barColor;
        this.progressBarPaint.setColor(barColor);
    }

    public void setBarLength(int mLength) {
        this.barLength = mLength;
    }

    /**
     * The paint's stroke width is only updated in onSizeChanged, which also overwrites this field
     * from the view width.
     */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * The value is not clamped and is used directly as the sweep angle in degrees.
     */
    public void setProgress(int i) {

            this.progress = i;
            spinHandler.sendEmptyMessage(0);

    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
    }

    public void setRimShader(Shader shader) {
        this.rimPaint.setShader(shader);
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    /**
     * Splits on newline, and String.split drops trailing empty strings. Nothing is invalidated, so
     * new text appears at the next redraw.
     */
    public void setText(String text) {
        this.splitText = text.split("\n");
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

}
