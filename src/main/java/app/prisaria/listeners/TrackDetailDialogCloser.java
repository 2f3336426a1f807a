/*
 * Click handler that closes the track detail activity's dialog if the field holds one, and does
 * nothing when it is null, whatever view was clicked.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.TrackDetailActivity;

/**
 * Dismisses the track detail dialog.
 */
public class TrackDetailDialogCloser implements View.OnClickListener {
    private final TrackDetailActivity activity;

    public TrackDetailDialogCloser(TrackDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
