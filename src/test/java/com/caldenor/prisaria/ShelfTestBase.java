package com.caldenor.prisaria;

import android.app.Application;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.account.ContentSyncManager;
import app.api.LibraryApi;
import app.api.PrisaRiaApi;
import app.api.RetailApi;
import app.bookcase.BookcaseCache;
import app.bookshelf.folder.DatabaseHolder;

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
        return StoreLogin.logIn(ACCOUNT, password);
    }

    /** A free retail book (epub 9004), a buffet magazine (pdf 9002, after a voucher) and a library loan (epub 9001). */
    protected static void fillShelf() {
        RetailApi.getInstance().addToBookcase("9004");
        PrisaRiaApi.getInstance().redeemVoucher("BUFFET-MAG-7D");
        PrisaRiaApi.getInstance().addToBookcase("9002");
        LibraryApi.getInstance().borrowBook("9001", "LIB01");
    }

    /** A full bookcase sync as the bookcase screen starts it (ContentSyncManager), waiting until its rows are stored. */
    protected static void syncShelf(String... productIds) throws InterruptedException {
        if (ContentSyncManager.instance == null) ContentSyncManager.instance = new ContentSyncManager();
        ContentSyncManager.instance.sync(RuntimeEnvironment.getApplication(), false);
        if (!waitFor(() -> shelfRows().containsAll(java.util.Arrays.asList(productIds)))) throw new AssertionError("shelf rows " + shelfRows());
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
