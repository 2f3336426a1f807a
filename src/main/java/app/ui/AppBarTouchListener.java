package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.caldenor.prisaria.MainApp;

public class AppBarTouchListener implements View.OnTouchListener {
    public final MainFragment holder2;

    public AppBarTouchListener(MainFragment holder2) {
        this.holder2 = holder2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On release or cancel, the app bar snaps collapsed if it is scrolled more than 22dp up,
        // otherwise expanded.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (holder2.appBar.getTop() < (-MainApp.dp(22))) {
                holder2.appBar.setExpanded(false);
            } else {
                holder2.appBar.setExpanded(true);
            }
        }
        // Returns false so the event still reaches the view's own handling.
        return false;
    }
}
