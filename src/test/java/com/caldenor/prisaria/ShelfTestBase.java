package com.caldenor.prisaria;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account.ContentSyncManager;
import app.api.LibraryApi;
import app.api.PrisaRiaApi;
import app.api.RetailApi;
import app.bookcase.BookcaseCache;
import app.bookshelf.folder.DatabaseHolder;
import app.network.DomainProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the bookcase tests: logs in through the app's own login code and fills the shelf through the app's API calls. */
public abstract class ShelfTestBase extends BackendTest {
    protected static final String ACCOUNT = "reader@example.com", PASSWORD = "test1234";

    /** Fresh process-wide state for this test's application, then a login as the user would do it. */
    protected static int login(String password) {
        Application app = RuntimeEnvironment.getApplication();
        ContentSyncManager.instance = null;
        ContentSyncManager.syncSucceeded = false;
        BookcaseCache.INSTANCE.clearBookList();
        DatabaseHolder.database = null;
        DatabaseHolder.open(app);
        // The device lets the app keep books on its storage, as the bookcase asks on its first start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return StoreLogin.logIn(ACCOUNT, password);
    }

    /** A free retail book (epub 9004), a buffet magazine (pdf 9002, after a voucher) and a library loan (epub 9001). */
    protected static void fillShelf() {
        RetailApi.getInstance().addToBookcase("9004");
        PrisaRiaApi.getInstance().redeemVoucher("BUFFET-MAG-7D");
        PrisaRiaApi.getInstance().addToBookcase("9002");
        LibraryApi.getInstance().borrowBook("9001", "LIB01");
    }

    /** Buys a product with the account's stored value; the server settles at once and puts it on the shelf. */
    protected static void buy(String productId) {
        String url = "https://" + DomainProvider.getDomain(RuntimeEnvironment.getApplication()) + "/api/mobile/retail/4.0/paymentv2?token="
                + CommonBean.getToken() + "&validTime=" + CommonBean.getValidTime();
        assertTrue(NetworkClient.doPostMap(url, null, "{\"method\":\"STORED_VALUE\",\"cartItems\":[{\"id\":\"" + productId + "\"}],\"useBalance\":true}",
                "application/json;charset=UTF-8").startsWith("1,13,"));
    }

    /** A full bookcase sync as the bookcase screen starts it (ContentSyncManager), waiting until its rows are stored. */
    protected static void syncShelf(String... productIds) throws InterruptedException {
        if (ContentSyncManager.instance == null) ContentSyncManager.instance = new ContentSyncManager();
        ContentSyncManager.instance.sync(RuntimeEnvironment.getApplication(), false);
        if (!waitFor(() -> shelfRows().containsAll(Arrays.asList(productIds)))) throw new AssertionError("shelf rows " + shelfRows());
    }

    /** The plain activity hosting My Content (openMyContent), to leave and come back to it. */
    protected static org.robolectric.android.controller.ActivityController<AppCompatActivity> myContentHost;

    /** My Content as the menu shows it, in a plain host activity; returned once these titles show on screen. */
    protected static MyPubuContentFragment openMyContent(String... titles) throws InterruptedException {
        myContentHost = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = myContentHost.get();
        MyPubuContentFragment f = new MyPubuContentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(StoreViews.waitLong(() -> Arrays.stream(titles).allMatch(t -> tile(f.getView(), t) != null)));
        return f;
    }

    /** The bookcase grid's tile that shows this title on screen, or null. */
    protected static View tile(View root, String title) {
        View v = root == null ? null : StoreViews.withText(root, title);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    /** Taps the view as a user does (StoreViews.click) and lets the screen update. */
    protected static void tap(View v) {
        StoreViews.click(v);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a book's tile in the bookcase's edit mode; returns its check mark once shown. */
    protected static android.widget.CheckBox pick(View root, String title) throws InterruptedException {
        tap(shown(() -> tile(root, title)));
        return shown(() -> tile(root, title) == null ? null : tile(root, title).findViewById(R.id.cbBookcaseSelect));
    }

    /** Long-presses the view as a user does (StoreViews.longClick) and lets the screen update. */
    protected static void longPress(View v) {
        StoreViews.longClick(v);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** What a tap on this word shown on screen hits: the text, or the nearest parent that takes clicks; null if not shown. */
    protected static View control(View root, String word) {
        View v = root == null ? null : StoreViews.withText(root, word);
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    /** Waits, as a user looks, until the view is on screen; returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T shown(java.util.function.Supplier<T> view) throws InterruptedException {
        Object[] found = new Object[1];
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("not shown", waitFor(() -> (found[0] = view.get()) != null && StoreViews.onScreen((View) found[0])));
        return (T) found[0];
    }

    /** Like waitFor, but gives background work (downloads, decryption) up to 30 s of real time. */
    protected static boolean waitLong(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (waitFor(condition)) return true;
            Thread.sleep(200);
        }
        return condition.getAsBoolean();
    }

    /** productIDs of the bookcase table (table 2). */
    protected static List<String> shelfRows() {
        List<String> ids = new ArrayList<>();
        // No lock on DatabaseHolder here: the sync thread holds the connection in a transaction while it waits for it.
        Cursor c = DatabaseHolder.table.query(DatabaseHolder.tableNames[2], new String[]{"productID"}, null, null, null, null, null);
        while (c.moveToNext()) ids.add(c.getString(0));
        c.close();
        return ids;
    }
}
