/*
 * ScrollView that fades a chosen view in as the content scrolls, mapping the scroll offset onto
 * that view's alpha from 0 to 1. The fade distance is set directly or, when a covered view is
 * given, recomputed on every measure from that view's height.
 */
package com.caldenor.prisaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PubuFadingScrollView extends ScrollView {
	private View fadingView;//顶部需要渐变的View，如果需要改渐变的是标题栏，就传ActionBar
	private int fadingHeight = 0;//改渐变的高度
	
	private View coveredViewHeight;//底部在note上面的view的height
	
	
	public PubuFadingScrollView(Context context) {
		super(context);
		
	}

	public PubuFadingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public PubuFadingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(coveredViewHeight != null){//当滚动到该位置时就不能再改变透明度了
			// Overrides any distance from setFadingDistance and needs fadingView set; e.g. a
			// covered view of 900 and a fading view of 100 give 900*2/3-100 = 500.
			fadingHeight = coveredViewHeight.getMeasuredHeight() * 2/3 - fadingView.getMeasuredHeight();
		}
	}
	
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int scrollY = t;
		// Offsets up to 30 count as 0 and offsets past fadingHeight clamp to it; with fadingHeight
		// 500, scrollY 20 gives alpha 0, 250 gives 0.5 and 800 gives 1.
		float height = (float)(scrollY > fadingHeight ? fadingHeight : scrollY <= 30 ? 0 : scrollY);
		// Float division, so a fadingHeight of 0 gives NaN or infinity rather than an exception.
		float alpha = height / fadingHeight;
		updateActionBarAlpha(alpha);
	}
	
	public void updateActionBarAlpha(float value){
		// The exception for a missing fading view is only printed, so scrolling without one does
		// not crash.
		try {
			setActionBarAlpha(value);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	public void setActionBarAlpha(float alpha) throws Exception{
		if (fadingView == null) {
			throw new Exception("fadingView is null...");
		}
		fadingView.setAlpha(alpha);
	}
	/**
	 * 设置需要改渐变的View
	 * @param fadingView
	 */
	public void setFadingView(View fadingView){
		this.fadingView = fadingView;
	}

	/**
	 * 设置需要改渐变的高度,从该位置开始渐变到不透明
	 * @param dimens
	 */
	public void setFadingDistance(int dimens){
		this.fadingHeight = dimens;
	}
	/**
	 * 设置底部在note上方的view高度
	 * @param view
	 */
	public void setCoveredViewHeight(View view){
		this.coveredViewHeight = view;
	}
	
}
