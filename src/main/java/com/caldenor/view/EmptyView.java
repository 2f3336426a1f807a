/*
 * Inflates the empty_view layout into itself and exposes its message text;
 * CommonStatusView.showEmptyMessage sets that text after adding a new instance to its frame.
 */
package com.caldenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenor.library.R;

/**
 * Shows a single message in tv_empty_msg. inflateLayout runs from each constructor, and from
 * onFinishInflate only if it has not run yet.
 */
public class EmptyView extends LinearLayout {

  public TextView messageView;

  public EmptyView(Context context) {
    super(context);
    inflateLayout();
  }

  public EmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateLayout();
  }

  public EmptyView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflateLayout();
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // The null check stops a view that already inflated in its constructor from inflating the
    // layout a second time.
    if (messageView == null) {
      inflateLayout();
    }
  }

  public final void inflateLayout() {
    View.inflate(getContext(), R.layout.empty_view, this);
    messageView = findViewById(R.id.tv_empty_msg);
    // Made visible regardless of the visibility set in the layout.
    messageView.setVisibility(VISIBLE);
  }

  public void setEmptyMessage(String emptyMessage) {
    // Depends on inflateLayout having found tv_empty_msg, which every constructor runs.
    messageView.setText(emptyMessage);
  }

}
