/*
 * Click handler that finishes the track detail activity, which closes that screen when the bound
 * close view is tapped.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.TrackDetailActivity;

public class DetailCloseListener implements View.OnClickListener {
    public final TrackDetailActivity detailActivity;

    public DetailCloseListener(TrackDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public void onClick(View v) {
        detailActivity.finish();
    }
}
