/*
 * A GridView that, when its layout height is WRAP_CONTENT, measures against a very large AT_MOST
 * height so it can take the height of all its rows; any other height is measured as given.
 */
package com.caldenor.prisaria;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class HeightGridView extends GridView {

	public HeightGridView(Context context) {
		super(context);
	}

	public HeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = heightMeasureSpec;
		
		ViewGroup.LayoutParams param = getLayoutParams();
		// Integer.MAX_VALUE >> 2 is used because a MeasureSpec keeps its mode in the top two bits,
		// which leaves 30 bits for the size.
		if(param.height == ViewGroup.LayoutParams.WRAP_CONTENT){
			//WRAP_CONTENT
			expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		}
		
		
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
