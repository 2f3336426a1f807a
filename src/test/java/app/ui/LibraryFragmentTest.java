/*
 * Opens side-menu entry 3 through PrisaRiaFragmentTest.openMenu and polls the screen with
 * StoreViews.waitLong until the server's data has loaded. A logged-in member with a filled shelf
 * finds the loaned book in the reading tab's list. The featured tab lists a featured magazine. A
 * guest's reading tab shows a register box whose button starts LoginActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.DigestFeedTest;
import com.caldenor.prisaria.LoginActivity;
import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subscription e-library (menu 3); its reading tab lists the member's reading from the server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest extends ShelfTestBase {

    /** Taps the reading tab. */
    private static void openReadingTab(View root) throws InterruptedException {
        // Resolves the tab's title through the library module's resources, as the tab shows it.
        String tab = root.getContext().getString(com.caldenor.library.R.string.ReadingTitle);
        // Waits until the tab shows, since it appears only after the page has loaded.
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, tab)));
        StoreViews.click(StoreViews.withText(root, tab));
    }

    @Test
    public void subscriberSeesReadingProgress() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf(); // a buffet voucher and a library loan of "The Quiet Harbor"
        com.caldenor.prisaria.MainActivity main = PrisaRiaFragmentTest.openMenu(3);
        View root = main.getWindow().getDecorView();
        openReadingTab(root);
        // A one-element array lets the polling lambda hand back the fragment it finds.
        LibraryReadingFragment[] reading = new LibraryReadingFragment[1];
        assertTrue(StoreViews.waitLong(() -> {
            // The child fragments are scanned again on each poll, because the reading fragment may
            // be added after the tab is tapped.
            for (androidx.fragment.app.Fragment f : main.currentFragment.getChildFragmentManager().getFragments())
                if (f instanceof LibraryReadingFragment) reading[0] = (LibraryReadingFragment) f;
            // More than one entry is needed, because position 0 is the reading-date heading and
            // the book comes after it.
            return reading[0] != null && reading[0].readingList != null && reading[0].readingList.size() > 1;
        }));
        // below the reading-date heading: the book on loan
        reading[0].recyclerView.scrollToPosition(1);
        // Waits for the screen to be drawn as well as for the title, so the scrolled row has been
        // laid out.
        assertTrue(StoreViews.waitLong(() -> DigestFeedTest.drawn(root) && StoreViews.shows(root, "The Quiet Harbor")));
    }

    @Test
    public void featureTabShowsTheLibrarysFeaturedBooks() throws Exception {
        com.caldenor.prisaria.MainActivity main = PrisaRiaFragmentTest.openMenu(3);
        // tab 0 lists the server's books of library category "3" (the featured magazines)
        assertTrue(StoreViews.waitLong(() -> {
            // Only the first list fragment that has a view is checked; the return in the loop
            // stops the scan.
            for (androidx.fragment.app.Fragment f : main.currentFragment.getChildFragmentManager().getFragments())
                if (f instanceof com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment && f.getView() != null)
                    return StoreViews.shows(f.getView(), "Mountain Trails");
            // Returning false keeps waitLong polling until a list fragment has a view.
            return false;
        }));
    }

    @Test
    public void guestIsAskedToRegisterInsteadOfReading() throws Exception {
        // No login is made here, so the reading tab is seen as a guest.
        View root = PrisaRiaFragmentTest.openMenu(3).getWindow().getDecorView();
        openReadingTab(root);
        assertTrue(StoreViews.waitLong(() -> DigestFeedTest.drawn(root) && StoreViews.onScreen(root.findViewById(com.caldenor.prisaria.R.id.rlRegist))));
        StoreViews.click(root.findViewById(com.caldenor.prisaria.R.id.rlRegist).findViewById(com.caldenor.prisaria.R.id.btnRegist));
        // The next started activity is expected to be the one the register button's click started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
