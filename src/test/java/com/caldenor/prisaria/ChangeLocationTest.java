package com.caldenor.prisaria;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.ProxyConfig;
import app.network.DomainProvider;
import app.ui.ChangeLocationFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu's region page switches the app's location (proxy_file) and reloads the server configuration. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLocationTest extends AccountTestBase {

    /** Taps v once it is laid out on screen, as a user taps what the screen shows. */

    @Before
    public void freshLocation() {
        // A new process has read no location yet.
        DomainProvider.customizeLocation = null;
        DomainProvider.currentLocale = "";
        DomainProvider.appContext = null;
        DomainProvider.cachedContext = null;
    }

    private MainActivity main;

    private ChangeLocationFragment openRegionPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A user who already let the app know the location (else the main screen asks for it first).
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // The server's menu list names the region page, so the side menu shows its row.
        assertTrue(waitFor(() -> main.currentFragment != null && main.menuState.changeLocationLayout.getVisibility() == android.view.View.VISIBLE));
        tap(main.currentFragment.getView().findViewById(R.id.btnMenu));
        assertTrue(waitFor(() -> StoreViews.onScreen(main.menuState.changeLocationLayout)));
        tap(main.menuState.changeLocationLayout);
        assertTrue(waitFor(() -> main.currentFragment instanceof ChangeLocationFragment && main.currentFragment.getView() != null));
        return (ChangeLocationFragment) main.currentFragment;
    }

    @Test
    public void pickingMalaysiaSwitchesTheLocationAndReturnsToTheFirstPage() throws Exception {
        ChangeLocationFragment page = openRegionPage();
        SharedPreferences proxy = main.getSharedPreferences("proxy_file", 0);
        assertEquals(0, page.getLocale());
        tap(page.getView().findViewById(R.id.rl_my_button));
        assertTrue(waitFor(() -> main.currentFragment instanceof MyPubuContentFragment));
        assertEquals("en-MY", proxy.getString("customizeLocation", ""));
        assertEquals("zh-TW", proxy.getString("key_customizelocation_from", ""));
        assertEquals(1, ProxyConfig.getRegionCode(main));
    }

    @Test
    public void currentRegionOnlyNamedAndLoggedInUserMustConfirm() throws Exception {
        StoreLogin.logIn();
        ChangeLocationFragment page = openRegionPage();
        SharedPreferences proxy = main.getSharedPreferences("proxy_file", 0);
        // Taiwan is already in effect: a toast names it, nothing is fetched or stored.
        tap(page.getView().findViewById(R.id.rl_tw_button));
        assertEquals(main.getString(R.string.ChangeLocationDescribeTitle) + main.getString(R.string.ChangeLocationCountryName1), ShadowToast.getTextOfLatestToast());
        // A logged-in user is asked first; the switch waits for OK.
        tap(page.getView().findViewById(R.id.rl_my_button));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> StoreViews.shows(confirm.getWindow().getDecorView(), main.getString(R.string.ChangeLocationDialogContent))));
        assertFalse("en-MY".equals(proxy.getString("customizeLocation", "")));
        tap(StoreViews.withText(confirm.getWindow().getDecorView(), main.getString(com.example.pubushow.R.string.btn_ok)));
        assertTrue(waitFor(() -> "en-MY".equals(proxy.getString("customizeLocation", "")) && main.currentFragment instanceof MyPubuContentFragment));
    }
}
