package app.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Switches pager pages on horizontal swipes of at least 100 px, stopping the
 * auto-scroll task on the old page and posting it again on the new one.
 */
public class PagerSwipeListener implements View.OnTouchListener {
    public final MainFragment owner;
    public float downX;
    public PagerSwipeListener(MainFragment main) {
        this.owner = main;
        downX = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // downX marks where the gesture started. ACTION_UP measures the swipe against it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int pos = owner.bannerPager.getCurrentItem();
            // Moves shorter than 100 px are not swipes. Returning false leaves the touch to the
            // pager.
            if (Math.abs(event.getX() - downX) < 100) {
                return false;
            }
            // With at least 100 px moved, this branch means dx <= -100, a leftward swipe to the
            // next page.
            if (event.getX() - downX < 100) {
                // The auto-scroll task is removed from the old page and reposted after 200 ms on
                // the new one. This happens only when enabled and the index is inside pageViews.
                if (owner.bannerImageViews.size() > owner.bannerIndex && owner.isEinkScreen) {
                    owner.bannerImageViews.get(owner.bannerIndex).removeCallbacks(owner.bannerRevealRunnable);
                }
                // Wraps at the last item: pos becomes 0, so the target is item 1, not 0. For
                // example, with a count of 5 and pos 4, the pager goes to item 1.
                if (pos >= owner.bannerPager.getAdapter().getCount()-1) {
                    pos = 0;
                }
                owner.bannerPager.setCurrentItem(pos + 1);
                owner.bannerIndex = pos + 1;
                if (owner.bannerImageViews.size() > owner.bannerIndex && owner.isEinkScreen) {
                    owner.bannerImageViews.get(owner.bannerIndex).postDelayed(owner.bannerRevealRunnable, 200);
                }
                return true;
            } else {
                if (owner.bannerImageViews.size() > owner.bannerIndex && owner.isEinkScreen) {
                    owner.bannerImageViews.get(owner.bannerIndex).removeCallbacks(owner.bannerRevealRunnable);
                }
                // On a rightward swipe from item 0, pos becomes count-1, so the target is count-2. For
                // example, with a count of 5 the pager goes to item 3.
                if (pos == 0) {
                    pos = owner.bannerPager.getAdapter().getCount()-1;
                }
                owner.bannerPager.setCurrentItem(pos - 1);
                owner.bannerIndex = pos - 1;
                if (owner.bannerImageViews.size() > owner.bannerIndex && owner.isEinkScreen) {
                    owner.bannerImageViews.get(owner.bannerIndex).postDelayed(owner.bannerRevealRunnable, 200);
                }
                return true;
            }
        }
        return false;
    }
}
