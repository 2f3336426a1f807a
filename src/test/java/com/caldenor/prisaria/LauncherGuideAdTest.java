package com.caldenor.prisaria;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 6: a full-screen guide ad the server lists holds the start (as often as its frequency allows); tapping it opens MainActivity, which routes the ad's action. */
@RunWith(RobolectricTestRunner.class)
public class LauncherGuideAdTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private LauncherActivity start() {
        return Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    @Test
    public void tappedGuideAdOpensItsBookThroughMain() throws Exception {
        ServerState.guideAd(server, "g1", "book://9002", "o0,f0");
        LauncherActivity launcher = start();
        assertTrue(waitFor(() -> launcher.coverAdapter != null));
        // The ad page waits for the user instead of going on to MainActivity.
        assertEquals(1, launcher.coverAdapter.getCount());
        assertNull(shadowOf(app).getNextStartedActivity());

        launcher.coverAdapter.views.get(0).findViewWithTag("coverscreen_icon0").performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent[] detail = new Intent[1];
        assertTrue(waitFor(() -> (detail[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(BookDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        assertEquals("9002", detail[0].getStringExtra("productId"));
    }

    @Test
    public void guideLimitedToOnceInTwoDaysShowsOnTheFirstStartOnly() throws Exception {
        ServerState.guideAd(server, "g2", "book://9001", "o0,f4");
        LauncherActivity first = start();
        assertTrue(waitFor(() -> first.coverAdapter != null));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The next start the same day skips the ad and goes on to MainActivity.
        LauncherActivity second = start();
        Intent[] main = new Intent[1];
        assertTrue(waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(second.isFinishing());
        assertNull(second.coverAdapter);
    }
}
