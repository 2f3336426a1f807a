package com.caldenor.prisaria;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ui.LbsDigestFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 34, list mode of the place map: the articles of places near the map centre (the arguments LbsMapFragment's list button passes). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp-normal") // a phone screen with room for a whole card below the stacked tool bar
public class LbsPlacesTest extends BackendTest {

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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        View root = openList(25.0331, 121.5655).getWindow().getDecorView();
        assertTrue(waitFor(() -> DigestReadTest.shows(root, "Why harbors matter")));
        assertTrue(DigestReadTest.shows(root, "Old Harbor Pier"));
        // the other place is some 300 km away, beyond the search radius
        assertFalse(DigestReadTest.shows(root, "Three spring walks"));
    }

    @Test
    public void withoutLocationPermissionItAsksAndListsNothing() throws Exception {
        FragmentActivity host = openList(25.0331, 121.5655);
        View root = host.getWindow().getDecorView();
        waitFor(() -> false);
        assertFalse(DigestReadTest.shows(root, "Why harbors matter"));
        assertNotNull(shadowOf(host).getLastRequestedPermission());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
    }
}
