/*
 * Hosts one or two PDF pages on screen and routes touches to three modes: ink drawing, crop-box
 * editing and scroll/zoom/selection on the PdfRenderer in controller. handleTouch reads
 * paintFocused first; when a stroke is in progress it converts each touch into page coordinates
 * scaled against renderedWidth. It then lets moveCropHandles take the event while the owning
 * SegPDFActivity is selecting, and otherwise drives the renderer's scrollMode state machine.
 * onDraw paints through the renderer when one is set, or else draws scaled page bitmaps. The crop
 * box is drawn on top in both cases. The context must be a SegPDFActivity, since several methods
 * cast it.
 */
package com.caldenor.segpdf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.caldenor.beans.PDFBean;
import com.caldenor.beans.ReadingEventModel;

import cache.BitmapMemoryCache;
import app.crop.BitmapTile;
import app.ink.InkStore;
import app.ink.Point2;
import app.ink.Stroke;
import pdf.model.PageInfo;
import pdf.view.Page;
import pdf.view.PdfListener;
import pdf.view.PdfRenderer;
import app.ink.InkType;
import pdf.view.ScrollRenderer;
import app.util.BitmapCache;
import app.util.BugReportLogger;
import app.util.ScaledBitmapLoader;

import java.util.ArrayList;

public class SegPDFView extends View implements PdfListener {
	
	/**
	 * A true flag uses postInvalidate, which may be called off the UI thread; false uses
	 * invalidate, which must run on the UI thread. The tag is not used.
	 */
	@Override
	public void OnPDFInvalidate(boolean invalidate, String tag) {
		if (invalidate)
			postInvalidate();
		else
			invalidate();
	}
	
	@Override
	public void OnPDFMotionZoom() {}

	/**
	 * Called when a pinch ends; records a ZOOM reading event for the first page index and hands it
	 * to the activity with no extra data.
	 */
	@Override
	public void OnPDFMotionZoomFinish() {
		SegPDFActivity act = (SegPDFActivity) context;
		act.buildReadingEvent(pageIndex, ReadingEventModel.ReadingEvent.ZOOM);
		act.handleReadingEvent(null);
	}
	
	@Override
	public void OnPDFPageScrolling(int contentHeight, int contentWidth, int scrollX, int scrollY) {}
	
	@Override
	public void OnPDFSelectEnd() {}
	
	@Override
	public void OnPDFPosChanged(Page page) {}
	
	public void setOOM(boolean oom){
	}
	
	public int pageOffset;
	/**
	 * layoutMode is 1 for a single page and 2 for a side-by-side pair; secondPageIndex is -1 when
	 * there is no second page.
	 */
	public int layoutMode, pageIndex, secondPageIndex,
	secondFileId, splitNo;
	public PdfRenderer controller;

	public InkStore inkDocument;
	
	public PageInfo currentPage;

	public Stroke currentStroke;
	
	/**
	 * Reference size of the current page, taken the first time a selection is drawn. Ink points
	 * are stored in this space, so strokes keep their position when the zoom changes.
	 */
	public int renderedWidth, renderedHeight;

	public ArrayList<PageInfo> pageList; // selections

	public String filePath, secondFilePath;
	public PdfSegment firstSplitModel, secondSplitModel;

	public ScaledBitmapLoader bitmapLoader;

	public boolean pendingRedraw;
	public boolean bitmapReady;
	public boolean openGalleryFlag, cropHandleActive, cropDragging;
	
	public boolean paintFocused;

	public int lastPaintColor;
	public int lastPaintWidth;

	/**
	 * These three are static, so a colour, width or ink type set on any instance applies to
	 * strokes started in every SegPDFView.
	 */
	public static int paintColor = Color.parseColor("#FEFF91");
	public static int paintWidth = 0;
	public static InkType inkType = InkType.INK;
	/**
	 * Last non-eraser tool, colour and width, restored by setLastInk after the eraser is used.
	 */
	public InkType lastInkType;


	/**
	 * cropWidth is computed as left minus right, so it is negative for a normal box; cropHeight is
	 * bottom minus top and is positive.
	 */
	public int cropWidth = 0;
	public int cropHeight = 0;
	
	/**
	 * Four crop corners: index 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. Indexes 0/3
	 * share the left x, 1/2 the right x, 0/1 the top y and 2/3 the bottom y.
	 */
	public BitmapTile[] cropHandles;
	/**
	 * 0 means no handle is grabbed; 1 to 4 select the corner that moveCropHandles resizes from.
	 */
	public int activeHandle;
	public DisplayMetrics displayMetrics;
	
	public GestureDetector gestureDetector;
	
	public Context context;
	public View overlayView;
	public WindowManager windowManager;
	public boolean noteClickEnabled;
	public boolean overlayAdded;

	public boolean pdfOpened;

	public SegPDFView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		overlayAdded = false;
		overlayView = null;
		this.displayMetrics = new DisplayMetrics();
		// The context must be an Activity, because the metrics are read from its window manager.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		this.cropHandles = new BitmapTile[4];
		this.inkDocument = new InkStore(context, filePath);

