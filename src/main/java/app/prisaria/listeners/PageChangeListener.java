package app.prisaria.listeners;

import androidx.viewpager.widget.ViewPager;

import com.caldenor.prisaria.TrackDetailActivity;

/**
 * Page change callbacks that all do nothing; the activity argument is not kept.
 */
public class PageChangeListener implements ViewPager.j_2 {
    public PageChangeListener(TrackDetailActivity detailActivity) {
    }

    @Override
    public void L(int position) {
    }

    @Override
    public void a(int state) {
    }

    @Override
    public void b(int position, float positionOffset, int positionOffsetPixels) {
    }
}
