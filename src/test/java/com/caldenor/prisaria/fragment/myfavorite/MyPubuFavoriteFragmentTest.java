/*
 * Tests the favourites fragment hosted in a bare activity. A logged-in member favourites one
 * article and follows one store, then sees the article on the first tab and the store after
 * switching to the second. With the singleton reset and no login, a login child fragment fills the
 * container. With no active network, the tab row is gone. Each test changes member or network
 * state before `open()`, so the fragment sees that state when it is created.
 */
package com.caldenor.prisaria.fragment.myfavorite;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.caldenor.prisaria.R;
import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.DigestArticleManager;
import app.account.LoginManager;
import app.api.TrackApi;
import app.bookcase2.LoginFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites (menu 24) shows the member's favourite articles and, on its second tab, the stores the member follows. */
@RunWith(RobolectricTestRunner.class)
public class MyPubuFavoriteFragmentTest extends ShelfTestBase {

    /** Favourites as MainActivity shows it for menu 24. */
    private static MyPubuFavoriteFragment open() {
        // `visible()` attaches the activity's window, so view checks that need the fragment on
        // screen can pass.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        MyPubuFavoriteFragment f = new MyPubuFavoriteFragment();
        // `commitNow` runs the transaction at once, so the returned fragment already has its view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void favouritesShowArticleAndFollowedStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, login(PASSWORD));
        // The member marked an article as favourite (sent as the digest screens send it) and follows a book's store.
        new DigestArticleManager().toggleFavorite(new View(app), false, "802");
        // Polls until the collection sync returns `"0"`, so the article favourite is on the server
        // before the fragment loads it.
        waitFor(() -> "0".equals(new DigestArticleManager().syncCollection(app, DigestArticleManager.KEY_COLLECTION)));
        // `"9002"` is the book whose store is followed, and `"0"` is the result the call gives on
        // success here.
        assertEquals("0", TrackApi.getInstance().addTrack("9002"));

        View root = open().getView();
        assertTrue(waitFor(() -> StoreViews.shows(root, "Three spring walks")));
        // This button switches to the second tab, where followed stores are listed.
        StoreViews.click(root.findViewById(R.id.btn_tracklist));
        assertTrue(waitFor(() -> StoreViews.shows(root, "Lantern Books")));
    }

    @Test
    public void loggedOutShowsLogin() throws Exception {
        // Clears the singleton so `init` starts from a new instance. No login runs in this test.
        LoginManager.instance = null;
        LoginManager.getInstance().init(RuntimeEnvironment.getApplication(), null);
        MyPubuFavoriteFragment f = open();
        assertTrue(waitFor(() -> f.getChildFragmentManager().findFragmentById(R.id.fragment_all_container) instanceof LoginFragment));
        assertTrue(waitFor(() -> StoreViews.onScreen(f.getView().findViewById(R.id.fragment_all_container))));
    }

    @Test
    public void offlineOffersNoFollowedStoresTab() throws Exception {
        assertEquals(0, login(PASSWORD));
        // Taking the network away before `open()` means the fragment is created offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open().getView().findViewById(R.id.rlTabs).getVisibility());
    }
}
