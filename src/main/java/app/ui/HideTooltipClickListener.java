/*
 * Hides LbsMapFragment's tooltip layout on click without recording anything.
 */
package app.ui;

import android.view.View;

public class HideTooltipClickListener implements View.OnClickListener {

    public final LbsMapFragment owner;

    public HideTooltipClickListener(LbsMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Only a VISIBLE tooltip is changed; INVISIBLE or GONE are left as they are.
        if (owner.tooltipLayout.getVisibility() == View.VISIBLE) {
            owner.tooltipLayout.setVisibility(View.GONE);
        }
    }
}
