/*
 * Drives the place map's list fragment and the main screen's place offer against the test backend.
 * The tests check that a nearby article and offer are listed, that a missing location permission
 * is requested, and that a search with no nearby place ends in the empty view. They also check
 * that the main screen's offer appears only within its range and stays gone once skipped. Each
 * list test opens the fragment through openList with fixed coordinates. Each main-screen test
 * grants permissions, sets a last known location where it needs one, logs in, marks the offer as
 * not yet skipped and then starts LauncherActivity to reach MainActivity.
 */
package com.caldenor.prisaria;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ads.OnboardManager;
import app.ui.LbsDigestFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** List mode of the place map: the articles and offers of places near the map centre (the arguments LbsMapFragment's list button passes). */
@RunWith(RobolectricTestRunner.class)
public class LbsPlacesTest extends BackendTest {

    /**
     * Hosts a bare LbsDigestFragment in a visible FragmentActivity, with the map centre passed as
     * strings under LATITUDE and LONGITUDE (25.0331 becomes "25.0331"); commitNow attaches the
     * fragment before returning, so callers can read its views and its permission request straight
     * away.
     */
    static FragmentActivity openList(double latitude, double longitude) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        LbsDigestFragment list = new LbsDigestFragment();
        Bundle args = new Bundle();
        args.putString("LATITUDE", String.valueOf(latitude));
        args.putString("LONGITUDE", String.valueOf(longitude));
        list.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return host;
    }

    @Test
    public void nearbyPlaceArticleIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the fragment opens, so it can start its
        // search without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity host = openList(25.0331, 121.5655);
        View root = host.getWindow().getDecorView();
        // The list fills asynchronously, so the first title is polled for; once it shows, its
        // place name is expected without a further wait.
        assertTrue(waitFor(() -> DigestReadTest.shows(root, "Why harbors matter")));
        assertTrue(DigestReadTest.shows(root, "Old Harbor Pier"));
        // the other place is some 300 km away, beyond the search radius
        assertFalse(DigestReadTest.shows(root, "Three spring walks"));
        // below it, the offer of the pier cafe with its book
        ((LbsDigestFragment) host.getSupportFragmentManager().getFragments().get(0)).recyclerView.scrollToPosition(1);
        // The offer sits at adapter position 1 and is bound only after the scroll above, hence a
        // second wait.
        assertTrue(waitFor(() -> DigestReadTest.shows(root, "Harbor reading week")));
        assertTrue(DigestReadTest.shows(root, "Mountain Trails"));
    }

    @Test
    public void withoutLocationPermissionItAsksAndListsNothing() throws Exception {
        // No permission is granted here, so opening the list makes the fragment request it.
        FragmentActivity host = openList(25.0331, 121.5655);
        View root = host.getWindow().getDecorView();
        // The condition never holds, so this call only lets the wait run to its limit, giving a
        // search time to show results had one run; its result is ignored.
        waitFor(() -> false);
        assertFalse(DigestReadTest.shows(root, "Why harbors matter"));
        assertNotNull(shadowOf(host).getLastRequestedPermission());
        // The fine location permission must be the first one in the request.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void grantingLocationWhenAskedListsNearbyPlaces() throws Exception {
        FragmentActivity host = openList(25.0331, 121.5655);
        View root = host.getWindow().getDecorView();
        // The request made while opening the list is captured so its code and permissions can be
        // answered below.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // The grant is recorded on the shadow application first, so any permission check made
        // while handling the result sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result is delivered to the host activity as the system would deliver it after the
        // user accepts.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(waitFor(() -> DigestReadTest.shows(root, "Why harbors matter")));
    }

    @Test
    public void withNoPlaceNearbyTheLoadingStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity host = openList(48.8566, 2.3522); // far from every place, also for the wider second search
        // With both searches finding nothing, the spinner must end hidden and the not-connected
        // view shown instead of loading forever.
        assertTrue(waitFor(() -> !host.findViewById(R.id.loadingProgressBar).isShown() && host.findViewById(R.id.unconnect_view).isShown()));
    }

    /** Main popup: a member whose device knows where it is gets the offer of a place within its range on the main screen. */
    @Test
    public void mainScreenShowsTheOfferOfAPlaceInRange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0331);
        here.setLongitude(121.5655);
        // The main screen reads the device position as the last known GPS fix, which the shadow
        // LocationManager returns as set here.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        OnboardManager.instance.saveLbsMatchViewShow(app, true); // not skipped before

        // MainActivity is reached the way the app starts: the launcher activity runs with the
        // package's launch intent and starts the next activity, whose intent the shadow
        // application records.
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // A one-element array lets the lambda store the intent it polls for, since lambdas can
        // only capture effectively final locals.
        Intent[] main = new Intent[1];
        assertTrue(waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        // flLBSView is the container the offer is drawn into.
        View offers = Robolectric.buildActivity(MainActivity.class, main[0]).setup().visible().get().findViewById(R.id.flLBSView);
        assertTrue(waitFor(() -> DigestReadTest.shows(offers, "Read Mountain Trails free at the pier cafe")));
        // skipping it hides it and it is not offered again
        StoreViews.click(offers.findViewById(R.id.btSkip));
        assertFalse(DigestReadTest.shows(offers, "Read Mountain Trails free at the pier cafe"));
        // The preference is read with a default of true, so false here proves the skip wrote the
        // flag off.
        assertFalse(app.getSharedPreferences("onboard_exp", 0).getBoolean("lbsMatchViewShow", true));
    }

    /** Main popup: a device that lets the app read the phone state but not the location is asked for the location. */
    @Test
    public void mainScreenAsksForLocationWhenOnlyPhoneStateIsAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only READ_PHONE_STATE is granted, leaving both location permissions denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        OnboardManager.instance.saveLbsMatchViewShow(app, true);

        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] main = new Intent[1];
        assertTrue(waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().visible().get();
        // The app first explains in a dialog why it wants the location, and its OK button leads on
        // to the system request.
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(app.getString(R.string.AllowPubuLocation))));
        StoreViews.click(ShadowDialog.getLatestDialog().findViewById(R.id.txtOK));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void offerIsNotShownOutsideItsRange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0450); // some 1.3 km north of the cafe: within the search radius, outside the offer's 500 m
        here.setLongitude(121.5650);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        OnboardManager.instance.saveLbsMatchViewShow(app, true);

        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] main = new Intent[1];
        assertTrue(waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        // Read as a ViewGroup so its children can be counted.
        ViewGroup offers = Robolectric.buildActivity(MainActivity.class, main[0]).setup().visible().get().findViewById(R.id.flLBSView);
        // As above, a wait that never succeeds gives the offer time to appear if it were going to.
        waitFor(() -> false);
        // An offer out of range adds no view at all to the container.
        assertEquals(0, offers.getChildCount());
    }
}
