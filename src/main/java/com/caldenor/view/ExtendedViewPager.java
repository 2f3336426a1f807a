/*
 * ViewPager whose swiping can be switched off, and which asks JPGView pages directly whether they
 * can scroll so that such a page can keep a horizontal drag before the pager takes it.
 */
package com.caldenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.caldenor.quadero.view.JPGView;

public class ExtendedViewPager extends ViewPager {

  public boolean pagingEnabled = true;

  public ExtendedViewPager(Context context) {
    super(context);
  }

  public ExtendedViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Lets a JPGView child decide whether it can still scroll horizontally.
   */
  @Override
  public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    if (v instanceof JPGView) {
      // dx is negated because ViewPager passes the drag delta, which points the opposite way to
      // canScrollHorizontally's direction; checkV and the coordinates are not used for a JPGView.
      return ((JPGView) v).canScrollHorizontally(-dx);

    } else {
      return super.canScroll(v, checkV, dx, x, y);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // When paging is off, returning false from both touch handlers passes events to the children
    // and stops page swipes.
    if (pagingEnabled) {
      return super.onInterceptTouchEvent(ev);
    } else {
      return false;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (pagingEnabled) {
      return super.onTouchEvent(ev);
    } else {
      return false;
    }
  }

  /**
   * Set true/false to enable/disable horizontal scrolling
   */
  public void setPagingEnabled(boolean enabled) {
    pagingEnabled = enabled;
  }

}
