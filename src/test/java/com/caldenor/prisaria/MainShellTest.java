package com.caldenor.prisaria;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: MainActivity, opened by the launcher, attaches its side menu and shows its first page (offline: the bookcase). */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends BackendTest {

    @Test
    public void offlineStartShowsSideMenuAndBookcase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent mainIntent = shadowOf(app).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        Fragment[] first = new Fragment[1];
        assertTrue(waitFor(() -> (first[0] = main.getSupportFragmentManager().findFragmentById(R.id.container)) != null));
        // The bookcase page, or My Content where the server's menu flag (fetched in the background) puts it in its place.
        assertTrue(String.valueOf(first[0]), first[0] instanceof MyPubuBookcaseFragment
                || first[0] instanceof com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment);
        assertNotNull(main.slidingMenu);
        assertNotNull(main.menuState.menuItem10Layout);
    }
}
