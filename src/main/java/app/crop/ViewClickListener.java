/*
 * One click listener class for two targets, picked by the constructor used: kind 0 hides a tooltip
 * view, and kind 1 runs a reader ad view's click callback if one is set.
 */
package app.crop;

import android.view.View;

import com.caldenor.view.NormalTooltipPopupView;
import com.caldenor.view.ReaderAdxView;

public final class ViewClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 is handled as the ad view, and target is cast by kind, so kind and
        // target type must pair as the constructors set them.
        switch (this.kind) {
            case 0:
                NormalTooltipPopupView tooltipView = (NormalTooltipPopupView) this.target;
                tooltipView.setVisibility(View.GONE);
                break;

            default:
                ReaderAdxView adxView = (ReaderAdxView) this.target;
                if (adxView.getMClickCallBack() != null) {
                    adxView.getMClickCallBack().invoke();
                }
        }
    }

    public ViewClickListener(final NormalTooltipPopupView normalTooltipPopupView) {
        kind = 0;
        target = normalTooltipPopupView;
    }

    public ViewClickListener(ReaderAdxView target) {
        kind = 1;
        this.target = target;
    }
}
