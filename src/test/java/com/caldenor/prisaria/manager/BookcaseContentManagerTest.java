package com.caldenor.prisaria.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.caldenor.prisaria.R;
import com.caldenor.prisaria.ShelfTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.LibraryApi;
import app.api.RetailApi;
import app.api.ServerApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Books picked in the bookcase's edit mode are removed from the shelf; a library book picked so is returned. */
@RunWith(RobolectricTestRunner.class)
public class BookcaseContentManagerTest extends ShelfTestBase {

    /** My Content as the menu shows it, logged in with a filled shelf; returns its view once the three books show. */
    private static View openShelf() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        return openMyContent("The Quiet Harbor", "Small Atoms").getView();
    }

    /** A long press starts the edit mode, a tap picks the book (and only picks it), the edit bar's delete and the dialog's delete remove it. */
    private static void removeFromShelf(View root, String title) throws Exception {
        longPress(tile(root, title));
        assertTrue(pick(root, title).isChecked());
        assertNull(shadowOf((Activity) root.getContext()).getNextStartedActivity());
        tap(shown(() -> root.findViewById(R.id.rl_delete)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(shown(() -> dialog.findViewById(R.id.txtDelete)));
    }

    @Test
    public void removedBookLeavesShelfAndServer() throws Exception {
        View root = openShelf();
        removeFromShelf(root, "Small Atoms");
        assertTrue(waitFor(() -> !shelfRows().contains("9004")));
        assertTrue(RetailApi.getInstance().getBookcase("9004").getResultBean().getData().isEmpty());
        assertTrue(shelfRows().contains("9001"));
    }

    @Test
    public void removedLoanIsReturned() throws Exception {
        View root = openShelf();
        removeFromShelf(root, "The Quiet Harbor");
        assertTrue(waitFor(() -> !shelfRows().contains("9001")));
        assertTrue(LibraryApi.getInstance().getLoanList("LIB01").getResultBean().getData().isEmpty());
    }

    @Test
    public void bookAlreadyGoneOnServerStaysAndServerErrorShows() throws Exception {
        View root = openShelf();
        // Removed from another device meanwhile: the server no longer has the element this screen shows.
        ServerApi.getInstance().getElement(RetailApi.getInstance().getBookcase("9004").getResultBean().getData().get(0).getElementId());
        removeFromShelf(root, "Small Atoms");
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(waitFor(() -> app.getString(R.string.ServerError).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(shelfRows().contains("9004"));
    }

    @Test
    public void offlineDeleteRowRefuses() throws Exception {
        View root = openShelf();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        removeFromShelf(root, "Small Atoms");
        TextView row = shown(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtDelete));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.DeleteWebNeedInternet), String.valueOf(row.getText()));
        assertTrue(shelfRows().contains("9004"));
        assertEquals(1, RetailApi.getInstance().getBookcase("9004").getResultBean().getData().size());
    }
}
