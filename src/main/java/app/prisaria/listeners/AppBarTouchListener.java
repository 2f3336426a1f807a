/*
 * Snaps the detail screen's app bar fully open or fully closed when a touch ends or is cancelled,
 * choosing by how far the bar has scrolled up.
 */
package app.prisaria.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.TrackDetailActivity;

public class AppBarTouchListener implements View.OnTouchListener {
    public final TrackDetailActivity detailActivity;

    public AppBarTouchListener(TrackDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
            // A top at zero or above -MainApp.dp(22) expands the bar; any top further up collapses
            // it.
            if(detailActivity.appBar.getTop() < -MainApp.dp(22)){
                detailActivity.appBar.setExpanded(false);
            } else {
                detailActivity.appBar.setExpanded(true);
            }
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still sees
        // it.
        return false;
    }
}
