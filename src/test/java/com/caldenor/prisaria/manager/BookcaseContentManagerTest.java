package com.caldenor.prisaria.manager;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.prisaria.R;
import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.LibraryApi;
import app.api.RetailApi;
import app.api.ServerApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 39: books picked in the bookcase's edit mode are removed from the shelf; a library book picked so is returned. */
@RunWith(RobolectricTestRunner.class)
public class BookcaseContentManagerTest extends ShelfTestBase {

    /** My Content as the menu shows it, logged in with a filled shelf; returns its view once the three books show. */
    private static View openMyContent() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        MyPubuContentFragment f = new MyPubuContentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(waitFor(() -> item(f.getView(), "The Quiet Harbor") != null && item(f.getView(), "Small Atoms") != null));
        return f.getView();
    }

    /** The grid cell showing a title, with the grid laid out as on screen. */
    private static View item(View root, String title) {
        RecyclerView rv = root == null ? null : root.findViewById(R.id.booksView);
        if (rv == null || rv.getAdapter() == null) return null;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tvBookcaseTitle);
            if (t != null && title.contentEquals(t.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    /** Long press starts the edit mode, a tap picks the book, the edit bar's delete and the dialog's delete remove it. */
    private static void removeFromShelf(View root, String title) throws Exception {
        item(root, title).performLongClick();
        item(root, title).performClick();
        root.findViewById(R.id.rl_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtDelete).performClick();
    }

    @Test
    public void removedBookLeavesShelfAndServer() throws Exception {
        View root = openMyContent();
        removeFromShelf(root, "Small Atoms");
        assertTrue(waitFor(() -> !shelfRows().contains("9004")));
        assertTrue(RetailApi.getInstance().getBookcase("9004").getResultBean().getData().isEmpty());
        assertTrue(shelfRows().contains("9001"));
    }

    @Test
    public void removedLoanIsReturned() throws Exception {
        View root = openMyContent();
        removeFromShelf(root, "The Quiet Harbor");
        assertTrue(waitFor(() -> !shelfRows().contains("9001")));
        assertTrue(LibraryApi.getInstance().getLoanList("LIB01").getResultBean().getData().isEmpty());
    }

    @Test
    public void bookAlreadyGoneOnServerStaysAndServerErrorShows() throws Exception {
        View root = openMyContent();
        // Removed from another device meanwhile: the server no longer has the element this screen shows.
        ServerApi.getInstance().getElement(RetailApi.getInstance().getBookcase("9004").getResultBean().getData().get(0).getElementId());
        removeFromShelf(root, "Small Atoms");
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(waitFor(() -> app.getString(R.string.ServerError).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(shelfRows().contains("9004"));
    }

    @Test
    public void offlineDeleteRowRefuses() throws Exception {
        View root = openMyContent();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        removeFromShelf(root, "Small Atoms");
        TextView row = ShadowDialog.getLatestDialog().findViewById(R.id.txtDelete);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.DeleteWebNeedInternet), String.valueOf(row.getText()));
        assertTrue(shelfRows().contains("9004"));
        assertEquals(1, RetailApi.getInstance().getBookcase("9004").getResultBean().getData().size());
    }
}
