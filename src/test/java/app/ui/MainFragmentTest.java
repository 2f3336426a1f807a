package app.ui;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.LauncherActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu's home row shows MainFragment with the banners and the servers' recommended lists. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest extends ShelfTestBase {

    /** MainActivity as the launcher opens it, with its first page shown. */
    static MainActivity openMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
        assertTrue(waitFor(() -> main.currentFragment != null));
        return main;
    }

    /** Taps the side menu's Home row, as a user opens the menu and picks it. */
    static MainFragment openHome(MainActivity main) throws Exception {
        StoreViews.click(main.currentFragment.getView().findViewById(com.caldenor.prisaria.R.id.btnMenu));
        assertTrue(waitFor(() -> StoreViews.onScreen(main.menuState.menuItem0Layout)));
        StoreViews.click(main.menuState.menuItem0Layout);
        return (MainFragment) main.currentFragment;
    }

    @Test
    public void homeRowShowsBannerAndRecommendedTitles() throws Exception {
        MainActivity main = openMain();
        MainFragment home = openHome(main);
        // the buffet pick of channel 1, the retail books, the media title, then the article with a picture
        for (String title : List.of("Mountain Trails", "The Quiet Harbor", "Harbor Walk", "Three spring walks"))
            assertTrue(title, PrisaRiaFragmentTest.waitScrolled(home.recyclerView, title));
        // the catalogue's one banner (the server publishes it) gets two copies on each side, so the pager can loop
        assertEquals(5, home.bannerPager.getAdapter().getCount());

        // Tapping the banner opens its page in the app's web view.
        home.recyclerView.scrollToPosition(0);
        View[] banner = new View[1];
        assertTrue(waitFor(() -> {
            for (int i = 0; i < home.bannerPager.getChildCount(); i++)
                if (StoreViews.onScreen(home.bannerPager.getChildAt(i))) banner[0] = home.bannerPager.getChildAt(i);
            return banner[0] != null;
        }));
        // the shown page is drawn whole (alpha 1) with its picture
        assertTrue(waitFor(() -> ((android.widget.ImageView) banner[0]).getDrawable() != null));
        assertEquals(1f, banner[0].getAlpha(), 0f);
        // the banner is opaque and nothing lies over it: the sticky section title waits beneath it until it scrolls away
        assertEquals(android.graphics.PixelFormat.OPAQUE, home.bannerPager.getBackground().getOpacity());
        android.view.ViewGroup box = (android.view.ViewGroup) home.bannerPager.getParent();
        android.graphics.Rect bounds = new android.graphics.Rect(), over = new android.graphics.Rect();
        home.bannerPager.getGlobalVisibleRect(bounds);
        for (int i = box.indexOfChild(home.bannerPager) + 1; i < box.getChildCount(); i++)
            assertTrue(!box.getChildAt(i).isShown() || !box.getChildAt(i).getGlobalVisibleRect(over) || !android.graphics.Rect.intersects(bounds, over));
        StoreViews.click(banner[0]);
        Intent web;
        do web = shadowOf(main).getNextStartedActivity();
        while (web != null && !com.caldenor.prisaria.WebviewActivity.class.getName().equals(web.getComponent().getClassName()));
        com.caldenor.prisaria.WebviewActivity page = Robolectric.buildActivity(com.caldenor.prisaria.WebviewActivity.class, web).setup().get();
        assertEquals("https://example.com/sale", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void articleOpenedFromHomeLoadsItsSubscriptionPrices() throws Exception {
        MainActivity main = openMain();
        MainFragment home = openHome(main);
        assertTrue(PrisaRiaFragmentTest.waitScrolled(home.recyclerView, "Three spring walks"));
        View card = StoreViews.withText(home.recyclerView, "Three spring walks");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        StoreViews.click(card);
        Intent article;
        do article = shadowOf(main).getNextStartedActivity();
        while (article != null && !com.caldenor.prisaria.DigestContentActivity.class.getName().equals(article.getComponent().getClassName()));
        com.caldenor.prisaria.DigestContentActivity page = Robolectric.buildActivity(com.caldenor.prisaria.DigestContentActivity.class, article).setup().get();
        // The article asks the server for both subscription types' prices; each is answered, so the status every page's
        // "no network" banner reads stays as answered (an unknown type's 404 showed that banner while online).
        DigestContentFragment[] text = new DigestContentFragment[1];
        assertTrue(waitFor(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DigestContentFragment
                && (text[0] = (DigestContentFragment) f).subscriberPrice == 149 && text[0].externalPrice == 99)));
        assertEquals(200, com.caldenor.network.NetworkClient.statusCode);
    }

    @Test
    public void memberSeesTheRunningCampaignOnTheHomePage() throws Exception {
        assertEquals(0, login(PASSWORD));
        MainActivity main = openMain();
        MainFragment home = openHome(main);
        // the catalogue's campaign runs until 2099: its English text is shown to a logged-in member
        assertTrue(waitFor(() -> StoreViews.shows(home.rootView, "Spring book fair")));
    }

    @Test
    public void offlineHomeRowWarnsAndKeepsThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = openMain();
        Fragment first = main.currentFragment;
        StoreViews.click(first.getView().findViewById(com.caldenor.prisaria.R.id.btnMenu));
        assertTrue(waitFor(() -> StoreViews.onScreen(main.menuState.menuItem0Layout)));
        // the connection drops while the menu is open
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StoreViews.click(main.menuState.menuItem0Layout);
        assertSame(first, main.currentFragment);
        assertTrue(main.alertDialog.isShowing());
    }
}
