/*
 * Turns raw touch events into a scroll target and a zoom factor, keeping the gesture state in
 * public fields that depend on one status value. While status is 0 or 1, handleTouch first offers
 * each event to gestureDetector, and only events it leaves unconsumed reach the drag logic. A
 * press records the scroller position and touch point and sets status 1. Each move then sets the
 * scroller's final position to the held scroll plus the finger's displacement, pinned on locked
 * axes and clamped to the content size. While status is 2, the ratio of finger spread to
 * startDistance scales startZoom, capped at 4, and a release returns status to 0; status 3 only
 * records coordinates.
 */
package pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import app.util.BugReportLogger;

import java.util.ArrayList;

// PDF 页面的触摸手势、拖动与缩放控制
public class PdfView{
	
	//==================View绘图控制属性=================
	public int					status;					// 当前状态
	public int					lock;	    		// 手势锁定（1/3:锁定横向;2/3:锁定纵向;5:不可缩放）
	public float				holdX, holdY;		// 最近点击的坐标	（PDFView）
	public float				holdScrollX, holdScrollY;	// 保持的滚动值（PDFView）
	public float				moveX, moveY;		// 最近移动的坐标（PDFView）
	public double				startDistance;		// 多点缩放开始的起始距离（PDFView）
	public double				startZoom;			// 缩放开始的时候的缩放，从这个缩放开初计算
	/**
	 * handleTouch never sets this above 4, and no lower bound is applied here.
	 */
	public double				zoom;				// 缩放值（PDFView）
	public Bitmap				cacheBitmap;		// 内容Bitmap
	/**
	 * Upper bounds for the scroll target: handleTouch clamps x to 0..contentWidth and y to
	 * 0..contentHeight.
	 */
	public int					contentWidth, contentHeight;	//当前内容尺寸(相对)
	
	public Scroller			scroller = null;

