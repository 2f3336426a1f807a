package app.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.SearchActivity;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.prisaria.category.CategoryContentType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu's store row (1) and media-shop row (22) show RetailFragment with the server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class RetailFragmentTest extends BackendTest {

    /** MainActivity as the launcher opens it, with its first page shown. */
    public static MainActivity openMain() throws Exception {
        return MainFragmentTest.openMain();
    }

    /** Opens the side menu as a user swipes it open, and taps the row. */
    public static void tapMenuRow(MainActivity main, View row) throws Exception {
        main.slidingMenu.showMenu();
        assertTrue(waitFor(() -> StoreViews.onScreen(row)));
        StoreViews.click(row);
    }

    /** Taps a pager's tab; the pager then scrolls smoothly to the page, a step each frame as Android draws the window (LEGACY graphics draws no frames). */
    public static void tapTab(androidx.viewpager.widget.ViewPager pager, String title) throws Exception {
        StoreViews.click(StoreViews.withText(pager.getRootView(), title));
        assertTrue(waitFor(() -> settled(pager)));
    }

    /** Runs a frame of the pager's smooth scroll; whether it rests on its current page. */
    public static boolean settled(androidx.viewpager.widget.ViewPager pager) {
        pager.computeScroll();
        return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
    }

    /** Scrolls the list as a user does, one row at a time, until a row shows the text; whether one did. */
    public static boolean scrollsTo(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            if (StoreViews.shows(list, text)) return true;
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return StoreViews.shows(list, text);
    }

    @Test
    public void storeRowShowsBestSellersAndBookCategories() throws Exception {
        MainActivity main = openMain();
        tapMenuRow(main, main.menuState.menuItem1Layout);
        RetailFragment store = (RetailFragment) main.currentFragment;
        View root = store.getView();
        // first tab: best sellers (books, then media)
        RecyclerView bestSellers = root.findViewById(R.id.rv_list);
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(bestSellers, "The Quiet Harbor")));
        assertTrue(scrollsTo(bestSellers, "Harbor Walk"));
        assertEquals(0, store.viewPager.getCurrentItem());
        // the book tab: the categories under "Books"; the server's parent-control list (Comics) keeps that category out
        tapTab(store.viewPager, "Book buffet");
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "Fiction")));
        assertFalse(StoreViews.shows(root, "Comics"));
    }

    @Test
    public void mediaShopRowOpensTheMediaTabOnce() throws Exception {
        MainActivity main = openMain();
        tapMenuRow(main, main.menuState.menuItem22Layout);
        RetailFragment shop = (RetailFragment) main.currentFragment;
        View root = shop.getView();
        assertTrue(StoreViews.waitLong(() -> shop.viewPager.getCurrentItem() == 3 && settled(shop.viewPager) && StoreViews.shows(root, "Short Films")));
        // searching from the media tab looks for media in the media category
        StoreViews.click(shop.searchButton);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(CategoryContentType.MEDIA, search.getSerializableExtra("searchContentType"));
        assertEquals("1001", search.getStringExtra("categoryId"));
        // the jump is made once: the flag is cleared and the store row stays on its first tab
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SP_PUBU_SHOW", 0).getBoolean("SP_MEDIA_SEARCH", true));
        tapMenuRow(main, main.menuState.menuItem1Layout);
        RetailFragment store = (RetailFragment) main.currentFragment;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the 500 ms tab restore
        assertEquals(0, store.viewPager.getCurrentItem());
    }

    /** The connection drops while the home page is open; its store tab opens the store with a retry that loads the list once back online. */
    @Test
    public void offlineStoreOffersRetryThatLoadsTheBestSellers() throws Exception {
        MainActivity main = openMain();
        tapMenuRow(main, main.menuState.menuItem0Layout);
        View tab = main.currentFragment.getView().findViewById(R.id.btnRetail);
        assertTrue(waitFor(() -> StoreViews.onScreen(tab)));
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        StoreViews.click(tab);
        RetailFragment[] store = new RetailFragment[1];
        assertTrue(waitFor(() -> (store[0] = (RetailFragment) main.getSupportFragmentManager().findFragmentByTag("retail")) != null && store[0].getView() != null));
        View root = store[0].getView();
        View status = root.findViewById(R.id.fl_status_inflate_view);
        View[] reload = new View[1];
        assertTrue(waitFor(() -> StoreViews.onScreen(reload[0] = status.findViewById(R.id.btn_reload))));
        RecyclerView bestSellers = root.findViewById(R.id.rv_list);
        assertFalse(StoreViews.shows(bestSellers, "The Quiet Harbor"));
        // back online, the page's retry loads the list
        shadowOf(network).setActiveNetworkInfo(connected);
        StoreViews.click(reload[0]);
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(bestSellers, "The Quiet Harbor")));
    }

    @Test
    public void homeStoreTabOpensTheStoreWithABackButton() throws Exception {
        MainActivity main = openMain();
        tapMenuRow(main, main.menuState.menuItem0Layout);
        View tab = main.currentFragment.getView().findViewById(R.id.btnRetail);
        assertTrue(waitFor(() -> StoreViews.onScreen(tab)));
        StoreViews.click(tab);
        RetailFragment[] store = new RetailFragment[1];
        assertTrue(waitFor(() -> (store[0] = (RetailFragment) main.getSupportFragmentManager().findFragmentByTag("retail")) != null && store[0].getView() != null
                && StoreViews.onScreen(store[0].backButton)));
        assertEquals(View.INVISIBLE, store[0].mainButton.getVisibility());
        assertTrue(StoreViews.opaque(store[0].getView())); // laid over the home page, which stays beneath it
    }
}
