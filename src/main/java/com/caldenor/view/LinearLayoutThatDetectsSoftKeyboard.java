/*
 * On every measure pass, reports whether the soft keyboard looks open by comparing the height this
 * layout is offered with the display height minus the status bar. No earlier state is kept, so the
 * listener can receive the same value many times. The context must be an Activity, or the cast
 * throws.
 */
package com.caldenor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {

  public SoftKeyboardListener listener;

  public interface SoftKeyboardListener {

    void onKeyboardVisibilityChanged(boolean keyboardVisible);
  }

  public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
    final Activity activity = (Activity) getContext();
    final Rect rect = new Rect();
    final Window decorWindow = activity.getWindow();
    final View decorView = decorWindow.getDecorView();
    decorView.getWindowVisibleDisplayFrame(rect);
    // rect.top of the visible frame is taken as the status bar height: for a 1920 px display with
    // top 72, screenHeight is 1848, and a proposed height of 1100 gives a difference of 748, read
    // as keyboard open.
    final int statusBarHeight = rect.top;
    final int screenHeight =
        activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
    final int difference = screenHeight - proposedHeight;

    if (listener != null) {
      // a gap above 128 px is taken as an open keyboard
      listener.onKeyboardVisibilityChanged(
          (difference > 128));
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setListener(SoftKeyboardListener listener) {
    this.listener = listener;
  }
}
