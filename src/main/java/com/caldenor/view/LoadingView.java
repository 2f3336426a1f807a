/*
 * Inflates the loading_view layout into itself from every constructor and adds no behaviour;
 * CommonStatusView shows it first, and shows it again when reload is clicked in showUnconnected.
 */
package com.caldenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.caldenor.library.R;

public class LoadingView extends RelativeLayout {

  public LoadingView(Context context) {
    super(context);
    inflateLayout();
  }

  public LoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateLayout();
  }

  public LoadingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflateLayout();
  }

  @Override
  public void onFinishInflate() {
    // Unlike EmptyView, this does not inflate here, because every constructor already has.
    super.onFinishInflate();
  }

  public final void inflateLayout() {
    View.inflate(getContext(), R.layout.loading_view, this);
  }

}
