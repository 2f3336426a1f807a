/*
 * Checks the login screen's library path. The Library login type is chosen from the grid and the
 * library list is filled. An empty card number is refused locally, and a card number with its
 * password logs in and is saved as the account.
 */
package com.caldenor.prisaria;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.account.LoginManager;
import app.network.DomainProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login screen's library view logs a library card holder in with the library chosen in its list. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCardLoginTest extends AccountTestBase {

    /**
     * Finds the tile's position by name in the same list the screen builds from the domain's login
     * types; a name not in the list runs past the end, and get throws IndexOutOfBoundsException.
     */
    static void clickLoginType(LoginActivity a, String type) throws InterruptedException {
        ArrayList<PubuLoginActivity.LoginTypeItem> items = a.buildLoginTypes(DomainProvider.getLoginTypes(a));
        int pos = 0;
        while (!type.equals(items.get(pos).name)) pos++;
        GridView grid = a.findViewById(R.id.gv_login_type);
        // pos changes in the loop, so the lambda needs an effectively final copy.
        int at = pos;
        android.view.View[] tile = new android.view.View[1];
        // A GridView holds children only for visible items, so the child index is the position
        // minus the first visible one; for example, position 5 with 3 first visible is child 2.
        assertTrue(BackendTest.waitFor(() -> (tile[0] = grid.getChildAt(at - grid.getFirstVisiblePosition())) != null && StoreViews.onScreen(tile[0])));
        grid.performItemClick(tile[0], pos, pos);
    }

    @Test
    public void libraryCardLogsInAtTheChosenLibrary() throws Exception {
        LoginActivity a = PubuLoginActivityTest.open();
        assertTrue(waitFor(() -> a.libraryDetails != null && DomainProvider.getLoginTypes(a).contains("Library")));
        clickLoginType(a, "Library");
        assertTrue(waitFor(() -> StoreViews.shows(a.librarySpinner, "City Library")));

        // An empty card number is refused before anything is sent.
        ((EditText) a.findViewById(R.id.etPassword)).setText("test1234");
        tap(a.findViewById(R.id.btnLogin));
        assertEquals(a.getString(R.string.inputerror_null), ShadowToast.getTextOfLatestToast());
        // No loading dialog shows that no login request was started.
        assertFalse(a.loadingDialog.isDialogShowing());

        EditText card = a.findViewById(R.id.etAccountLibrary);
        assertTrue(StoreViews.onScreen(card));
        card.setText("reader@example.com");
        tap(a.findViewById(R.id.btnLogin));
        SharedPreferences prefs = a.getSharedPreferences("setting", Context.MODE_PRIVATE);
        assertTrue(waitFor(() -> LoginManager.getInstance().hasLoginInfo(a)));
        // The card number is stored as the account under daccount in the setting preferences.
        assertEquals("reader@example.com", prefs.getString("daccount", ""));
    }
}
