/*
 * Starts MainActivity as the launcher does and checks its shell: the first page and side menu when
 * offline, menu rows that open pages, the back press after several page switches, and opening the
 * menu by an edge swipe. Every test goes through startFromLauncher, which runs LauncherActivity,
 * takes the intent it started and builds MainActivity from it. The tests then work the side menu
 * through main.slidingMenu and main.menuState.
 */
package com.caldenor.prisaria;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity, opened by the launcher, attaches its side menu and shows its first page (offline: the bookcase). */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs LauncherActivity with the package's launch intent, polls the shadow application for the
     * activity it started, and builds MainActivity from that intent so any extras the launcher set
     * reach it.
     */
    private MainActivity startFromLauncher() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // A one-element array lets the polling lambda hand the intent back out.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    @Test
    public void offlineStartShowsSideMenuAndBookcase() throws Exception {
        // A null active network makes the device appear offline before the launcher runs.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = startFromLauncher();
        Fragment[] first = new Fragment[1];
        // The first page is attached asynchronously to R.id.container, hence the poll.
        assertTrue(waitFor(() -> (first[0] = main.getSupportFragmentManager().findFragmentById(R.id.container)) != null));
        // The bookcase page, or My Content where the server's menu flag (fetched in the background) puts it in its place.
        assertTrue(String.valueOf(first[0]), first[0] instanceof MyPubuBookcaseFragment
                || first[0] instanceof com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment);
        // The toolbar's menu button opens the side menu, whose bookcase row is named.
        StoreViews.click(first[0].getView().findViewById(R.id.btnMenu));
        // One second of main-looper time lets the menu finish opening before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View menu = main.slidingMenu.viewBehind;
        // The row may be named either for the bookcase or for My Content, matching the two
        // possible first pages.
        assertTrue(StoreViews.shows(menu, main.getString(R.string.myCollection)) || StoreViews.shows(menu, main.getString(R.string.txtMenuMyContent)));
    }

    @Test
    public void sideMenuNamesTheServersRowsAndOpensThem() throws Exception {
        MainActivity main = startFromLauncher();
        assertTrue(waitFor(() -> main.currentFragment != null));
        StoreViews.click(main.currentFragment.getView().findViewById(R.id.btnMenu));
        View menu = main.slidingMenu.viewBehind;
        assertTrue(waitFor(() -> StoreViews.shows(menu, main.getString(R.string.txtMenuHome)) && StoreViews.shows(menu, main.getString(R.string.txtMenuRetail))
                && StoreViews.shows(menu, main.getString(R.string.rlSetting)) && StoreViews.shows(menu, main.getString(R.string.rlReport))));
        StoreViews.click(main.menuState.menuItem1Layout); // the Retail row
        // The page switch happens asynchronously, so the new fragment is polled for.
        assertTrue(waitFor(() -> main.currentFragment instanceof app.ui.RetailFragment));
    }

    /** After switching pages from the side menu a few times, back asks for a second press to exit. */
    @Test
    public void backAfterSwitchingPagesAsksForSecondPressToExit() throws Exception {
        MainActivity main = startFromLauncher();
        assertTrue(waitFor(() -> main.currentFragment != null));
        // Rows 1, 0 and 1 alternate, so each click switches to a page other than the current one;
        // before is taken on each pass to detect the change.
        for (View row : new View[] {main.menuState.menuItem1Layout, main.menuState.menuItem0Layout, main.menuState.menuItem1Layout}) {
            Fragment before = main.currentFragment;
            main.slidingMenu.showMenu(); // as a swipe from the edge opens it
            // Idling lets the menu finish opening so the row can be clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            StoreViews.click(row);
            assertTrue(waitFor(() -> main.currentFragment != before));
        }
        // Back is pressed only after the menu has closed, so the press is made with the menu shut.
        assertTrue(waitFor(() -> !main.slidingMenu.isMenuShowing()));
        main.onBackPressed();
        // The first back press shows the double-press toast instead of finishing.
        assertEquals(main.getString(R.string.toast_double_click_to_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeFromTheLeftEdgeOpensTheSideMenuWithItsHint() throws Exception {
        MainActivity main = startFromLauncher();
        assertTrue(waitFor(() -> main.currentFragment != null));
        // The latest dialog before the swipe is kept, so the hint dialog can be told apart from
        // any earlier one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        View screen = main.getWindow().getDecorView();
        // The touch runs at mid-height and starts 2 px from the left edge.
        float y = screen.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, y, 0));
        // Ten moves step across the view at width × i / 10 (for example 40, 80 … 400 px on a
        // 400-px-wide screen), then the lift ends at the right edge.
        for (int i = 1; i <= 10; i++) screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, screen.getWidth() * i / 10f, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, screen.getWidth(), y, 0));
        View menu = main.slidingMenu.viewBehind;
        assertTrue(waitFor(() -> main.slidingMenu.isMenuShowing() && StoreViews.shows(menu, main.getString(R.string.txtMenuHome))));
        // Opened by a swipe as by the menu button, the menu shows its first-run hint.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
    }
}
