/*
 * Removes the current product from tracking, then posts the result handling to the UI thread,
 * where views may be changed. A result of "0" marks the activity untracked, swaps the menu icon
 * and label, and broadcasts the new status. Null or "1" opens the failure dialog, and other values
 * change nothing.
 */
package com.caldenor.prisaria;

import app.api.TrackApi;
import app.util.ToastUtils;

public class UntrackRunnable implements Runnable {
    public final TrackDetailActivity activity;

    public UntrackRunnable(TrackDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = TrackApi.getInstance().removeTrack(this.activity.productId);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null is handled like "1": both show the cancel-track failure dialog.
                if (result == null) {
                    TrackDetailActivity.showCancelTrackFailDialog(UntrackRunnable.this.activity);
                    return;
                }
                if (result.equals("0")) {
                    TrackDetailActivity activity = UntrackRunnable.this.activity;
                    ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.UnTrackSuccess), 5);
                    activity.tracked = false;
                    activity.trackMenuIcon.setImageResource(R.drawable.ic_unfollow_white);
                    UntrackRunnable.this.activity.trackMenuText.setText(R.string.Track);
                    // Broadcast after local state and menu are updated.
                    UntrackRunnable.this.activity.broadcastTrackStatus();
                } else if (result.equals("1")) {
                    TrackDetailActivity.showCancelTrackFailDialog(UntrackRunnable.this.activity);
                }
            }
        });
    }
}
