/*
 * Page change listener for the track detail pager. All three callbacks are empty, so registering
 * it has no effect, and the constructor argument is not stored.
 */
package app.prisaria.listeners;

import androidx.viewpager.widget.ViewPager;

import com.caldenor.prisaria.TrackDetailActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public PageChangeListener(TrackDetailActivity detailActivity) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