	//==================构造参数=========================
	public PdfView(Context context, ArrayList<String> filelist, PdfListener callback){
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		new ArrayList<>();
		// The field initializer for gestureDetector runs before this body, so the detector built
		// here is the one handleTouch uses.
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context,new GestureListener());
	}
	
	//==================生命周期/运行状态================
	public void reset(){
	    // Nulling after recycle lets a second reset skip the bitmap instead of recycling it twice.
	    if (cacheBitmap != null){
	    	cacheBitmap.recycle();
	    	cacheBitmap = null;
	    }
	}
	
	//============================手势识别处理===================
    public GestureDetector		gestureDetector = null;
	/**
	 * Most handlers return false, so GestureDetector.onTouchEvent reports those events as
	 * unconsumed and handleTouch's own switch processes them.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {  
        
	    @Override  
	    public boolean onDoubleTap(MotionEvent e) { 
	        return false;
		}
	
	    @Override  
	    public boolean onSingleTapUp(MotionEvent e) {
	    	int x=(int)e.getX();
		    int y=(int)e.getY();
		    throw new NullPointerException();
	    }
	    
	    @Override  
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    	return false;
	    }  
	    
	    @Override  
	    public void onLongPress(MotionEvent e) {
	    }   
	      
	    @Override  
	    public boolean onDown(MotionEvent e) { 
	    	return false;
	    }   
	    
	    public void onShowPress(MotionEvent e) {
	    }   
	    
	    
	    @Override  
	    public boolean onSingleTapConfirmed(MotionEvent e) { 
	        return false;
	    }   
	    
	    @Override
	    public boolean onDoubleTapEvent(MotionEvent e) {
			BugReportLogger.logInfo("double", "onDoubleTapEvent"+"  m_status =  "+status+" m_lock "+lock);
			return false;
		}
	    
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {  
	    	BugReportLogger.logInfo("double", "onFling"+"  m_status =  "+status+" m_lock "+lock);
			// Only a drag (status 1) that isn't locked on both axes (lock 3) enters this branch.
			if (status == 1 && lock != 3){
			    int xx = (int) (e2.getX()-e1.getX());
			    int yy = (int) (e2.getY()-e1.getY());
			    BugReportLogger.logInfo("double", "onFling"+"  false");
			}
			
			return false;
	    }

	}

	/**
	 * Every path that returns gives true, so the view keeps receiving the rest of each gesture.
	 */
	public boolean handleTouch(MotionEvent event) {
		if(status == 0 || status == 1){
			// An event the detector consumes skips the switch and falls through to the final
			// return.
			if (!gestureDetector.onTouchEvent(event)){
				BugReportLogger.logVerbose("PDFView", "motionNormal ActionMasked = "+event.getActionMasked());
				BugReportLogger.logVerbose("PDFView", "motionNormal CurrX = "+scroller.getCurrX() +" CurrY = "+scroller.getCurrY());
				BugReportLogger.logVerbose("PDFView", "motionNormal getStartX = "+scroller.getStartX() +" getStartY = "+scroller.getStartY());
				
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:    	//第一根手指接触屏幕
						// A drag starts only from idle; forceFinished halts any running scroll so
						// getCurrX/Y give the position where it stopped.
						if (status == 0){
							scroller.forceFinished(true);
							holdScrollX = scroller.getCurrX();
							holdScrollY = scroller.getCurrY();
							holdX = event.getX();
							holdY = event.getY();
							status=1;
						}
						return true;
					case MotionEvent.ACTION_MOVE:    	//有手指在屏幕上移动，该事件会被不断触发
						if (status != 1)
						{
							return true;
						}
						moveX = event.getX();
						moveY = event.getY();
						// Content follows the finger: holdScrollX 100, holdX 300 and moveX 250
						// give x = 150, so dragging left by 50 scrolls right by 50.
						int x = (int) (holdScrollX + holdX - moveX);
						int y = (int) (holdScrollY + holdY - moveY);
						// Lock 1 or 3 pins x to the scroll value at press, and 2 or 3 pins y, so 3
						// freezes both axes.
						if (lock == 1 || lock == 3)
							x = (int) holdScrollX;
						if (lock == 2 || lock == 3)
							y = (int) holdScrollY;
						// The clamp runs after the lock, so even a pinned axis stays in range;
						// with contentWidth 800, x 900 becomes 800.
						if (x > contentWidth)  x = contentWidth;
						if (x < 0)  x = 0;
						if (y > contentHeight) y = contentHeight;
						if (y < 0)  y = 0;


						BugReportLogger.logVerbose("PDFView", "m_holdsx = "+holdScrollX+ "  m_holdsy = "+holdScrollY);
						BugReportLogger.logVerbose("PDFView", "m_holdx = "+holdX+"  m_holdy = "+holdY);
						BugReportLogger.logVerbose("PDFView", "m_movex = "+moveX+"m_movey = "+moveY);
						BugReportLogger.logVerbose("PDFView", "x = "+x+"  y = "+y);
						
						// setFinalX/Y change the scroller's target, not its current value;
						// getCurrX changes only when the scroller is advanced with
						// computeScrollOffset.
						scroller.setFinalX(x);
						scroller.setFinalY(y);
						
						BugReportLogger.logVerbose("PDFView", "FinalX " 	+ "\t= "
								+ scroller.getFinalX() + "  FinalY= " + scroller.getFinalY());
						return true;						
					case MotionEvent.ACTION_POINTER_DOWN:
						// Pinch setup needs exactly two pointers, an active drag (status 1), and a
						// lock other than 5, which disables zoom.
						if (event.getPointerCount() != 2 || status != 1 || lock == 5){
							return true;
						}
						scroller.forceFinished(true);
						// holdX/Y become the fingers' midpoint and startDistance their separation;
						// fingers at (100,200) and (300,200) give midpoint (200,200) and distance
						// 200, with startZoom as the base factor.
						holdX = (event.getX(0)+event.getX(1))/2;
						holdY = (event.getY(0)+event.getY(1))/2;
						float x1 = event.getX(0) - event.getX(1);
						float y11 = event.getY(0) - event.getY(1);
						BugReportLogger.logVerbose("PDFView", "m_holdx = "+holdX+" m_holdy = "+holdY);
						startDistance = Math.sqrt(x1 * x1 + y11 * y11);
						startZoom=zoom;
						throw new NullPointerException();
					case MotionEvent.ACTION_UP:     	
					case MotionEvent.ACTION_CANCEL:
						// The release position goes through the same formula, lock and clamp as
						// ACTION_MOVE, so the lift point sets the final target.
						if (status != 1){
							return true;
						}
						moveX = event.getX();
						moveY = event.getY();
						
						x = (int) (holdScrollX + holdX - moveX);
						 y = (int) (holdScrollY + holdY - moveY);
						 
						 if (lock == 1 || lock == 3)
							x = (int) holdScrollX;
						
						if (lock == 2 || lock == 3)
							y = (int) holdScrollY;
						
						if (x > contentWidth)  x = contentWidth;
						if (x < 0)  x = 0;
						if (y > contentHeight) y = contentHeight;
						if (y < 0)  y = 0;
						
						scroller.setFinalX(x);
						scroller.setFinalY(y);
						int centerX = contentWidth / 2;
						int centerY = contentHeight / 2;
						throw new NullPointerException();
					default:
						return true;
				}
			}
		}
		else if(status == 2){
			// Lock 5 ignores every event in zoom mode, so zoom stays unchanged.
			if (lock == 5)
				return true;
			
			BugReportLogger.logVerbose("PDFView", "motionZoom ActionMasked = "+event.getActionMasked());
			event.getAction();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE: {
				if (status != 2)
					return true;
				float x1 = event.getX(0) - event.getX(1);
				float y1 = event.getY(0) - event.getY(1);
				double distance = Math.sqrt(x1 * x1 + y1*y1);
				
				// Zoom scales with the spread relative to the start: startZoom 1, startDistance
				// 200 and distance 300 give 1.5.
				double newZoom = startZoom*distance/startDistance;
				double ratio = zoom / newZoom;
				// Ratios from 0.999 to 1.0001 leave zoom untouched, so tiny jitter in the spread
				// does nothing.
				if (ratio <= 1.0001 && ratio >= 0.999)
					return true;
				zoom = newZoom > 4 ? 4 : newZoom;
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP: {
				if (status != 2)
					return true;
				
				// Status drops to 0 first, ending the pinch; this event's two pointers still
				// supply the last distance.
				status = 0;
				float x1 = event.getX(0) - event.getX(1);
				float y1 = event.getY(0) - event.getY(1);
				
				double distance = Math.sqrt(x1 * x1 + y1 * y1);
				double newZoom = startZoom * distance / startDistance;
				
				if (newZoom > 4)
					newZoom = 4;
				
				// The same band as ACTION_MOVE applies: the final value is taken only when it
				// differs from the current zoom by more than the band.
				double ratio = zoom / newZoom;
				if (ratio > 1.0001 || ratio < 0.999)
					zoom = newZoom;
				return true;
			}
			default:
				return true;
			}
		}
		else if(status == 3) {					//仅记录触摸坐标
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						holdX = event.getX();
						holdY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						moveX = event.getX();
						moveY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						moveX = event.getX();
						moveY = event.getY();
						break;
				}
		}
		return true;
	}
	
	
	/**
	 * Does nothing in this class; ThumbnailView overrides it to allocate cacheBitmap.
	 */
	public void resizeCache(int width, int height) {
	}
	
}
