/*
 * Snaps the fragment's app bar fully open or fully closed when a touch gesture ends, depending on
 * how far the bar has scrolled up.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.caldenor.prisaria.MainApp;

public class AppBarTouchListener implements View.OnTouchListener {
    public final MainFragment fragment;

    public AppBarTouchListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // getTop() goes negative as the bar scrolls up. Past 22 dp it collapses, so a top of
            // -30 dp collapses and -10 dp expands.
            if (fragment.appBar.getTop() < (-MainApp.dp(22))) {
                fragment.appBar.setExpanded(false);
            } else {
                fragment.appBar.setExpanded(true);
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still handles
        // scrolling.
        return false;
    }
}
