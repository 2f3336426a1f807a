package com.caldenor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caldenor.library.R;

import app.crop.LoadingClickListener;

import app.callback.Callback;

/**
 * Hosts exactly one status child at a time (loading, empty or unconnected) inside contentFrame. It
 * starts in the loading state. setupViews runs from each constructor, and from onFinishInflate
 * only if it has not run yet.
 */
public class CommonStatusView extends RelativeLayout {

  public FrameLayout contentFrame; // for inflate view

  // loading view
  public LoadingView loadingView;

  // unconnect view
  public UnconnectView unconnectView;

  public CommonStatusView(Context context) {
    super(context);
    setupViews();
  }

  /**
   * Type 1 removes only the loading view and leaves any other child in place. Type 2 shows the
   * empty message, and type 3 shows the unconnected view with a reload listener. Any other type
   * leaves the content unchanged. Unlike showUnconnected, type 3 sets no white background.
   */
  public void showStatus(int type, String msg, Callback reloadCallBack) {
    switch (type) {
      case 1:
        contentFrame.removeView(loadingView);
        break;
      case 2:
        showEmptyMessage(msg);
        break;
      case 3:
        contentFrame.removeAllViews();
        unconnectView = new UnconnectView(getContext());
        unconnectView.setReloadListener(new LoadingClickListener(this, reloadCallBack::invoke));
        contentFrame.addView(unconnectView);
        break;
      default:
        // do nothing
    }
  }

  public CommonStatusView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupViews();
  }

  public CommonStatusView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupViews();
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    if (contentFrame == null) {
      setupViews();
    }
  }

  /**
   * normal_status_view must contain fl_inflate_view, or the removeAllViews call below throws.
   */
  public void setupViews() {
    View.inflate(getContext(), R.layout.normal_status_view, this);
    contentFrame = findViewById(R.id.fl_inflate_view);
    loadingView = new LoadingView(getContext());
    EmptyView emptyView = new EmptyView(getContext());
    // by default we start out in a loading state
    contentFrame.removeAllViews();
    contentFrame.addView(loadingView);
  }

  /**
   * Shows an empty message.
   *
   * @param emptyMessage the empty message.
   * @return returns true if the empty view was shown.
   */
  public boolean showEmptyMessage(String emptyMessage) {
    // Clearing first keeps a single status child in the frame.
    contentFrame.removeAllViews();
    EmptyView emptyView = new EmptyView(getContext());
    contentFrame.addView(emptyView);
    emptyView.setEmptyMessage(emptyMessage);
    // show the empty view
    return true;
  }

  /**
   * reloadCallback must not be null: the click handler invokes it with no check.
   */
  public void showUnconnected(final Callback reloadCallback) {
    contentFrame.removeAllViews();
    unconnectView = new UnconnectView(getContext());
    unconnectView.setBackgroundColor(Color.WHITE);
    unconnectView.setReloadListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        contentFrame.removeAllViews();
        if (loadingView == null) {
          loadingView = new LoadingView(unconnectView.getContext());
        }
        // removeAllViews has just detached loadingView, so it can be added again; a view may have
        // only one parent.
        contentFrame.addView(loadingView);
        // The loading view goes up before the callback runs, so the callback can later replace it
        // through showStatus or showEmptyMessage.
        reloadCallback.invoke();
      }
    });
    contentFrame.addView(unconnectView);
  }
}
