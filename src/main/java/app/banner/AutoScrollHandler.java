/*
 * Drives the home banner's automatic paging. Message 1 moves the ViewPager one page forward and
 * schedules the next 1 in five seconds. Message 3 only schedules a 1, message 4 sets the current
 * page from arg1, and message 5 refreshes the adapter. The fragment is held weakly, so messages
 * arriving after it is gone do nothing. On e-ink screens the new page's image is hidden, the pager
 * jumps without animation, and revealRunnable shows the image 200 ms later.
 */
package app.banner;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui.HomeFragment;

import app.util.DeviceUtils;

import app.logging.ErrorLogger;

import java.lang.ref.WeakReference;

public class AutoScrollHandler extends Handler {
    /**
     * Only message 1 increments this and only message 4 sets it. Once it reaches the pager's
     * attached child count, message 1 stops rescheduling itself.
     */
    public int currentPage = 0;
    /**
     * Set just before revealRunnable is posted, and read when it runs.
     */
    private int revealPage = 0;
    public WeakReference<HomeFragment> owner;

    public AutoScrollHandler(WeakReference<HomeFragment> owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HomeFragment frag = owner.get();
        if (frag != null && frag.viewPager != null && frag.viewPager.getAdapter() != null) {
            if (null == frag.viewPager
                || null == frag.viewPager.getAdapter())
                return;
            // Drops any pending advance, but only when a 1 or a 2 is queued. A 3 arriving mid-wait
            // therefore restarts the five-second timer with a single 1 queued.
            if (frag.handler.hasMessages(1) || frag.handler.hasMessages(2))
                frag.handler.removeMessages(1);

            switch (msg.what) {
                case 1:
                    // Incremented before the bounds check. With 3 child views and currentPage 2,
                    // it becomes 3, the check returns, and no further 1 is scheduled until a 3
                    // comes.
                    currentPage++;
                    try {
                        if (frag.viewPager != null && frag.viewPager.getAdapter() != null) {
                            int totalPage = frag.viewPager.getChildCount();
                            if (totalPage <= currentPage)
                                return;
                            if (frag.viewPager != null) {
                                frag.viewPager.getAdapter().notifyDataSetChanged();
                            }
                            if (frag.viewPager != null && frag.getActivity() != null) {
                                if (DeviceUtils.isEinkScreen(frag.getActivity())) {
                                    BannerPagerAdapter adapter = (BannerPagerAdapter) frag.viewPager.getAdapter();
                                    // The size check keeps currentPage inside the image list,
                                    // which can differ from the child count tested above.
                                    if (adapter.images.size() > currentPage) {
                                        adapter.images.get(currentPage).setVisibility(View.INVISIBLE);
                                        frag.viewPager.setCurrentItem(currentPage, false);
                                        // Removing an earlier pending reveal from this view first
                                        // leaves at most one queued on it.
                                        adapter.images.get(currentPage).removeCallbacks(revealRunnable);
                                        revealPage = currentPage;
                                        adapter.images.get(currentPage).postDelayed(revealRunnable, 200);
                                    }
                                } else {
                                    frag.viewPager.setCurrentItem(currentPage, true);
                                }
                            }
                            if (frag.viewPager != null) {
                                frag.viewPager.getAdapter().notifyDataSetChanged();
                            }
                            // Next banner slide after 5 sec delay
                            frag.handler.sendEmptyMessageDelayed(1, 5000L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception skips the scheduling step, so auto-advance also stops until
                        // another 3 arrives.
                        ErrorLogger.logError("ImageHandler catch exception!! " + "92");
                        ErrorLogger.logException(frag.getContext(), e);
                    }
                    break;
                case 3:
                    // Next banner slide after 5 sec delay
                    frag.handler.sendEmptyMessageDelayed(1, 5000L);
                    break;

                case 4:
                    try {
                        // Moves only the counter, not the pager, so the next 1 advances from the
                        // page given in arg1.
                        currentPage = msg.arg1;
                        if (frag.viewPager != null) {
                            frag.viewPager.getAdapter().notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.logError("catch exception!!");
                        ErrorLogger.logException(frag.context, e);
                    }
                    break;

                case 5:
                    try {
                        if (frag.viewPager != null) {
                            frag.viewPager.getAdapter().notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.logError("catch exception!!");
                        ErrorLogger.logException(frag.context, e);
                    }
                    break;
            }
        }
    }

    /**
     * Reveals the image at the page that was hidden when the runnable was posted, even if
     * currentPage has changed since.
     */
    public Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            HomeFragment frag = owner.get();
            // Returns without doing anything when the fragment, pager or adapter is gone between
            // posting and running.
            if (frag == null || frag.viewPager == null || frag.viewPager.getAdapter() == null) {
                return;
            }
            ((BannerPagerAdapter) frag.viewPager.getAdapter()).images.get(revealPage).setVisibility(View.VISIBLE);
        }
    };
}
