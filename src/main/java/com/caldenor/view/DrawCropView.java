/*
 * Draws a rectangular crop frame with a corner bitmap at each of four handles, and lets the user
 * resize it by dragging a corner or move it by dragging inside it. initCrop builds the four
 * BitmapTile handles and places them with setshareCrop; after that, onDraw and onTouchEvent work
 * only on the handles' pointX and pointY. onTouchEvent picks a mode on ACTION_DOWN, changes the
 * handles on ACTION_MOVE and clears the mode on ACTION_UP or ACTION_CANCEL, updating cropWidth and
 * cropHeight after each change. The bottom limit comes from the static PDFBean.deviceHeight, which
 * initCrop sets.
 */
package com.caldenor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caldenor.beans.PDFBean;
import com.caldenor.library.R;

import app.util.DeviceUtils;

import app.crop.BitmapTile;

public class DrawCropView extends View {

  /**
   * Starting corners, each handed to one BitmapTile; the rest of the code reads and writes the
   * tiles' pointX and pointY instead of these.
   */
  public Point topLeft, topRight, bottomLeft, bottomRight;

  /**
   * Derived as handle 0 x minus handle 1 x and handle 3 y minus handle 0 y, so cropWidth is
   * negative while the left edge lies left of the right edge; the move code adds and subtracts
   * half of it with that sign.
   */
  public int cropHeight, cropWidth;

  /**
   * Handles in the order top-left, top-right, bottom-right, bottom-left, matching the corner
   * points and drawables given in initCrop.
   */
  public BitmapTile[] cropHandles;

  /**
   * 0 when no handle is grabbed, otherwise 1 to 4 as chosen on ACTION_DOWN; it selects which edges
   * ACTION_MOVE changes.
   */
  public int activeHandle = 0;

  /**
   * Set by an ACTION_DOWN within 35 px of a handle and cleared by ACTION_UP or ACTION_CANCEL;
   * while it is set, a touch cannot also start a move.
   */
  public boolean dragging;

  /**
   * True while the whole frame follows the finger; ACTION_DOWN sets it only when no handle was
   * hit.
   */
  public boolean movingCrop;

  public DrawCropView(Context context) {
    super(context);
    initCrop(context);
  }

