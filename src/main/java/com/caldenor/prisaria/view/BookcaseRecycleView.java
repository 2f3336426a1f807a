/*
 * RecyclerViewEmptySupport subclass that keeps a background bitmap rendered from the
 * book_case_radius drawable, one bookshelf row tall. Row height comes from static constants scaled
 * from MainApp.instance.contentHeight when the class loads. setColumnBackground later re-renders
 * the bitmap at a height the caller gives and forces a redraw. dispatchDraw works out the row grid
 * from the current children, then hands drawing to the superclass.
 */
package com.caldenor.prisaria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.R;
import com.caldenor.view.RecyclerViewEmptySupport;

public class BookcaseRecycleView extends RecyclerViewEmptySupport {
	/**
	 * Evaluated once when the class loads, so MainApp.instance must already exist; e.g. a
	 * contentHeight of 200 gives (int) 206.0 = 206.
	 */
	public static final int bookHeight =(int) (1.03 * MainApp.instance.contentHeight);
	
	public static  final int bookHeightFirst =(int)(1.05* MainApp.instance.contentHeight);
	public Bitmap background;
	public Context mContext;

	/**
	 * Needs mContext, which every constructor sets through init; the new bitmap replaces the old
	 * one and invalidate() schedules a redraw.
	 */
	public void setColumnBackground(int columnHeight) {
		Drawable vectorDrawable = (mContext.getDrawable(R.drawable.book_case_radius));
		background = drawableToBitmap(vectorDrawable,columnHeight);
		invalidate();
	}

	public BookcaseRecycleView(Context context) {
		super(context);
		background = init(context);
	}

	public BookcaseRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		background = init(context);
	}

	public BookcaseRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		background = init(context);
	}

	private Bitmap init(Context context) {
		mContext = context;
		Drawable vectorDrawable = (context.getDrawable(R.drawable.book_case_radius));
        return drawableToBitmap(vectorDrawable);
	}
	/**
	 * 将drawable转化为bitmap
	 *
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Width is the drawable's intrinsic width, so a drawable without one (-1) makes
		// createBitmap throw; height is fixed at bookHeight and the drawable is stretched to fill
		// the whole canvas.
		Bitmap bitmap =
				Bitmap.createBitmap(
						drawable.getIntrinsicWidth(),
						bookHeight,
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0,0,canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	/**
	 * Same as the one-argument form but with the caller's height, such as the column height passed
	 * by setColumnBackground.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable,int height) {
		Bitmap bitmap =
				Bitmap.createBitmap(
						drawable.getIntrinsicWidth(),
						height,
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0,0,canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	@Override
	public void dispatchDraw(Canvas canvas) {
		int top = 0;
		int childCount = getChildCount();
		// Rows are counted from the first visible child's top, which goes negative once that child
		// is partly scrolled off.
		if (childCount > 0) {
			View childAt = getChildAt(0);
			top = childAt.getTop();
		}
		int bookHeight = BookcaseRecycleView.bookHeight;
		// The last child's real height overrides the static row height; with no children,
		// getChildAt(-1) returns null, so the constant stays.
		if (getChildAt(childCount-1) != null)
		{
			bookHeight = getChildAt(childCount-1).getHeight();
		}
		int bmpWidth=background.getWidth();
		int viewWidth=getWidth();
		int viewHeight=getHeight();
		for (int i = top ; i < viewHeight; i += bookHeight) {
			for (int j = 0 ; j < viewWidth; j += bmpWidth) {
			}
		}

		super.dispatchDraw(canvas);
	}

}
