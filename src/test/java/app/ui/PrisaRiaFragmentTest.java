package app.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.LauncherActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.StoreViews;
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.caldenor.prisaria.CategorySubActivityTest.listIn;
import static com.caldenor.prisaria.CategorySubActivityTest.listed;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buffet store (menu 2) opens on its most-read tab with the server's buffet books. */
@RunWith(RobolectricTestRunner.class)
public class PrisaRiaFragmentTest extends BackendTest {

    /** MainActivity as the launcher opens it, on its first page. */
    private static MainActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] main = new Intent[1];
        assertTrue(waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().visible().get();
        assertTrue(waitFor(() -> activity.currentFragment != null)); // its first page, which would replace an earlier choice
        return activity;
    }

    /** MainActivity as the launcher opens it, with the side-menu row of this code chosen. */
    public static MainActivity openMenu(int code) throws InterruptedException {
        MainActivity activity = launch();
        activity.selectMenuItem(code, false);
        return activity;
    }

    /** MainActivity as the launcher opens it; the toolbar's menu button opens the side menu and the row with this id is tapped. */
    public static MainActivity tapMenuRow(int rowId) throws InterruptedException {
        MainActivity activity = launch();
        StoreViews.click(activity.currentFragment.getView().findViewById(com.caldenor.prisaria.R.id.btnMenu));
        View row = activity.findViewById(rowId);
        assertTrue(waitFor(() -> StoreViews.onScreen(row)));
        StoreViews.click(row);
        return activity;
    }

    /** Whether the text shows on screen once the lists on screen are scrolled through, row by row, as a user scrolls them. */
    public static boolean showsScrolled(View root, String text) {
        if (StoreViews.shows(root, text)) return true;
        java.util.List<androidx.recyclerview.widget.RecyclerView> lists = new java.util.ArrayList<>();
        collectLists(root, lists);
        for (androidx.recyclerview.widget.RecyclerView list : lists) {
            for (int i = 0; StoreViews.onScreen(list) && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                if (StoreViews.shows(list, text)) return true;
            }
        }
        return false;
    }

    /** Waits (up to two minutes of app time, a second at a time, and at least 40 s real time) until showsScrolled finds the text. */
    public static boolean waitScrolled(View root, String text) throws InterruptedException {
        long deadline = System.nanoTime() + 40_000_000_000L;
        for (int i = 0; i < 120 || System.nanoTime() < deadline; i++) {
            if (showsScrolled(root, text)) return true;
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        return showsScrolled(root, text);
    }

    private static void collectLists(View v, java.util.List<androidx.recyclerview.widget.RecyclerView> out) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) out.add((androidx.recyclerview.widget.RecyclerView) v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectLists(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the buffet tab with this title. */
    private static void tab(View root, int title) throws InterruptedException {
        String name = root.getContext().getString(title);
        View tabs = root.findViewById(com.caldenor.prisaria.R.id.sliding_tabs);
        assertTrue(waitFor(() -> StoreViews.shows(tabs, name)));
        StoreViews.click(StoreViews.withText(tabs, name));
        drawFrames(root);
    }

    /**
     * Lets the screen draw a second of frames, as the display does: the pager moves to the tapped page on each drawn
     * frame (Robolectric's LEGACY graphics draws none by itself).
     */
    public static void drawFrames(View root) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    @Test
    public void buffetMenuShowsMostReadBuffetBooks() throws Exception {
        View root = openMenu(2).getWindow().getDecorView();
        // the most-read books section, then the most-read magazines section
        assertTrue(waitScrolled(root, "Old Roads") && waitScrolled(root, "Mountain Trails"));
    }

    @Test
    public void categoryTabsListTheServersBuffetCategories() throws Exception {
        View root = openMenu(2).getWindow().getDecorView();
        // magazines tab "3" and books tab "1": the buffet categories under them, beside their "all" rows
        tab(root, com.caldenor.prisaria.R.string.magazines);
        assertTrue(waitScrolled(root, "Lifestyle") && waitScrolled(root, "All categories"));
        tab(root, com.caldenor.prisaria.R.string.book_buffet);
        assertTrue(waitScrolled(root, "Novels"));
    }

    @Test
    public void newspapersTabListsTheServersNewspaperSeries() throws Exception {
        MainActivity main = openMenu(2);
        View root = main.getWindow().getDecorView();
        // tab "407" lists the series of the server's channel-1 buffet newspapers
        tab(root, com.caldenor.prisaria.R.string.newsPaper);
        assertTrue(waitScrolled(root, "Morning Ledger"));
        // the paper's issues open on a page of their own, opaque and taking every tap: the buffet below is neither seen nor tapped
        View row = StoreViews.withText(root, "Morning Ledger");
        while (row.getId() != com.caldenor.prisaria.R.id.constraintLayout) row = (View) row.getParent();
        StoreViews.click(row);
        NewspaperSummaryListFragment[] issues = new NewspaperSummaryListFragment[1];
        assertTrue(waitFor(() -> (issues[0] = (NewspaperSummaryListFragment) main.getSupportFragmentManager().findFragmentByTag("newspaperSummary")) != null
                && issues[0].contentView != null));
        View page = issues[0].contentView;
        assertTrue(StoreViews.opaque(page));
        // the latest issue's date box names its day of the week (its fit is seen in NATIVE drawing only)
        String day = new java.text.SimpleDateFormat("EEEE", java.util.Locale.ENGLISH).format(new java.util.Date(1710892800000L));
        assertTrue(waitFor(() -> page.findViewById(com.caldenor.prisaria.R.id.txtDayOfWeek) != null
                && day.contentEquals(((android.widget.TextView) page.findViewById(com.caldenor.prisaria.R.id.txtDayOfWeek)).getText())));
    }

    @Test
    public void tappingACategoryListsItsBuffetBooks() throws Exception {
        MainActivity main = openMenu(2);
        View root = main.getWindow().getDecorView();
        tab(root, com.caldenor.prisaria.R.string.magazines);
        assertTrue(waitScrolled(root, "Lifestyle"));
        View row = StoreViews.withText(root, "Lifestyle");
        while (row.getId() != com.caldenor.prisaria.R.id.constraintLayout) row = (View) row.getParent();
        StoreViews.click(row);
        // the category's page lists the server's buffet books of Lifestyle (and its Travel subcategory)
        androidx.fragment.app.Fragment[] page = new androidx.fragment.app.Fragment[1];
        assertTrue(waitFor(() -> (page[0] = main.getSupportFragmentManager().findFragmentByTag("category_10")) != null && page[0].getView() != null));
        assertTrue(StoreViews.opaque(page[0].getView())); // laid over the buffet, which is neither seen nor tapped through it
        assertTrue(waitScrolled(page[0].getView(), "Mountain Trails"));
    }

    /** In Malaysia the buffet has a featured tab of the server's recommendations; the pages after the first list none of them again. */
    @Test
    public void featuredTabListsEachRecommendationOnce() throws Exception {
        try {
            MainActivity main = launch();
            app.network.DomainProvider.setLocale(main, "en-MY"); // as the region page's Malaysia choice stores it
            main.selectMenuItem(2, false);
            ContentStoreListFragment[] list = new ContentStoreListFragment[1];
            assertTrue(waitFor(() -> (list[0] = listIn(main.currentFragment.getChildFragmentManager())) != null
                    && listed(list[0], "Mountain Trails") > 0));
            assertFalse(waitFor(() -> listed(list[0], "Mountain Trails") > 1));
        } finally {
            app.network.DomainProvider.customizeLocation = null; // the next test's process has read no location
        }
    }

    @Test
    public void guestTappingSubscribeOpensBillingUnpaid() throws Exception {
        MainActivity main = openMenu(2);
        View fab = ((PrisaRiaFragment) main.currentFragment).fab;
        // no buffet permission: the subscribe button is offered
        assertTrue(waitFor(() -> StoreViews.onScreen(fab)));
        StoreViews.click(fab);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(com.caldenor.priviren.GoogleInAppBillingActivity.class.getName(), started.intent.getComponent().getClassName());
        org.junit.Assert.assertEquals(100, started.requestCode);
    }
}
