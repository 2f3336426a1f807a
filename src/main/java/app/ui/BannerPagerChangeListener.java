/*
 * Handles page events of MainFragment's banner pager by posting numbered messages to bannerHandler
 * and autoScrollHandler, and by toggling swipe-to-refresh. Any scroll disables swipeRefresh and
 * only the idle state enables it again, so a horizontal banner swipe does not start a refresh.
 * Selecting the last page sends what 2 to bannerHandler at once, and the first page sends what 3.
 * Positions 1 and banners.length - 2 send what 1 or what 2 after a 2000 ms background wait.
 */
package app.ui;

import android.os.Message;

import androidx.viewpager.widget.ViewPager;

public class BannerPagerChangeListener implements ViewPager.OnPageChangeListener {

    public final MainFragment owner;

    public BannerPagerChangeListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly while the pager moves. The matching enable happens in
        // onPageScrollStateChanged when the pager goes idle.
        owner.swipeRefresh.setEnabled(false);
    }

    @Override
    public void onPageSelected(final int position) {
        // The last position sends what 2 and skips the autoScrollHandler messages and adapter
        // refresh below. With five banners that is position 4.
        if (position == (owner.banners.length - 1)) {
            Message msg = new Message();
            msg.what = 2;
            owner.bannerHandler.sendMessage(msg);
        } else {
            // Position 0 is tested apart from the if/else-if below, so it sends what 3 and still
            // reaches the autoScrollHandler messages.
            if (position == 0) {
                Message msg = new Message();
                msg.what = 3;
                owner.bannerHandler.sendMessage(msg);
            }
            if (position == 1) {
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            Message msg = new Message();
                            msg.what = 1;
                            owner.bannerHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else if (position == (owner.banners.length - 2)) {
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            Message msg = new Message();
                            msg.what = 2;
                            owner.bannerHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            // autoScrollHandler gets what 4 carrying the position, then what 3.
            owner.autoScrollHandler.sendMessage(Message.obtain(owner.autoScrollHandler, 4, position, 0));
            owner.autoScrollHandler.sendEmptyMessage(3);
            // Guards against a pager that has no adapter set yet.
            if (owner.bannerPager.getAdapter() != null) {
                owner.bannerPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                owner.swipeRefresh.setEnabled(true);
                // Re-enables refresh and queues what 1 after 5000 ms.
                owner.autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                owner.autoScrollHandler.sendEmptyMessage(2);
                break;
        }
    }
}
