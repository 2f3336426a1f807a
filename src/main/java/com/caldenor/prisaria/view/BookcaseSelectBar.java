/*
 * Empty RelativeLayout subclass; its constructor and onFinishInflate only call the superclass.
 */
package com.caldenor.prisaria.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class BookcaseSelectBar extends RelativeLayout{



	
	public BookcaseSelectBar(Context context) {
		super(context);
		
	}

	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
	}
	

}
