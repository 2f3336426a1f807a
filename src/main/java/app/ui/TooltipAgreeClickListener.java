/*
 * Hides LbsMapFragment's tooltip and records the user's agreement by setting mapreader_agreed to
 * true in the tooltips preferences.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public class TooltipAgreeClickListener implements View.OnClickListener {

    public final LbsMapFragment owner;

    public TooltipAgreeClickListener(LbsMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.tooltipLayout.getVisibility() == View.VISIBLE) {
            owner.tooltipLayout.setVisibility(View.GONE);
        }
        // With no context the tooltip is still hidden, but the agreement is not saved.
        if (owner.getContext() != null) {
            SharedPreferences preferences = owner.getContext().getSharedPreferences("tooltips", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("mapreader_agreed", true).apply();
        }
    }
}
