/*
 * One-shot global layout callback that places the owner's content pager directly below its tab
 * layout once layout has run.
 */
package app.ui;

import android.view.ViewTreeObserver;

public class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final PrisaRiaFragment owner;

    public BannerLayoutListener(PrisaRiaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first means the repositioning happens only on the first layout pass after
        // registration.
        owner.contentPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.contentPager.setY(owner.tabLayout.getBottom());
    }
}
