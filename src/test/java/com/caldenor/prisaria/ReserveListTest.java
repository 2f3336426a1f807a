package com.caldenor.prisaria;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.LibraryApi;
import app.ui.LibraryCategoryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reservation list shows the account's reservations from the library server; an empty list says so. */
@RunWith(RobolectricTestRunner.class)
public class ReserveListTest extends BackendTest {

    /** Another reader holds the only copy of "The Quiet Harbor", so the test reader (logged in after) can only reserve it. */
    private static void reserveHeldBook() throws Exception {
        LibraryLogin.register("other@example.com", "pass5678", "Other");
        assertTrue(LibraryLogin.login("other@example.com", "pass5678"));
        assertTrue(LibraryApi.getInstance().borrowBook("9001", "LIB01").isSuccess());
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        String result = LibraryApi.getInstance().reserveBook("9001", "LIB01").getResultBean().getResult();
        assertTrue("0".equals(result) || "3".equals(result)); // 3: already reserved by an earlier test of this class
    }

    @Test
    public void reservedBookIsListedUnderItsDate() throws Exception {
        reserveHeldBook();
        // the public library (menu 9) shows its reservations button as it opens
        MainActivity main = app.ui.PrisaRiaFragmentTest.openMenu(9);
        assertTrue(waitFor(() -> main.currentFragment instanceof LibraryCategoryFragment
                && StoreViews.onScreen(((LibraryCategoryFragment) main.currentFragment).floatingButton)));
        StoreViews.click(((LibraryCategoryFragment) main.currentFragment).floatingButton);
        ReserveListActivity activity = Robolectric.buildActivity(ReserveListActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // under the pinned date title, the book
        assertTrue(waitFor(() -> StoreViews.shows(root, "The Quiet Harbor")));
        assertEquals(2, activity.elements.size());
        assertTrue(StoreViews.onScreen(activity.sectionTitle));
        assertFalse(StoreViews.onScreen(activity.noDataText));
    }

    @Test
    public void noReservationsShowsTheEmptyText() throws Exception {
        LibraryLogin.register("new@example.com", "pass5678", "Newcomer");
        assertTrue(LibraryLogin.login("new@example.com", "pass5678"));
        ReserveListActivity activity = Robolectric.buildActivity(ReserveListActivity.class).setup().visible().get();
        assertTrue(waitFor(() -> StoreViews.shows(activity.getWindow().getDecorView(), activity.getString(R.string.txtBookNoReserve))));
        assertEquals(0, activity.elements.size());
    }
}
