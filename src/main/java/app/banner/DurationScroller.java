/*
 * Both startScroll overloads pass the duration field to Scroller, so changing that public field,
 * 2000 ms by default, changes the length of every later scroll.
 */
package app.banner;

import android.content.Context;
import android.widget.Scroller;

// Ignores the requested duration and always scrolls over a fixed time
public class DurationScroller extends Scroller {
    public int duration = 2000;

    public DurationScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The parameter shares the field's name, so this.duration is needed to reach the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
