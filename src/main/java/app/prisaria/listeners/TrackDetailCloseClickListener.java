/*
 * View click listener that dismisses the activity's dialog when one is set; a null dialog makes
 * the click a no-op, and the clicked view is not examined.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.TrackDetailActivity;

/**
 * Dismisses the track detail dialog.
 */
public class TrackDetailCloseClickListener implements View.OnClickListener {
    private final TrackDetailActivity activity;

    public TrackDetailCloseClickListener(TrackDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
