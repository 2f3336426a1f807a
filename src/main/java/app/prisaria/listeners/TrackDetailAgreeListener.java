/*
 * Click handler that hides the track tooltip if it is visible and records agreement by setting
 * "track_agreed" to true in the "tooltips" preferences of the shared app context.
 */
package app.prisaria.listeners;

import android.view.View;
import android.content.Context;

import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.TrackDetailActivity;

/**
 * Hides the tool tip and persists the agreed state.
 */
public class TrackDetailAgreeListener implements View.OnClickListener {
    public final TrackDetailActivity activity;

    public TrackDetailAgreeListener(TrackDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tooltipTrack.getVisibility() == View.VISIBLE) {
            activity.tooltipTrack.setVisibility(View.GONE);
        }
        // The flag is written even if the tooltip was already hidden, and apply saves it
        // asynchronously.
        CommonBean.getContext()
                .getSharedPreferences("tooltips", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("track_agreed", true)
                .apply();
    }
}
