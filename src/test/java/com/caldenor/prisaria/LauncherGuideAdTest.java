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

/** Jobs 1 and 6: a full-screen guide ad the server lists holds the start; tapping it opens MainActivity, which routes the ad's action. */
@RunWith(RobolectricTestRunner.class)
public class LauncherGuideAdTest extends BackendTest {

    @Test
    public void tappedGuideAdOpensItsBookThroughMain() throws Exception {
        ServerState.guideAd(server, "g1", "book://9002");
        Application app = RuntimeEnvironment.getApplication();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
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
}
