package com.caldenor.prisaria;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.cache.CategoryCache;
import app.cache.FileStorage;
import app.network.DomainProvider;
import app.util.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher intent starts LauncherActivity, which checks the backend and goes on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    @Test
    public void launcherOpensMainActivityOnceOnMyContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("server_connect_key", false));
        // No operator, location or account: the country is the one the backend answers for this request's location.
        assertEquals("TW", DeviceInfo.countryCache);
        // The launcher's 15 s start timer does not open MainActivity a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The first page, My Content, logged out: its title, the not-logged-in prompt and the login button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        View root = main.getWindow().getDecorView();
        assertTrue(waitFor(() -> StoreViews.shows(root, main.getString(R.string.MyContent))
                && StoreViews.shows(root, main.getString(com.caldenor.library.R.string.gt_bookcase_login))));
        assertTrue(StoreViews.onScreen(main.findViewById(R.id.btnLoginBookcase)));
    }

    /** A start refreshes the categories from the server even when a start earlier in the same hour cached them. */
    @Test
    public void launchRefreshesCategoriesCachedEarlierThisHour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String prefix = DomainProvider.getDomain(app);
        // that earlier start cached a retail category the server no longer has
        FileStorage.writeFile(app, prefix + "_retrailcategory", "{\"count\":\"1\",\"data\":[{\"id\":\"98\",\"name\":\"Gone\"}]}");
        CategoryCache.writeLong(app, prefix + "_loadingtime", System.currentTimeMillis());
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        assertTrue(waitFor(() -> shadowOf(app).getNextStartedActivity() != null));
        // the server's categories are cached in its place
        assertTrue(waitFor(() -> FileStorage.readFile(app, prefix + "_retrailcategory").contains("Fiction")));
    }

    @Test
    public void offlineStartOpensMainActivityWithoutServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Offline the launcher waits 1 s, then opens MainActivity marked as not connected (it shows the bookcase).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("server_connect_key", true));
    }
}
