package com.caldenor.prisaria.fragment.mycontent;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.caldenor.prisaria.LauncherActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MediaRackAlbumActivity;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.SearchActivity;
import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment;
import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import app.account.ProxyConfig;
import app.api.RetailApi;
import app.network.DomainProvider;

import static com.caldenor.prisaria.StoreViews.shows;
import static com.caldenor.prisaria.StoreViews.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookcase pages show the member's shelf from the server (stored in the DB): books, and media on their rack. */
@RunWith(RobolectricTestRunner.class)
public class MyPubuContentFragmentTest extends ShelfTestBase {

    @Test
    public void syncStoresShelf() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        syncShelf("9004", "9002", "9001");
    }

    /** A magazine page the page overview kept without a time beside it does not stop the sync: the shelf is still stored. */
    @Test
    public void pageKeptWithoutTimeDoesNotStopSync() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        RuntimeEnvironment.getApplication().getSharedPreferences("progress", 0).edit().putString("9002", "3").commit();
        syncShelf("9004", "9002", "9001");
    }

    /** An epub position read on the device after the server's last change reaches the server with the next sync. */
    @Test
    public void syncUploadsLaterEpubPosition() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        String eid = RetailApi.getInstance().getBookcase("9004").getResultBean().getData().get(0).getElementId();
        String later = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis() + 120000));
        RuntimeEnvironment.getApplication().getSharedPreferences("INK_" + eid + "_9004", 0).edit()
                .putString("9004_MTime", later).putString("Epub_Position", "0.5").commit();
        syncShelf("9004", "9002", "9001");
        assertEquals("0.5", RetailApi.getInstance().getBookcase("9004").getResultBean().getData().get(0).getPosition());
    }

    /** Started offline, the app opens on the bookcase page (menu 10), which joins its bookcase, loaded from the device. */
    @Test
    public void offlineStartOpensBookcasePageWithItsBookcase() throws Exception {
        // The server lists the older bookcase section in place of My Content, as the app reads at its start.
        stubserver.ServerState.olderBookcase(server);
        ProxyConfig.fetchConfigAsync(RuntimeEnvironment.getApplication(), null);
        assertTrue(waitFor(() -> String.valueOf(DomainProvider.menus).contains("Bookshelf")));
        assertEquals(0, login(PASSWORD));
        fillShelf();
        syncShelf("9004", "9002", "9001");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Fragment[] module = new Fragment[1];
        assertTrue(waitLong(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyPubuBookcaseFragment
                && (module[0] = main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager()
                        .findFragmentById(R.id.fragment_bookcase_container)) instanceof BookcaseItemsModuleFragment
                && ((BookcaseItemsModuleFragment) module[0]).getBookList() != null && ((BookcaseItemsModuleFragment) module[0]).getBookList().size() == 3));
    }

    /** My Content lists the books; a bought video is on the media rack and opens its album. */
    @Test
    public void myContentShowsBooksAndTheMediaRackOpensABoughtVideo() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        buy("9101");
        MyPubuContentFragment f = openMyContent("Small Atoms", "Mountain Trails", "The Quiet Harbor");
        View root = f.getView();

        tap(root.findViewById(R.id.clMediaRack));
        assertTrue(waitLong(() -> tile(root, "Harbor Walk") != null));
        tap(tile(root, "Harbor Walk"));
        Intent[] next = new Intent[1];
        assertTrue(waitLong(() -> (next[0] = shadowOf(f.requireActivity()).getNextStartedActivity()) != null));
        assertEquals(MediaRackAlbumActivity.class.getName(), next[0].getComponent().getClassName());
        MediaRackAlbumActivity album = Robolectric.buildActivity(MediaRackAlbumActivity.class, next[0]).setup().get();
        assertTrue(waitLong(() -> shows(album.findViewById(R.id.rv_media_items), "Harbor Walk")));
    }

    /** The search button on My Content searches the member's own shelf; the matching book shows, the others don't. */
    @Test
    public void searchFromMyContentShowsTheMatchingShelfBook() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        MyPubuContentFragment f = openMyContent("Mountain Trails", "The Quiet Harbor");
        tap(f.getView().findViewById(R.id.btnSearch));
        Intent next = shadowOf(f.requireActivity()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        EditText edit = search.titleBar.getEditSearchKeyword();
        edit.setText("harbor");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        View pager = search.findViewById(R.id.viewpager);
        assertTrue(waitLong(() -> tile(pager, "The Quiet Harbor") != null));
        assertTrue(tile(pager, "Mountain Trails") == null);
    }
}
