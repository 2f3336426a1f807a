/*
 * Hides a price label once layout finishes, if the label does not fit beside a name label in their
 * shared RelativeLayout.
 */
package account;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GlobalLayoutTrimmer implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RelativeLayout layout;
    public final TextView priceView;
    public final TextView nameView;
    public final float minGap;

    public GlobalLayoutTrimmer(final RelativeLayout layout, final TextView priceView,
                               final TextView nameView, final float minGap) {
        this.layout = layout;
        this.priceView = priceView;
        this.nameView = nameView;
        this.minGap = minGap;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters itself first, so the check runs on one layout pass only. Example: layout,
        // price and name widths of 300, 100 and 195 leave 5, which with minGap 8 hides the price.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        final int rlWidth = layout.getWidth();
        final int priceWidth = priceView.getWidth();
        final int nameWidth = nameView.getWidth();
        if (rlWidth - priceWidth - nameWidth <= minGap) {
            priceView.setVisibility(View.GONE);
        }
    }
}
