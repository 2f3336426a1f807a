/*
 * Reacts to the banner pager's selection and scroll state by posting numbered messages to two
 * handlers on the owning fragment. Selecting position 1 or banners.length - 2 starts a background
 * thread that waits 2000 ms and then sends what 1 or what 2 to bHandler. Every selection also
 * sends what 4 and what 3 to autoScrollHandler and refreshes the pager adapter. Scroll state
 * changes queue what 1 5000 ms after the pager goes idle, and send what 2 as soon as dragging
 * starts.
 */
package app.ui;

import android.os.Message;

import androidx.viewpager.widget.ViewPager;

/**
 * Drives the banner carousel of PrisaRiaFragment from pager events.
 */
public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    
    public final PrisaRiaFragment owner;

    public BannerPageChangeListener(PrisaRiaFragment owner) {
        this.owner = owner;
    }

    /**
     * Scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Position 1 is tested before banners.length - 2. With three banners both equal 1, so only
        // the first branch runs and bHandler gets what 1.
        if (position == 1) {
            // Sleeping on a fresh thread keeps the 2000 ms wait off the UI thread. The message is
            // then sent from that thread, and an interruption is only printed.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        Message msg = new Message();
                        msg.what = 1;
                        owner.bHandler.sendMessage(msg);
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
                        owner.bHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Every selected position goes to autoScrollHandler as what 4 with arg1 = position, followed by
        // what 3.
        owner.autoScrollHandler.sendMessage(Message.obtain(owner.autoScrollHandler, 4, position, 0));
        owner.autoScrollHandler.sendEmptyMessage(3);
        owner.bannerPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Each transition to idle queues another what 1 with a 5000 ms delay.
                owner.autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // Dragging sends what 2 at once. Other states, such as settling, send nothing.
                owner.autoScrollHandler.sendEmptyMessage(2);
                break;
        }
    }
}
