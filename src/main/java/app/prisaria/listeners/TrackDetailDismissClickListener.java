/*
 * Dismisses the activity's dialog on any view click, after checking the field for null so a click
 * with no dialog set does nothing.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.TrackDetailActivity;

/**
 * Dismisses the track detail dialog.
 */
public class TrackDetailDismissClickListener implements View.OnClickListener {
    private final TrackDetailActivity activity;

    public TrackDetailDismissClickListener(TrackDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
