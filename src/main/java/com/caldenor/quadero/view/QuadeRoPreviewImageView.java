/*
 * Shows a preview page image and paints bookmark and note icons along the top edge of the scaled
 * image. The mark list, note list and page range are set from outside, and onDraw reads all three,
 * so pageInfo must be set whenever either list is non-null. Only setPageInfo calls invalidate, so
 * set the lists first and the page range last to have them drawn. A two-page range gets icons for
 * its start and end pages near the right edge of each half; a single page uses its start page.
 */
package com.caldenor.quadero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.bookmark.Annotation;
import app.util.DeviceUtils;
import app.util.ScaledBitmapLoader;

import com.caldenor.library.R;
import quadero.PreviewPresenter;

import java.util.ArrayList;

public class QuadeRoPreviewImageView extends ImageView {

    public PreviewPresenter.PageRange pageInfo;
    public ArrayList<Annotation> noteArray;
    public ArrayList<Annotation> markArray;
    public ScaledBitmapLoader loader = new ScaledBitmapLoader(null, getContext());

    public QuadeRoPreviewImageView(Context context) {
        super(context);
    }

    public QuadeRoPreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuadeRoPreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (getDrawable() == null || getDrawable().getBounds() == null) {
            return;
        }

        // The displayed size is the intrinsic size times the image matrix scale, and topMargin
        // centres that height vertically: a view 800 high showing a 600-high drawable at scale 1
        // gives 400 - 300 = 100.
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float xScale = values[Matrix.MSCALE_X];
        float yScale = values[Matrix.MSCALE_Y];

        Drawable drawable = getDrawable();
        int originalWidth = drawable.getIntrinsicWidth();
        int originalHeight = drawable.getIntrinsicHeight();
        int calculatedWidth = Math.round(originalWidth * xScale);
        int calculatedHeight = Math.round(originalHeight * yScale);
        int topMargin = getHeight() / 2 - calculatedHeight / 2;


        // getBookmarkBitmap receives the result of hasNormalMark and may return null, in which
        // case no bookmark is drawn for that page.
        if (markArray != null) {

            if (pageInfo.hasTwoPages) {

                boolean leftHasBookMark = PreviewPresenter.hasNormalMark(markArray, pageInfo.startPage);
                Bitmap leftBookmarkBitmap = PreviewPresenter.getBookmarkBitmap(getContext(), loader, leftHasBookMark, 20);
                int bitmapSpace = (int) DeviceUtils.dpToPixelsFloat(getContext(), 5);
                if (leftBookmarkBitmap != null) {
                    // The left-page icon sits against the middle of the scaled width, less its own
                    // width and a 5 dp gap; x is measured from the view's left edge.
                    canvas.drawBitmap(leftBookmarkBitmap, (calculatedWidth / 2) - leftBookmarkBitmap.getWidth() - bitmapSpace, topMargin, null);
                }

                boolean rightHasBookMark = PreviewPresenter.hasNormalMark(markArray, pageInfo.endPage);
                Bitmap rightBookmarkBitmap = PreviewPresenter.getBookmarkBitmap(getContext(), loader, rightHasBookMark, 20);
                if (rightBookmarkBitmap != null) {
                    canvas.drawBitmap(rightBookmarkBitmap, calculatedWidth - rightBookmarkBitmap.getWidth() - bitmapSpace, topMargin, null);
                }

            } else {
                boolean hasBookMark = PreviewPresenter.hasNormalMark(markArray, pageInfo.startPage);
                Bitmap bookmarkBitmap = PreviewPresenter.getBookmarkBitmap(getContext(), loader, hasBookMark, 20);
                int bitmapSpace = (int) DeviceUtils.dpToPixelsFloat(getContext(), 5);
                if (bookmarkBitmap != null) {
                    canvas.drawBitmap(bookmarkBitmap, calculatedWidth - bookmarkBitmap.getWidth() - bitmapSpace, topMargin, null);
                }
            }

        }

        if (noteArray != null) {

            // Note icons sit one icon width and one gap to the left of the bookmark spot: with
            // width 1000, icons 40 wide and a 10 px gap, the bookmark starts at 950 and the note
            // at 900, ending 10 px before it.
            Bitmap noteBitmap = PreviewPresenter.drawMarkBitmap(getContext(), loader, 20, "noteBitmap", R.drawable.reading_note_pdf);
            int bitmapSpace = (int) DeviceUtils.dpToPixelsFloat(getContext(), 5);
            if (pageInfo.hasTwoPages) {
                boolean leftHasNote = PreviewPresenter.hasSpecialMark(noteArray, pageInfo.startPage);
                if (leftHasNote) {
                    canvas.drawBitmap(noteBitmap, (calculatedWidth / 2) - noteBitmap.getWidth() * 2 - bitmapSpace * 2, topMargin, null);
                }

                boolean rightHasNote = PreviewPresenter.hasSpecialMark(noteArray, pageInfo.endPage);
                if (rightHasNote) {
                    canvas.drawBitmap(noteBitmap, calculatedWidth - noteBitmap.getWidth() * 2 - bitmapSpace * 2, topMargin, null);
                }
            } else {
                boolean leftHasNote = PreviewPresenter.hasSpecialMark(noteArray, pageInfo.startPage);
                if (leftHasNote) {
                    canvas.drawBitmap(noteBitmap, calculatedWidth - noteBitmap.getWidth() * 2 - bitmapSpace * 2, topMargin, null);
                }
            }
        }
    }

    /**
     * Stores the list without redrawing; the icons change on the next draw.
     */
    public void setMarkArray(ArrayList<Annotation> markArray) {
        this.markArray = markArray;
    }

    public void setNoteArray(ArrayList<Annotation> noteArray) {
        this.noteArray = noteArray;
    }

    public void setPageInfo(PreviewPresenter.PageRange info) {
        this.pageInfo = info;
        invalidate();
    }
}
