/*
 * Makes smoothScrollToPosition on a linear list use a scroller whose time per step is capped, so
 * long jumps finish almost at once.
 */
package com.caldenor.quadero.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class FastScrollLinearLayoutManager extends LinearLayoutManager {
    public FastScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        /**
         * A simple LinearSmoothScroller helper class that will override several default
         * implementations in {@link LinearSmoothScroller}, and instructs it to
         * make smooth scrolling really fast.
         */
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override public PointF computeScrollVectorForPosition(int targetPosition) {
                return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            // Gives 25 ms per inch of screen; at 400 dpi that is 0.0625 ms per pixel.
            @Override public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 25f / (float) displayMetrics.densityDpi;
            }

            // Any distance above 1 pixel is timed as 1 pixel, so each step takes the base time for
            // one pixel whatever its length; distances of 1 or less, including negative ones, pass
            // through unchanged.
            @Override public int calculateTimeForScrolling(int dx) {
                int DURATION = 1;
                return super.calculateTimeForScrolling(dx > DURATION ? DURATION : dx);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
