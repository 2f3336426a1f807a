package app.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.LauncherActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the buffet store (menu 2) opens on its most-read tab with the server's buffet books. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp") // room for every card of the list
public class PrisaRiaFragmentTest extends BackendTest {

    /** MainActivity as the launcher opens it, with the side-menu row of this code chosen. */
    public static MainActivity openMenu(int code) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] main = new Intent[1];
        assertTrue(waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().visible().get();
        assertTrue(waitFor(() -> activity.currentFragment != null)); // its first page, which would replace an earlier choice
        activity.selectMenuItem(code, false);
        return activity;
    }

    @Test
    public void buffetMenuShowsMostReadBuffetBooks() throws Exception {
        View root = openMenu(2).getWindow().getDecorView();
        // the most-read books section, then the most-read magazines section
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "Old Roads") && StoreViews.shows(root, "Mountain Trails")));
    }

    @Test
    public void categoryTabsListTheServersBuffetCategories() throws Exception {
        View root = openMenu(2).getWindow().getDecorView();
        // magazines tab "3" and books tab "1": the buffet categories under them, beside their "all" rows
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "Lifestyle") && StoreViews.shows(root, "Novels")));
    }

    @Test
    public void newspapersTabListsTheServersNewspaperSeries() throws Exception {
        PrisaRiaFragment buffet = (PrisaRiaFragment) openMenu(2).currentFragment;
        // tab "407" lists the series of the server's channel-1 buffet newspapers
        assertTrue(StoreViews.waitLong(() -> buffet.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof app.category.CategoryListFragment
                && "407".equals(((app.category.CategoryListFragment) f).getModel().getCategoryName()) && f.getView() != null && StoreViews.shows(f.getView(), "Morning Ledger"))));
    }

    @Test
    public void tappingACategoryListsItsBuffetBooks() throws Exception {
        MainActivity main = openMenu(2);
        View root = main.getWindow().getDecorView();
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "Lifestyle")));
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, "Lifestyle", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getId() != com.caldenor.prisaria.R.id.constraintLayout) row = (View) row.getParent();
        row.performClick();
        // the category's page lists the server's buffet books of Lifestyle (and its Travel subcategory)
        assertTrue(StoreViews.waitLong(() -> {
            androidx.fragment.app.Fragment page = main.getSupportFragmentManager().findFragmentByTag("category_10");
            return page != null && page.getView() != null && StoreViews.shows(page.getView(), "Mountain Trails");
        }));
    }

    @Test
    public void guestTappingSubscribeOpensBillingUnpaid() throws Exception {
        MainActivity main = openMenu(2);
        View fab = ((PrisaRiaFragment) main.currentFragment).fab;
        assertTrue(fab.isShown()); // no buffet permission: the subscribe button is offered
        fab.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(com.caldenor.priviren.GoogleInAppBillingActivity.class.getName(), started.intent.getComponent().getClassName());
        org.junit.Assert.assertEquals(100, started.requestCode);
    }
}
