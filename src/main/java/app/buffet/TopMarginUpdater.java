/*
 * Layout-change listener that, after each layout of the view it is registered on, copies that
 * view's current height into the top margin of one RelativeLayout parameter object held from
 * construction.
 */
package app.buffet;

import android.view.View;
import android.widget.RelativeLayout;

import app.text3.Checks;

public final class TopMarginUpdater implements View.OnLayoutChangeListener {
    public final RelativeLayout.LayoutParams layoutParams;

    public TopMarginUpdater(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        RelativeLayout.LayoutParams params = this.layoutParams;
        Checks.requireNonNullParameter(params, "$layoutParams");
        // Only the field is set, and no new layout is requested here, so the margin takes effect
        // at the next layout that uses these params.
        params.topMargin = view.getHeight();
    }
}