  public DrawCropView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initCrop(context);
  }

  public DrawCropView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initCrop(context);
  }

  /**
   * context must be an Activity, or the casts throw. The initial 150 px square around the display
   * centre is overwritten by setshareCrop. On low memory this returns with all four handles null
   * and setshareCrop is not called; onDraw and onTouchEvent then do nothing.
   */
  public final void initCrop(Context context) {
    int xPos = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 2);
    int yPos = (((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 2);

    // Kept in a shared static so onTouchEvent can hold the bottom edge more than 80 px above the
    // display's bottom.
    PDFBean.deviceHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

    movingCrop = false;

    Paint paint = new Paint();

    this.setFocusable(true);
    Canvas canvas = new Canvas();

    topLeft = new Point();
    topLeft.x = xPos - 75;
    topLeft.y = yPos - 75;

    topRight = new Point();
    topRight.x = xPos + 75;
    topRight.y = yPos - 75;

    bottomRight = new Point();
    bottomRight.x = xPos + 75;
    bottomRight.y = yPos + 75;

    bottomLeft = new Point();
    bottomLeft.x = xPos - 75;
    bottomLeft.y = yPos + 75;

    cropHandles = new BitmapTile[4];
    if(getContext() instanceof Activity){
      if (DeviceUtils.isLowMemory((Activity)getContext())) {
        return;
      }
    }

    cropHandles[0] = new BitmapTile(getContext(), R.drawable.crop1, topLeft);
    cropHandles[1] = new BitmapTile(getContext(), R.drawable.crop2, topRight);
    cropHandles[2] = new BitmapTile(getContext(), R.drawable.crop3, bottomRight);
    cropHandles[3] = new BitmapTile(getContext(), R.drawable.crop4, bottomLeft);

    // Replaces the 150 px square built from the points above with the square computed in
    // setshareCrop.
    setshareCrop(xPos, yPos);
  }

  @Override
  public void onDraw(Canvas canvas) {
    // On low memory initCrop leaves the handles null, and there is no frame to draw.
    if (cropHandles[0] == null) {
      return;
    }
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setColor(Color.BLACK);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeWidth(5);
    paint.setStrokeWidth(5);
    paint.setAlpha(100);

    // Frame edges: top joins handles 0 and 1, left joins 0 and 3, bottom joins 3 and 2, right
    // joins 1 and 2.
    canvas.drawLine(cropHandles[0].pointX, cropHandles[0].pointY, cropHandles[1].pointX,
        cropHandles[1].pointY, paint);
    canvas.drawLine(cropHandles[0].pointX, cropHandles[0].pointY, cropHandles[3].pointX,
        cropHandles[3].pointY, paint);
    canvas.drawLine(cropHandles[3].pointX, cropHandles[3].pointY, cropHandles[2].pointX,
        cropHandles[2].pointY, paint);
    canvas.drawLine(cropHandles[1].pointX, cropHandles[1].pointY, cropHandles[2].pointX,
        cropHandles[2].pointY, paint);

    for (int i = 0; i < 4; i++) {
      // Each bitmap is offset so it sits inside the frame and overlaps its corner by 4 to 5 px;
      // with a 40 px bitmap, centre is 36, and handle 2 at (720, 820) is drawn from (684, 784) to
      // (724, 824).
      int centre = this.cropHandles[i].bitmap.getWidth() - 4;

      if (i != 0) {
        if (i != 1) {
          if (i != 2) {
            if (i == 3) {
              canvas.drawBitmap(cropHandles[i].bitmap, cropHandles[i].pointX - 5,
                  cropHandles[i].pointY - (centre), paint);
            }
          }
          else {
            canvas.drawBitmap(cropHandles[i].bitmap, cropHandles[i].pointX - (centre),
                cropHandles[i].pointY - (centre), paint);
          }
        }
        else {
          canvas.drawBitmap(cropHandles[i].bitmap, cropHandles[i].pointX - (centre),
              cropHandles[i].pointY - 5, paint);
        }
      }
      else {
        canvas.drawBitmap(cropHandles[i].bitmap, cropHandles[i].pointX - 5,
            cropHandles[i].pointY - 5, paint);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Without handles (low memory) there is no frame to resize or move.
    if (cropHandles[0] == null) {
      return false;
    }
    int action = event.getAction();
    float x = event.getX();
    float y = event.getY();

    int width = getWidth();
    int height = getHeight();

    int touchX = (int) event.getX();
    int touchY = (int) event.getY();

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Reset so that a touch away from every handle leaves no handle selected.
        activeHandle = 0;
        for (int i = 0; i < 4; i++) {
          double distance = Math.sqrt(Math.pow(cropHandles[i].pointX - touchX, 2)
              + Math.pow(cropHandles[i].pointY - touchY, 2));
          // On a hit within 35 px, instanceId modulo 4 gives 1 to 4, with 0 read as 4; if several
          // handles are that close, the last one in array order wins.
          if (distance < 35) {
            activeHandle = cropHandles[i].instanceId % 4;
            if (activeHandle == 0) {
              activeHandle = 4;
            }
            dragging = true;
          }
        }
        // a touch inside the crop area starts moving the whole crop
        if (cropHandles[1].pointX + 50 > touchX && touchX > cropHandles[0].pointX - 50
            && cropHandles[1].pointY < touchY + 50 && cropHandles[2].pointY > touchY - 50) {
          // The area is the frame grown by 50 px on each side; a handle hit takes priority over
          // moving.
          if (!this.dragging) {
            movingCrop = true;
          }
        }


        // Records the current size so the ACTION_MOVE branch can centre the frame on the finger.
        cropWidth = cropHandles[0].pointX - cropHandles[1].pointX;
        cropHeight = cropHandles[3].pointY - cropHandles[0].pointY;
        invalidate();
        break;


      case MotionEvent.ACTION_MOVE:
        if (this.activeHandle > 0) {

          // Case 1 sets the left and top edges, 2 the right and top, 3 the right and bottom, 4 the
          // left and bottom; an edge moves only while it stays more than 70 px from the opposite
          // edge, so with the right edge at 720 the left edge follows touchX 640 but not 660.
          switch (activeHandle) {
            case 1:
              try {
                if (touchX < (cropHandles[1].pointX - 70)) {
                  cropHandles[0].pointX = touchX;
                  cropHandles[3].pointX = touchX;
                }
                if (touchY < (cropHandles[3].pointY - 70)) {
                  cropHandles[1].pointY = touchY;
                  cropHandles[0].pointY = touchY;
                }
              } catch (Exception e) {
                e.printStackTrace();
              }

              break;

            case 2:
              try {
                if (touchX > (cropHandles[0].pointX + 70)) {
                  cropHandles[2].pointX = touchX;
                  cropHandles[1].pointX = touchX;
                }
                if (touchY < (cropHandles[2].pointY - 70)) {
                  cropHandles[0].pointY = touchY;
                  cropHandles[1].pointY = touchY;
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              break;

            case 3:
              try {
                if (touchX > (cropHandles[3].pointX + 70)) {
                  cropHandles[1].pointX = touchX;
                  cropHandles[2].pointX = touchX;
                }
                // The bottom edge must also stay more than 80 px above PDFBean.deviceHeight.
                if (touchY > (cropHandles[1].pointY + 70)
                    && touchY < PDFBean.deviceHeight - 80) {
                  cropHandles[3].pointY = touchY;
                  cropHandles[2].pointY = touchY;
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              break;

            case 4:
              try {
                if (touchX < (cropHandles[2].pointX - 70)) {
                  cropHandles[0].pointX = touchX;
                  cropHandles[3].pointX = touchX;
                }
                if (touchY > (cropHandles[0].pointY + 70)
                    && touchY < PDFBean.deviceHeight - 80) {
                  cropHandles[2].pointY = touchY;
                  cropHandles[3].pointY = touchY;
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              break;
          }
        }


        if (movingCrop) {

          // Centres the frame on the finger: with cropWidth -360 and cropHeight 360, a touch at
          // (500, 600) puts the left edge at 320, the right at 680, the top at 420 and the bottom
          // at 780; the move is skipped unless the whole frame stays inside the view and above the
          // deviceHeight limit.
          if (((touchY - (cropHeight / 2)) > 0) && ((touchX + (cropWidth / 2)) > 0)
              && (touchX - (cropWidth / 2)) < (width)
              && ((touchY + (cropHeight / 2)) < height)
              && (touchY + (cropHeight / 2)) < PDFBean.deviceHeight - 80) {

            cropHandles[0].pointX = touchX + (cropWidth / 2);
            cropHandles[1].pointX = touchX - (cropWidth / 2);
            cropHandles[2].pointX = touchX - (cropWidth / 2);
            cropHandles[3].pointX = touchX + (cropWidth / 2);
            cropHandles[0].pointY = touchY - (cropHeight / 2);
            cropHandles[1].pointY = touchY - (cropHeight / 2);
            cropHandles[2].pointY = touchY + (cropHeight / 2);
            cropHandles[3].pointY = touchY + (cropHeight / 2);

          }
        }

        // Recomputed after any resize so the next move keeps the new size.
        cropWidth = cropHandles[0].pointX - cropHandles[1].pointX;
        cropHeight = cropHandles[3].pointY - cropHandles[0].pointY;
        invalidate();
        break;


      case MotionEvent.ACTION_UP:
        // Ends whichever mode was active; an ACTION_UP with neither mode set returns without
        // redrawing.
        if (this.dragging) {
          this.dragging = false;
        }
        else {
          if (movingCrop) {
            movingCrop = false;
          }
          else {
            return true;
          }
        }

        invalidate();
        break;

      // Clears both modes so a cancelled gesture does not carry into the next one.
      case MotionEvent.ACTION_CANCEL:
        dragging = false;
        movingCrop = false;
        invalidate();
        break;

      default:
        invalidate();
        break;
    }

    // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
    return true;
  }

  /**
   * Builds a square of side 2*fx, raised by fy, with fx = x/3 and fy = y/3: for (540, 960), fx is
   * 180 and fy is 320, giving handles at (360, 460), (720, 460), (720, 820) and (360, 820), so
   * cropWidth is -360 and cropHeight is 360.
   */
  public void setshareCrop(int x, int y) {
    // If the handles are null, the NullPointerException is caught and printed, and the positions
    // and sizes keep their old values.
    try {
      int fx = x / 3;
      int fy = y / 3;
      cropHandles[0].pointX = x - fx;
      cropHandles[0].pointY = y - fx - fy;
      cropHandles[1].pointX = x + (2 * fx) - fx;
      cropHandles[1].pointY = y - fx - fy;
      cropHandles[2].pointX = x + (2 * fx) - fx;
      cropHandles[2].pointY = y + fx - fy;
      cropHandles[3].pointX = x - fx;
      cropHandles[3].pointY = y + fx - fy;
      cropWidth = cropHandles[0].pointX - cropHandles[1].pointX;
      cropHeight = cropHandles[3].pointY - cropHandles[0].pointY;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
