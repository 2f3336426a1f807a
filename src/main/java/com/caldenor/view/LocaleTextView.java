/*
 * TextView that can shrink its text to fit its width.
 */
package com.caldenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class LocaleTextView extends TextView {

  public LocaleTextView(Context context) {
    super(context);
  }

  public LocaleTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LocaleTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private int getAvailableWidth() {
    return getWidth() - getPaddingLeft() - getPaddingRight();
  }

  public void setSmallTextSizeWithOverFlowed() {
    // Lowers the size by 1 sp per pass while the text is wider than the width inside the padding,
    // and stops at 19 sp or below; 22 sp text stops at 19 sp even if it still overflows. Before
    // layout, getWidth is 0, so any non-empty text shrinks to that floor.
    while (getPaint().measureText(getText().toString()) > getAvailableWidth()) {
      if (getContext() == null) {
        return;
      }
      Context context = getContext();
      float pixels = getTextSize();
      float textSizeSp = pixels / context.getResources().getDisplayMetrics().scaledDensity;
      if(textSizeSp <= 19) {
        return;
      }
      setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp - 1);
    }
  }
}
