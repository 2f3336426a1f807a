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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import app.prisaria.category.CategoryContentType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 and 13: the side menu's store row (1) and media-shop row (22) show RetailFragment with the server's catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RetailFragmentTest extends BackendTest {

    @Test
    public void storeRowShowsBestSellersAndBookCategories() throws Exception {
        MainActivity main = MainFragmentTest.openMain();
        main.menuState.menuItem1Layout.performClick();
        RetailFragment store = (RetailFragment) main.currentFragment;
        View root = store.getView();
        // first tab: best sellers (books, then media); book tab: the categories under "Books"
        RecyclerView bestSellers = root.findViewById(R.id.rv_list);
        assertTrue(StoreViews.waitLong(() -> MainFragmentTest.rowTexts(bestSellers).containsAll(List.of("The Quiet Harbor", "Harbor Walk"))
                && StoreViews.shows(root, "Fiction")));
        // the server's parent-control list (Comics) keeps that category out
        assertFalse(StoreViews.shows(root, "Comics"));
        assertEquals(0, store.viewPager.getCurrentItem());
    }

    @Test
    public void mediaShopRowOpensTheMediaTabOnce() throws Exception {
        MainActivity main = MainFragmentTest.openMain();
        main.menuState.menuItem22Layout.performClick();
        RetailFragment shop = (RetailFragment) main.currentFragment;
        View root = shop.getView();
        assertTrue(StoreViews.waitLong(() -> shop.viewPager.getCurrentItem() == 3 && StoreViews.shows(root, "Short Films")));
        // searching from the media tab looks for media in the media category
        shop.searchButton.performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(CategoryContentType.MEDIA, search.getSerializableExtra("searchContentType"));
        assertEquals("1001", search.getStringExtra("categoryId"));
        // the jump is made once: the flag is cleared and the store row stays on its first tab
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SP_PUBU_SHOW", 0).getBoolean("SP_MEDIA_SEARCH", true));
        main.menuState.menuItem1Layout.performClick();
        RetailFragment store = (RetailFragment) main.currentFragment;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the 500 ms tab restore
        assertEquals(0, store.viewPager.getCurrentItem());
    }

    @Test
    public void offlineStoreOffersRetryThatLoadsTheBestSellers() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = MainFragmentTest.openMain();
        main.menuState.menuItem1Layout.performClick();
        View root = main.currentFragment.getView();
        View status = root.findViewById(R.id.fl_status_inflate_view);
        View[] reload = new View[1];
        assertTrue(waitFor(() -> (reload[0] = status.findViewById(R.id.btn_reload)) != null));
        RecyclerView bestSellers = root.findViewById(R.id.rv_list);
        assertFalse(MainFragmentTest.rowTexts(bestSellers).contains("The Quiet Harbor"));
        // back online, the page's retry loads the list
        shadowOf(network).setActiveNetworkInfo(connected);
        reload[0].performClick();
        assertTrue(StoreViews.waitLong(() -> MainFragmentTest.rowTexts(bestSellers).contains("The Quiet Harbor")));
    }

    @Test
    public void homeStoreTabOpensTheStoreWithABackButton() throws Exception {
        MainActivity main = MainFragmentTest.openMain();
        main.menuState.menuItem0Layout.performClick();
        main.currentFragment.getView().findViewById(R.id.btnRetail).performClick();
        RetailFragment[] store = new RetailFragment[1];
        assertTrue(waitFor(() -> (store[0] = (RetailFragment) main.getSupportFragmentManager().findFragmentByTag("retail")) != null && store[0].getView() != null));
        assertEquals(View.VISIBLE, store[0].backButton.getVisibility());
        assertEquals(View.INVISIBLE, store[0].mainButton.getVisibility());
    }
}