		this.gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener());
	}
	
	public SegPDFView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Handles ink first when paintFocused is set. A case that does not return falls through to
	 * crop handling, then to the renderer. This method always returns true, so the event counts as
	 * consumed.
	 */
	public boolean handleTouch(MotionEvent event) {
		float e_x;
		float e_y;
		float pdfX;
		float pdfY;

		if (this.paintFocused) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// when starting new stroke, determine which page it belongs to
				pageList = controller.getSelections();
				// With several pages shown, the first page whose right edge, left plus rect.left
				// used as width, is at or beyond the touch x is chosen. If none is, the last page
				// remains chosen.
				if (pageList.size() == 1) {
					currentPage = pageList.get(0);
				} else {
					for (PageInfo pageInfo : pageList) {
						currentPage = pageInfo;
						if (event.getX() <= (pageInfo.left + pageInfo.rect.left))
							break;
					}
				}

				// A stroke is created even when the touch lands outside the page; it then has no
				// points until a move lands inside.
				currentStroke = new Stroke(paintColor, paintWidth, inkType);
				currentStroke.defaultHeight = renderedHeight;
				currentStroke.defaultWidth = renderedWidth;

				// An eraser stroke is held only as the store's currentStroke and is used for
				// erasing on ACTION_UP. Other strokes are appended to redoStack, which is created
				// on first use.
				if (inkType == InkType.ERASER) {
					inkDocument.currentStroke = currentStroke;
				} else {
					if (inkDocument.redoStack == null)
						inkDocument.redoStack = new ArrayList<>();
					inkDocument.redoStack.add(currentStroke);
				}

				// rect.left and rect.top serve as the page's on-screen width and height. Points
				// are recorded only inside the box from (left, top) to (left+width, top+height).
				if ((event.getX() < currentPage.left) || (event.getY() <= currentPage.top) 
				    || (event.getX() > (currentPage.left + currentPage.rect.left)) 
				    || (event.getY() > (currentPage.top + currentPage.rect.top))) {
				} else {
					// Converts screen to reference space. For example, with left 100, on-screen
					// width 1200 and renderedWidth 800, the ratio is 1.5, so a touch at x 400
					// gives (400-100)/1.5 = 200.
					float pdfRatio = ((float) currentPage.rect.left / (float) renderedWidth);
					e_x = event.getX();
					e_y = event.getY();
					pdfX = (e_x - currentPage.left) / pdfRatio;
					pdfY = (e_y - currentPage.top) / pdfRatio;
					Point2 point = new Point2();
					point.posX = pdfX;
					point.posY = pdfY;
					BugReportLogger.logInfo("paint","Paint Action Down pageX = "+currentPage.left+" pageY = "+currentPage.top +"  pdfX = "+pdfX+	"  pdfY = "+pdfY);
					currentStroke.points.add(point);
					currentStroke.pageIndex = currentPage.index;
				}

				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				// Erasing happens once, on lift, against every stroke on the page where the eraser
				// started.
				if (inkType == InkType.ERASER) {
					inkDocument.eraseIntersecting(currentPage.index);
					invalidate();
				}
				// Refreshes the toolbar's undo/redo and clear state. It then drops the page choice
				// so the next ACTION_DOWN picks a page again.
				SegPDFActivity act = (SegPDFActivity) context;
				act.updateToolbarIcons(inkDocument.canRedo(), inkDocument.canUndo(),
						inkDocument.hasStrokes(pageIndex));
				pageList = null;
				currentPage = null;
				return true;
			case MotionEvent.ACTION_MOVE:

				// A move with no stroke started does not return here and falls through to crop and
				// scroll handling. A move outside the page is consumed without adding a point.
				if (currentStroke != null) {
					if ((event.getX() < currentPage.left) || (event.getY() <= currentPage.top) 
					    || (event.getX() > (currentPage.left + currentPage.rect.left)) 
					    || (event.getY() > (currentPage.top + currentPage.rect.top))) {
					} else {
						float pdfRatio = ((float) currentPage.rect.left / (float) renderedWidth);
						e_x = event.getX();
						e_y = event.getY();
						pdfX = (e_x - currentPage.left) / pdfRatio;
						pdfY = (e_y - currentPage.top) / pdfRatio;
						BugReportLogger.logInfo("paint","Paint Action Move pageX = "+currentPage.left+" pageY = "+currentPage.top +"  pdfX = "+pdfX+	"  pdfY = "+pdfY);
						Point2 point = new Point2();
						point.posX = pdfX;
						point.posY = pdfY;
						currentStroke.addPoint(point);
						invalidate();
					}
					return true;
				}
			}
		}

		// False means crop editing took the event, so scrolling and zooming are skipped for it.
		if (!moveCropHandles(event))
			return true;
		gestureDetector.onTouchEvent(event);

		PdfRenderer renderer = this.controller;
		if (renderer != null) {
			int touchMode = renderer.scrollMode;
			// scrollMode 0 and 1 go to the scroll branch below. 2 is pinch zoom, taken only if
			// lockMode is not 5, and 3 is text selection.
			if (touchMode != 0 && touchMode != 1) {
				if (touchMode == 2 && renderer.lockMode != 5) {
					// pinch zoom
					try {
						if (renderer.callback != null)
							renderer.callback.OnPDFMotionZoom();
						// The zoom-finish callback fires on every secondary finger lift, before
						// the mode is reset below.
						if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
							if (renderer.callback != null)
								renderer.callback.OnPDFMotionZoomFinish();
						}
						switch (event.getActionMasked()) {
						case MotionEvent.ACTION_MOVE: {
							if (renderer.scrollMode != 2)
								break;
							float dx = event.getX(0) - event.getX(1);
							float dy = event.getY(0) - event.getY(1);
							double distance = Math.sqrt(dy * dy + dx * dx);
							// Zoom scales with finger spread. For example, zoomBase 1.0, start
							// distance 200 and current distance 300 give zoom 1.5.
							double zoom = renderer.zoomBase * distance / renderer.distanceStart;
							double ratio = renderer.zoomLevel / zoom;
							// Changes within about 0.1% of the current zoom are ignored, which
							// avoids a relayout for jitter.
							if (ratio <= 1.0001 && ratio >= 0.999)
								break;
							renderer.zoomLevel = zoom;
							renderer.relayout();
							renderer.zoomAround(renderer.zoomAnchor, (int) renderer.touchX, (int) renderer.touchY);
							break;
						}
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_POINTER_UP:
							// Applies the final spread once more, returns to idle mode 0 and
							// settles the scroll position at the scroller's current offsets.
							if (renderer.scrollMode == 2) {
								renderer.scrollMode = 0;
								float dx = event.getX(0) - event.getX(1);
								float dy = event.getY(0) - event.getY(1);
								double distance = Math.sqrt(dy * dy + dx * dx);
								double zoom = renderer.zoomBase * distance / renderer.distanceStart;
								double ratio = renderer.zoomLevel / zoom;
								if (ratio > 1.0001 || ratio < 0.999) {
									renderer.zoomLevel = zoom;
									renderer.relayout();
									renderer.zoomAround(renderer.zoomAnchor, (int) renderer.touchX, (int) renderer.touchY);
								}
								if (renderer.callback != null)
									renderer.callback.OnPDFInvalidate(false, "PDFView 577");
								// The renderer is treated as a ScrollRenderer here; a renderer of
								// another type throws ClassCastException, which the catch below
								// prints.
								ScrollRenderer scrollRenderer = (ScrollRenderer) renderer;
								scrollRenderer.finishScroll(scrollRenderer.scroller.getCurrX(), scrollRenderer.scroller.getCurrY());
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (touchMode == 3) {
					// text selection
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						renderer.touchX = event.getX();
						renderer.touchY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE: {
						renderer.lastTouchX = event.getX();
						float y = event.getY();
						renderer.selectArea(renderer.touchX, renderer.touchY, renderer.lastTouchX, y);
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						renderer.lastTouchX = event.getX();
						float y = event.getY();
						renderer.selectArea(renderer.touchX, renderer.touchY, renderer.lastTouchX, y);
						if (renderer.callback != null)
							renderer.callback.OnPDFSelectEnd();
						break;
					}
					}
				}
			} else if (!renderer.gestureDetector.onTouchEvent(event) && !PDFBean.isCutLock) {
				// scrolling
				if (PDFBean.isScaleLock && event.getPointerCount() > 1) {
					// With scale lock on, an event whose action index equals the id of any pointer
					// after the first is dropped.
					for (int index = 1; index < event.getPointerCount(); index++) {
						if (event.getActionIndex() == event.getPointerId(index))
							return true;
					}
				}
				// Content width is computed once per event and used to clamp the horizontal target
				// below.
				int contentWidth = renderer.computeContentWidth();
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if (renderer.scrollMode == 0) {
						renderer.scroller.forceFinished(true);
						renderer.scrollStartX = renderer.scroller.getCurrX();
						renderer.scrollStartY = renderer.scroller.getCurrY();
						renderer.touchX = event.getX();
						renderer.touchY = event.getY();
						renderer.scrollMode = 1;
					}
					break;
				case MotionEvent.ACTION_MOVE: {
					if (renderer.scrollMode != 1)
						break;
					renderer.lastTouchX = event.getX();
					float y = event.getY();
					float startX = renderer.scrollStartX;
					// Content moves against the finger. For example, with scroll start 100 and the
					// finger going from x 500 to 450, the target is 150.
					int targetX = (int) (renderer.touchX + startX - renderer.lastTouchX);
					float startY = renderer.scrollStartY;
					int targetY = (int) (renderer.touchY + startY - y);
					int lockMode = renderer.lockMode;
					// lockMode 1 pins horizontal scrolling, 2 pins vertical, and 3 pins both.
					if (lockMode == 1 || lockMode == 3)
						targetX = (int) startX;
					if (lockMode == 2 || lockMode == 3)
						targetY = (int) startY;
					int viewWidth = renderer.viewWidth;
					// The upper clamp runs before the lower one, so content narrower than the view
					// ends at 0 and not at a negative offset.
					if (targetX + viewWidth > contentWidth)
						targetX = contentWidth - viewWidth;
					if (targetX < 0)
						targetX = 0;
					int viewHeight = renderer.viewHeight;
					int contentHeight = renderer.contentHeight;
					if (targetY + viewHeight > contentHeight)
						targetY = contentHeight - viewHeight;
					if (targetY < 0)
						targetY = 0;
					// During a drag only the scroller's final position is set; the renderer
					// redraws from it when invalidated.
					renderer.scroller.setFinalX(targetX);
					renderer.scroller.setFinalY(targetY);
					if (renderer.callback == null)
						break;
					renderer.callback.OnPDFPageScrolling(renderer.contentHeight, renderer.contentWidth, targetX, targetY);
					renderer.callback.OnPDFInvalidate(false, "PDFView 625");
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (renderer.scrollMode == 1) {
						renderer.lastTouchX = event.getX();
						float y = event.getY();
						float startX = renderer.scrollStartX;
						int targetX = (int) (renderer.touchX + startX - renderer.lastTouchX);
						float startY = renderer.scrollStartY;
						int targetY = (int) (renderer.touchY + startY - y);
						int lockMode = renderer.lockMode;
						if (lockMode == 1 || lockMode == 3)
							targetX = (int) startX;
						if (lockMode == 2 || lockMode == 3)
							targetY = (int) startY;
						int viewWidth = renderer.viewWidth;
						if (targetX + viewWidth > contentWidth)
							targetX = contentWidth - viewWidth;
						if (targetX < 0)
							targetX = 0;
						int viewHeight = renderer.viewHeight;
						int contentHeight = renderer.contentHeight;
						if (targetY + viewHeight > contentHeight)
							targetY = contentHeight - viewHeight;
						if (targetY < 0)
							targetY = 0;
						renderer.scroller.setFinalX(targetX);
						renderer.scroller.setFinalY(targetY);
						// On lift the clamped target is committed and the mode returns to idle.
						renderer.finishScroll(targetX, targetY);
						renderer.scrollMode = 0;
						if (renderer.callback != null)
							renderer.callback.OnPDFInvalidate(false, "PDFView 654");
					}
					break;
				// Pinch starts only from an active drag (mode 1) with exactly two fingers, no
				// scale lock and lockMode other than 5.
				case MotionEvent.ACTION_POINTER_DOWN:
					// second finger starts a pinch zoom
					if (PDFBean.isScaleLock || event.getPointerCount() != 2 || renderer.scrollMode != 1
							|| renderer.lockMode == 5)
						break;
					renderer.scroller.forceFinished(true);
					// The finger midpoint becomes the zoom focus, and the page under it becomes
					// the anchor that zoomAround keeps in place.
					float x0 = event.getX(0);
					renderer.touchX = (event.getX(1) + x0) / 2.0F;
					float y0 = event.getY(0);
					renderer.touchY = (event.getY(1) + y0) / 2.0F;
					float dx = event.getX(0) - event.getX(1);
					float dy = event.getY(0) - event.getY(1);
					renderer.zoomAnchor = renderer.findPageAt((int) renderer.touchX, (int) renderer.touchY);
					renderer.distanceStart = Math.sqrt(dy * dy + dx * dx);
					renderer.zoomBase = renderer.zoomLevel;
					// Every tile is reset and returned to tileCache, so the pages are re-rendered
					// at the new zoom.
					int length = renderer.tiles.length;
					for (int index = 0; index < length; index++) {
						renderer.tiles[index].reset();
						renderer.tileCache.recycle(renderer.tiles[index]);
					}
					renderer.zooming = true;
					renderer.scrollMode = 2;
					break;
				}
			}
		}
		return true;
	}
	
	
	  /**
	   * Returns false while the activity is selecting on down and move, which blocks scrolling. On
	   * up it returns false only when no handle or box drag was active; otherwise the event
	   * carries on.
	   */
	  public boolean moveCropHandles(MotionEvent event) {
	    int w = getWidth();
	    int h = getHeight();

	    int e_x = (int) event.getX();
	    int e_y = (int) event.getY();

	    switch (event.getActionMasked()) {
        //ACTION_DOWN
        case 0:
        // activeHandle is reset on each press. Every handle within 35 px is tested and the last
        // match wins.
        if (((SegPDFActivity) context).isSelecting) {
          activeHandle = 0;
          for (int t = 0; t < 4; t++) {
            int dx = cropHandles[t].pointX - e_x;
            int dy = cropHandles[t].pointY - e_y;
            if (Math.sqrt((dy * dy) + (dx * dx)) < 35.0) {
              // Maps instanceId to 1 to 4, with a remainder of 0 becoming 4. For example,
              // instanceId 4 gives 4 and 5 gives 1.
              activeHandle = cropHandles[t].instanceId % 4;
              if (activeHandle == 0) {
                activeHandle = 4;
              }
              cropHandleActive = true;
            }
          }
          // A press inside the box grown by 50 px on each side starts a whole-box drag, unless a
          // corner was grabbed.
          if (cropHandles[1].pointX + 50 > e_x && e_x > cropHandles[0].pointX - 50
              && cropHandles[1].pointY < e_y + 50 && cropHandles[2].pointY > e_y - 50) {
            if (!cropHandleActive)
              cropDragging = true;
          }
          // Box size is recorded at press time so a drag can keep it fixed while recentring.
          cropWidth = cropHandles[0].pointX - cropHandles[1].pointX;
          cropHeight = cropHandles[3].pointY - cropHandles[0].pointY;
        }
        
        if (((SegPDFActivity) context).isSelecting){
          invalidate();
          return false;
        }
	        break;
	        //ACTION_UP
	        case 1:
	        // Reads the scroller position only for logging.
	        if (this.controller != null){          
            this.controller.scroller.getCurrX();
            this.controller.scroller.getCurrY();
            BugReportLogger.logWarning("", "foucsPage vGetX = "+this.controller.scroller.getCurrX());
            BugReportLogger.logWarning("", "foucsPage vGetY = "+this.controller.scroller.getCurrY());
          }
	        
	        // Lifting ends a corner or box drag. A lift while selecting with neither active is
	        // consumed.
	        if (cropHandleActive) {
	          cropHandleActive = false;
	        } else if (cropDragging) {
	          cropDragging = false;
	        } else if (((SegPDFActivity) context).isSelecting) {
	          return false;
	        }
	        break;
	        //ACTION_MOVE
	        case 2:
            if (((SegPDFActivity) context).isSelecting) {
              if(this.activeHandle>0){
                try{
                BugReportLogger.logWarning("", "balID = "+activeHandle);
                // Each corner moves its two edges only while the box stays at least 70 px wide and
                // tall. The bottom corners also stay 80 px above the device height.
                switch(activeHandle){
                  case 1://左上
                    if(e_x<cropHandles[1].pointX-70){
                      cropHandles[0].pointX=e_x;
                      cropHandles[3].pointX=e_x;
                    }
                    if(e_y<cropHandles[3].pointY-70){
                      cropHandles[1].pointY=e_y;
                      cropHandles[0].pointY=e_y;
                    }
                    break;
                  case 2:// 右上
                    if(e_x>cropHandles[0].pointX+70){
                      cropHandles[2].pointX=e_x;
                      cropHandles[1].pointX=e_x;
                    }
                    if(e_y<cropHandles[2].pointY-70){
                      cropHandles[0].pointY=e_y;
                      cropHandles[1].pointY=e_y;
                    }
                    break;
                  case 3://右下
                    if(e_x>cropHandles[3].pointX+70){
                      cropHandles[1].pointX=e_x;
                      cropHandles[2].pointX=e_x;
                    }
                    if(e_y>cropHandles[1].pointY+70 && e_y < PDFBean.deviceHeight-80){
                      cropHandles[3].pointY=e_y;
                      cropHandles[2].pointY=e_y;
                    }
                    break;
                  case 4://左下
                    if(e_x<cropHandles[2].pointX-70){
                      cropHandles[0].pointX=e_x;
                      cropHandles[3].pointX=e_x;
                    }
                    if(e_y>cropHandles[0].pointY+70  && e_y < PDFBean.deviceHeight-80){
                      cropHandles[2].pointY=e_y;
                      cropHandles[3].pointY=e_y;
                    }
                    break;
                 }
               }catch(Exception e){
                 e.printStackTrace();
               }
              }
              // Recentres the box on the finger and keeps its size. Because cropWidth is negative,
              // left = x + cropWidth/2 lies left of x. The move is applied only if the new box
              // stays within the view and 80 px above the device bottom.
              if (cropDragging) {
                int top = e_y - (cropHeight / 2);
                if(top>0){
                  int left = e_x + (cropWidth / 2) ;
                  if(left>0){ 
                    int right = e_x - (cropWidth / 2);
                    if(right<w){
                        int bottom = e_y + (cropHeight / 2);
                        if(bottom<h && bottom<PDFBean.deviceHeight-80){
                             cropHandles[0].pointX = left;
                             cropHandles[1].pointX = right;
                             cropHandles[2].pointX = right;
                             cropHandles[3].pointX = left;
                             cropHandles[0].pointY = top;
                             cropHandles[1].pointY = top;
                             cropHandles[2].pointY = bottom;
                             cropHandles[3].pointY = bottom;
                        }
                    }
                  }
                }
              }
  
              // Size is recomputed after any change so the next press or drag starts from the
              // current box.
              cropWidth = cropHandles[0].pointX - cropHandles[1].pointX;
              cropHeight = cropHandles[3].pointY - cropHandles[0].pointY;
             
              invalidate();
          }

          // Selecting mode consumes the move even when no handle or drag is active.
          if (((SegPDFActivity) context).isSelecting){
            invalidate();
            return false;
          }
          BugReportLogger.logWarning("", "isOpenGallery = "+openGalleryFlag);
            break;
            
	    }
	    invalidate();
	    return true;
	  }
  
  /**
   * Called during each draw. While the scroller animates it requests another frame and updates the
   * page under the quarter point of the viewport.
   */
  @Override
  public void computeScroll() {
    if (controller == null)
      return;

    if (controller.scroller.computeScrollOffset()) {
      if (controller.callback != null)
        controller.callback.OnPDFInvalidate(true, "PDFView 197");
      
      // The page is tracked only once currentPage is set. The callback is used here without a null
      // check, so it must be set whenever a page is.
      if (controller.currentPage != null) {
        controller.currentPage = controller.findPageAt(controller.viewWidth / 4, controller.viewHeight / 4);
        controller.callback.OnPDFPosChanged(controller.currentPage);
      }
    }
  }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	  
	  BugReportLogger.logVerbose("dana", "dispatchTouchEvent");
	  return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	  return super.onTouchEvent(event);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The grey fill shows around pages that do not cover the view.
		canvas.drawColor(Color.LTGRAY);

		Bitmap bmp;
		
		try{
			if (this.controller != null) {
				controller.drawPages(canvas);
					
				// renderedWidth and renderedHeight are taken once, from the first drawn selection,
				// and fix the reference space for ink points.
				currentPage = controller.getSelection();
				if (currentPage != null) {
					if (renderedWidth == 0) {
						renderedWidth = currentPage.rect.left;
						renderedHeight = currentPage.rect.top;
					}
				}
			} else {
			  // Without a renderer, nothing is drawn until the bitmaps are marked ready, and the
			  // crop box is skipped too.
			  if (!bitmapReady)
			    return;
	        // Single layout: landscape fits by width or height as the activity's viewMode chooses,
	        // and portrait always fits by width.
	        if (this.layoutMode == 1) {
	          if (PDFBean.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	            SegPDFActivity act = (SegPDFActivity) this.context;

	            switch (act.viewMode) {
	              // Width fit
	              case 1:
	                bmp = bitmapLoader.loadScaledWidth(filePath, PDFBean.deviceWidth);
	                if (bmp != null) {
	                  // Centred horizontally. For example, a 1000 px bitmap on a 1920 px screen is
	                  // drawn at x 460.
	                  int x = (PDFBean.deviceWidth - bmp.getWidth()) / 2;
	                  canvas.drawBitmap(bmp, x, 0, null);
	                }
	                break;
	              // Height fit
	              case 2:
	              default:
	                bmp = bitmapLoader.loadScaledHeight(filePath, PDFBean.deviceHeight);
	                if (bmp != null) {
	                  int x = (PDFBean.deviceWidth - bmp.getWidth()) / 2;
	                  canvas.drawBitmap(bmp, x, 0, null);
	                }
	              break;
	            }
	          }
	          else if (PDFBean.orientation == Configuration.ORIENTATION_PORTRAIT) {
	            bmp = bitmapLoader.loadScaledWidth(filePath, PDFBean.deviceWidth);
	           
	            if (bmp != null){
	              BugReportLogger.logWarning("", "onDraw PDFBean.deviceHeight = "+PDFBean.deviceHeight);
	              BugReportLogger.logWarning("", "onDraw bitmap.getHeight() = "+bmp.getHeight());
	              // A page shorter than the screen is centred vertically; a taller one starts at
	              // the top and is clipped.
	              if(PDFBean.deviceHeight > bmp.getHeight() ){
	                int y = (PDFBean.deviceHeight - bmp.getHeight()) / 2;
	                canvas.drawBitmap(bmp, 0, y, null);
	              }else{
	                canvas.drawBitmap(bmp, 0, 0, null);
	              }
	            }
	          }
	        } else 
	        // Dual PDF View
	        {
	          if (PDFBean.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	            BugReportLogger.logInfo("thumb", "("+pageIndex+")" + " ORIENTATION_LANDSCAPE ");
	            BugReportLogger.logInfo("thumb", "("+pageIndex+")" + " PDFBean.deviceHeight =  " + PDFBean.deviceHeight);
	            BugReportLogger.logInfo("thumb", "("+pageIndex+")" + " PDFBean.deviceWidth =  " + PDFBean.deviceWidth);
	            Bitmap bmp1 = bitmapLoader.loadScaledHeight(filePath,
	                PDFBean.deviceHeight);
	            Bitmap bmp2 = bitmapLoader.loadScaledHeight(secondFilePath,
	                PDFBean.deviceHeight);

	            // When two height-fit pages would be wider than the screen, judged by twice the
	            // first page's width, both are reloaded at half the screen width and centred
	            // vertically.
	            if (PDFBean.deviceWidth < (bmp1.getWidth() * 2)) {
	              bmp1 = bitmapLoader.loadScaledWidth(filePath, PDFBean.deviceWidth / 2);
	              bmp2 = bitmapLoader.loadScaledWidth(secondFilePath, PDFBean.deviceWidth / 2);
	             

	              if ((bmp1 != null) && (bmp2 != null)) {
	                int x1 = 0;
	                int y1 = (PDFBean.deviceHeight - bmp1.getHeight()) / 2;

	                int x2 = bmp1.getWidth();
	                int y2 = (PDFBean.deviceHeight - bmp2.getHeight()) / 2;

	                canvas.drawBitmap(bmp1, x1, y1, null);
	                canvas.drawBitmap(bmp2, x2, y2, null);
	              }
	            } else if (bmp2 != null) {
	              int w = PDFBean.deviceWidth;
	              // Otherwise the pair is centred as a unit. For example, two 800 px pages on a
	              // 1920 px screen give padding 160, x1 160 and x2 960.
	              int padding = (w - bmp1.getWidth() - bmp2.getWidth()) / 2;

	              int x1 = padding;
	              int x2 = padding + bmp1.getWidth();

	              canvas.drawBitmap(bmp1, x1, 0, null);
	              canvas.drawBitmap(bmp2, x2, 0, null);
	            }

	            BugReportLogger.logInfo("thumb", "("+pageIndex+")" + " bmpHeight =  " + bmp1.getHeight());
	            BugReportLogger.logInfo("thumb", "("+pageIndex+")" + " bmpWeight =  " + bmp1.getWidth());
	          }
	          else if (PDFBean.orientation == Configuration.ORIENTATION_PORTRAIT) {
	            // Portrait pairs are always fitted to half the screen width each, side by side,
	            // and centred vertically.
	            Bitmap bmp1 = bitmapLoader.loadScaledWidth(filePath, PDFBean.deviceWidth / 2);
	            Bitmap bmp2 = bitmapLoader
	                .loadScaledWidth(secondFilePath, PDFBean.deviceWidth / 2);

	            if ((bmp1 != null) && (bmp2 != null)) {
	              int x1 = 0;
	              int y1 = (PDFBean.deviceHeight - bmp1.getHeight()) / 2;

	              int x2 = bmp1.getWidth();
	              int y2 = (PDFBean.deviceHeight - bmp2.getHeight()) / 2;

	              canvas.drawBitmap(bmp1, x1, y1, null);
	              canvas.drawBitmap(bmp2, x2, y2, null);
	            }
	          }
	        }
	      }
	      drawCropHandles(canvas);
	      BugReportLogger.logVerbose("PDFViewE", "(6)");
	      
	  } catch (OutOfMemoryError e) {
	      e.printStackTrace();
	      // On running out of memory both bitmap caches are emptied and a collection is requested.
	      // The current frame keeps whatever had been drawn.
	      BitmapCache.getInstance().clear();
	      BitmapMemoryCache.entries.clear();
	      Runtime.getRuntime().gc();
	      setOOM(true);
	  } catch (Exception e) {
	      e.printStackTrace();
	      BugReportLogger.logException("close", e);
	  }
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
	  super.onConfigurationChanged(newConfig);
	  BugReportLogger.logInfo("contoso", "SegPDFView onConfigurationChanged");
	  
	  // Any overlay window is removed on every configuration change, and the display metrics are
	  // refreshed before the early returns.
	  try {
	    if(overlayView!=null){
	      windowManager.removeView(overlayView);
	      overlayAdded = false;
	      overlayView = null;
	    }
	    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
	    
	    if(!pdfOpened)
	      return;
	    
	    if(this.controller == null){
	      return;
	    }
	    
	    // The reference size is retaken from the current selection, so strokes drawn after a
	    // rotation use the new size. Each stroke keeps its own defaultWidth and defaultHeight.
	    PageInfo pageInfo = this.controller.getSelection();
	    if(pageInfo!=null){
	          renderedWidth = pageInfo.rect.left;
	          renderedHeight = pageInfo.rect.top;
	          this.controller.screenWidth = this.displayMetrics.widthPixels;
	          invalidate();
	    }
      } catch (Exception e) {
       e.printStackTrace();
      }

	}
	
	/**
	 * Size changes are forwarded only once a renderer exists.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
	  super.onSizeChanged(w, h, oldw, oldh);
	  if(this.controller == null)
      return;
	  BugReportLogger.logVerbose("dana", "onSizeChanged  w = "+w+" h = "+h+" oldw = "+oldw+" oldh = "+oldh);
	  
	  this.controller.onSizeChanged(w, h);
	}
	
	/**
	 * Colour and width are remembered as the last pen values only when the eraser is not the
	 * current tool.
	 */
	public void setPaint(int color, int width) {
		paintColor = color;
		paintWidth = width;

		if (this.inkType != InkType.ERASER) {
			lastPaintColor = color;
			lastPaintWidth = width;
		}
	}

	/**
	 * The ink type is set first so that setPaint sees a non-eraser tool and records the restored
	 * colour and width.
	 */
	public void setLastInk() {
		setInkType(lastInkType);
		setPaint(lastPaintColor, lastPaintWidth);
	}
	
	public void setOpenGallery(boolean isOpen){
		openGalleryFlag = isOpen;
	}

	public void setNoteClick(boolean isOpen){
		noteClickEnabled = isOpen;
	}

	public void setPaintFoucs(boolean focus) {
		this.paintFocused = focus;
	}

	/**
	 * lastInkType is never set to the eraser, so setLastInk always returns to a drawing tool once
	 * one has been chosen.
	 */
	public void setInkType(InkType type) {
		this.inkType = type;
		
		if (type != InkType.ERASER)
			lastInkType = type;		
	}

	/**
	 * Configures a single-page layout and clears any second page; the rotation argument is kept in
	 * pageOffset.
	 */
	public void setSegPDF(PdfSegment model, String filename, int rotation,
			int pageIndex, int splitNo) {
		this.layoutMode = 1;
		this.firstSplitModel = model;
		this.secondSplitModel = null;
		this.splitNo = splitNo;
		this.filePath = filename;
		this.pageIndex = pageIndex;
		this.secondPageIndex = -1;
		this.pageOffset = rotation;
	}

	/**
	 * Configures a two-page layout; the rotation argument is kept in pageOffset and rotation2 in
	 * secondFileId.
	 */
	public void setDoublePDF(PdfSegment model, String filename, int rotation,
			int pageIndex, PdfSegment model2, String filename2, int rotation2,
			int pageIndex2, int splitNo, int splitNo2) {

		this.layoutMode = 2;
		this.firstSplitModel = model;
		this.secondSplitModel = model2;
		this.splitNo = splitNo;
		this.filePath = filename;
		this.pageIndex = pageIndex;
		this.secondPageIndex = pageIndex2;
		this.pageOffset = rotation;
		this.secondFileId = rotation2;
		this.secondFilePath = filename2;
	}

	/**
	 * Returns the lower of the two page indexes, ignoring the second when it is -1. For example, 7
	 * and 6 give 6.
	 */
	public int getPage() {
		if (this.secondPageIndex == -1)
			return pageIndex;
		else if (pageIndex < secondPageIndex)
			return pageIndex;
		else
			return secondPageIndex;
	}

	/**
	 * Entries equal to -1 are left out, so a single layout yields one index.
	 */
	public ArrayList<Integer> getPages() {
		ArrayList<Integer> pages = new ArrayList<Integer>();

		if (pageIndex != -1)
			pages.add(pageIndex);
		if (secondPageIndex != -1)
			pages.add(secondPageIndex);

		return pages;
	}

	public InkType getInkType() {
		return this.inkType;
	}

	/**
	 * Null segments are left out of the list.
	 */
	public ArrayList<PdfSegment> getSpileModels() {
		ArrayList<PdfSegment> models = new ArrayList<PdfSegment>();

		if (firstSplitModel != null)
			models.add(firstSplitModel);

		if (secondSplitModel != null)
			models.add(secondSplitModel);

		return models;
	}
	
	

	/**
	 * Returns -1 when no renderer is attached.
	 */
	public float getScale() {
		if((controller!=null))
			return (float)controller.zoomLevel;
		else
			return (float)-1;
	}
	
	public int getSpiltNo() {
		return splitNo;
	}

	/**
	 * The first segment is always added, even if null; the second is added only in layout 2.
	 */
	public ArrayList<PdfSegment> getViewsSpiltModel() {
		ArrayList<PdfSegment> models = new ArrayList<PdfSegment>();

		models.add(firstSplitModel);

		if (this.layoutMode == 2) {
			models.add(secondSplitModel);
		}

		return models;
	}

	/**** Crop preview ****/

	public final void drawCropHandles(Canvas canvas) {
	  // The last canvas drawn on is kept in drawCanvas; handles are drawn only while the activity
	  // is selecting.
	  drawCanvas = canvas;
	    // draws handles if crop is enabled
	    if (((SegPDFActivity) this.context).isSelecting) {
	      // The edges and handle bitmaps share a black paint at alpha 100, so the page shows
	      // through.
	      Paint paintHighlight = new Paint();
	      paintHighlight.setAntiAlias(true);
	      paintHighlight.setDither(true);

	      paintHighlight.setColor(Color.BLACK);
	      paintHighlight.setStyle(Paint.Style.FILL);
	      paintHighlight.setStrokeJoin(Paint.Join.ROUND);
	      paintHighlight.setStrokeWidth(5);
	      paintHighlight.setStrokeWidth(5);
	      paintHighlight.setAlpha(100);

	      drawCanvas.drawLine(cropHandles[0].pointX, cropHandles[0].pointY,
	          cropHandles[1].pointX, cropHandles[1].pointY, paintHighlight);
	      drawCanvas.drawLine(cropHandles[0].pointX, cropHandles[0].pointY,
	          cropHandles[3].pointX, cropHandles[3].pointY, paintHighlight);
	      drawCanvas.drawLine(cropHandles[3].pointX, cropHandles[3].pointY,
	          cropHandles[2].pointX, cropHandles[2].pointY, paintHighlight);
	      drawCanvas.drawLine(cropHandles[1].pointX, cropHandles[1].pointY,
	          cropHandles[2].pointX, cropHandles[2].pointY, paintHighlight);

	      // Each bitmap is offset so it sits inside its corner. The left and top sides shift by 5
	      // px and the right and bottom by bitmap width minus 4.
	      for (int t = 0; t < 4; t++) {
	        // For example, a 40 px bitmap gives an offset of 36, so a right-hand handle at x 400
	        // is drawn from x 364.
	        int offset = cropHandles[t].bitmap.getWidth() - 4;
	        switch (t) {
	          case 0:
	            drawCanvas.drawBitmap(cropHandles[t].bitmap,
	                cropHandles[t].pointX - 5, cropHandles[t].pointY
	                - 5, paintHighlight);
	            break;
	          case 1:
	            drawCanvas.drawBitmap(cropHandles[t].bitmap,
	                cropHandles[t].pointX - offset, cropHandles[t].pointY
	                - 5, paintHighlight);
	            break;
	          case 2:
	            drawCanvas.drawBitmap(cropHandles[t].bitmap,
	                cropHandles[t].pointX - offset, cropHandles[t].pointY
	                - offset, paintHighlight);
	            break;
	          case 3:
	            drawCanvas.drawBitmap(cropHandles[t].bitmap,
	                cropHandles[t].pointX - 5, cropHandles[t].pointY
	                - offset, paintHighlight);
	            break;
	        }
	      }
	    }
	  }

	public Canvas drawCanvas;

	/**
	 * Places a square box of side two thirds of w, centred at x = w and y = h - h/3. For example,
	 * w 300 and h 600 give corners at x 200 and 400 and y 300 and 500, with cropWidth -200 and
	 * cropHeight 200.
	 */
	public void setshareCrop(int w,int h){
	  try{
	    int cpWidth = w / 3 ;
	    int cpHeight = h /3 ;
	    cropHandles[0].pointX = (w - cpWidth); 
        cropHandles[0].pointY = (h - cpWidth-cpHeight);
        
        cropHandles[1].pointX = (cpWidth*2+(w - cpWidth));
        cropHandles[1].pointY = (h - cpWidth - cpHeight);
        
        cropHandles[2].pointX = (cpWidth*2+(w - cpWidth));
        cropHandles[2].pointY = (h + cpWidth-cpHeight);
        
        cropHandles[3].pointX = (w - cpWidth); 
        cropHandles[3].pointY = (h + cpWidth-cpHeight); 
        
        cropWidth = (cropHandles[0].pointX - cropHandles[1].pointX);
        cropHeight = (cropHandles[3].pointY - cropHandles[0].pointY);
    } catch(Exception e){
      e.printStackTrace();
    }
	}	
	
}
