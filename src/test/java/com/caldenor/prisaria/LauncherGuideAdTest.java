package com.caldenor.prisaria;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A full-screen guide ad the server lists holds the start (as often as its frequency allows); tapping it opens MainActivity, which routes the ad's action. */
@RunWith(RobolectricTestRunner.class)
public class LauncherGuideAdTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private LauncherActivity start() {
        return Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /** Shows the server's one guide ad, taps it and opens the MainActivity it starts. */
    private MainActivity tapAd(String action) throws Exception {
        ServerState.guideAd(server, "g1", action, "o0,f0");
        LauncherActivity launcher = start();
        assertTrue(waitFor(() -> launcher.coverAdapter != null));
        // The ad page waits for the user instead of going on to MainActivity.
        assertEquals(1, launcher.coverAdapter.getCount());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the ad's picture shows once loaded
        View ad = launcher.coverAdapter.views.get(0).findViewWithTag("coverscreen_icon0");
        assertTrue(waitFor(() -> StoreViews.onScreen(ad)));
        StoreViews.click(ad);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void tappedGuideAdOpensItsBookThroughMain() throws Exception {
        MainActivity activity = tapAd("book://9002");
        Intent[] detail = new Intent[1];
        assertTrue(waitFor(() -> (detail[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(BookDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        assertEquals("9002", detail[0].getStringExtra("productId"));
    }

    @Test
    public void tappedListAdOpensItsCategory() throws Exception {
        View root = tapAd("list://22").getWindow().getDecorView();
        // the retail category 22 (Comics) opens, not category 1 (all books)
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "Comics")));
        assertFalse(StoreViews.shows(root, "Books"));
    }

    @Test
    public void unattendedGuideLeadsOnOnceAndShowsOnceInTwoDays() throws Exception {
        ServerState.guideAd(server, "g2", "book://9001", "o0,f4");
        LauncherActivity first = start();
        assertTrue(waitFor(() -> first.coverAdapter != null));
        assertTrue(waitFor(() -> StoreViews.onScreen(first.coverAdapter.views.get(0).findViewWithTag("coverscreen_icon0"))));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Left alone, the ad leads on to MainActivity after 15 s, once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The next start the same day skips the ad and goes on to MainActivity.
        LauncherActivity second = start();
        Intent[] main = new Intent[1];
        assertTrue(waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(second.isFinishing());
        assertNull(second.coverAdapter);
    }

    /** A finger swipes the pager from right to left and lifts. */
    private static void swipeOn(View pager) {
        long down = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] step : steps) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), step[0], step[1], 300, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipingOnPastTheLastAdLeadsToMain() throws Exception {
        ServerState.guideAd(server, "g3", "book://9001", "o0,f0");
        LauncherActivity launcher = start();
        assertTrue(waitFor(() -> launcher.coverAdapter != null));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The one ad is the last page: a swipe on settles back on it, a second swipe on leaves it.
        swipeOn(launcher.adViewPager);
        assertNull(shadowOf(app).getNextStartedActivity());
        swipeOn(launcher.adViewPager);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
