/*
 * View click listener for the track detail screen: a non-null dialog field is dismissed, a null
 * one leaves the click with no effect.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.TrackDetailActivity;

/**
 * Dismisses the track detail dialog.
 */
public class TrackDetailHideClickListener implements View.OnClickListener {
    private final TrackDetailActivity activity;

    public TrackDetailHideClickListener(TrackDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
