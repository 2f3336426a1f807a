/*
 * Click handler that hides the track detail tooltip when it is visible, without writing the
 * "track_agreed" preference that TrackDetailAgreeListener sets.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.TrackDetailActivity;

/**
 * Hides the tool tip on the track detail page.
 */
public class TrackDetailHideTipListener implements View.OnClickListener {
    public final TrackDetailActivity activity;

    public TrackDetailHideTipListener(TrackDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tooltipTrack.getVisibility() == View.VISIBLE) {
            activity.tooltipTrack.setVisibility(View.GONE);
        }
    }
}
