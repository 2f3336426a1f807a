/*
 * Checks bookmark syncing from the picture reader against the stub server. openMagazine logs in,
 * syncs the shelf and writes three small JPEG pages where a download would leave them, then opens
 * the magazine in JPGReader. A tap near the top-right corner toggles a bookmark on the current
 * page. queue() reads the local sync table directly to see what is pending. Pausing the reader
 * sends pending rows, after which the server holds the page and the table is empty.
 */
package app.bookmark;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.prisaria.JPGReader;
import com.caldenor.prisaria.ShelfTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.account.ContentSyncManager;
import app.bookshelf.folder.DatabaseHolder;
import app.config.AppPaths;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A bookmark set in the picture reader is queued locally and sent to the server when the reader is left. */
@RunWith(RobolectricTestRunner.class)
public class MarkSyncTest extends ShelfTestBase {

    /** The buffet magazine of the shelf, with its page images on disk as the download leaves them, open in the picture reader. */
    private static ActivityController<JPGReader> openMagazine() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        syncShelf("9002");
        ElementDetail book = null;
        for (ElementDetail d : ContentSyncManager.instance.loadElementsFromDb()) if ("9002".equals(d.getProductId())) book = d;
        // The page folder is the book's document id plus "_pic" under the local directory.
        File dir = new File(AppPaths.localDir + book.getDocumentId() + "_pic");
        dir.mkdirs();
        // %05d names the files 00001.jpg to 00003.jpg, giving the reader three pages.
        for (int i = 1; i <= 3; i++)
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%05d.jpg", i)))) {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        Intent intent = TestBooks.openIntent(Robolectric.buildActivity(FragmentActivity.class).setup().get(), book, JPGReader.class);
        return Robolectric.buildActivity(JPGReader.class, intent).setup();
    }

    /** Taps the bookmark corner (top right) of the shown page. */
    private static void tapBookmarkCorner(JPGReader reader) {
        // On a 480x800 screen this taps (456, 40), inside the top-right corner.
        TestBooks.tap(reader.getWindow().getDecorView(), reader.screenWidth * 0.95f, reader.screenHeight * 0.05f);
    }

    /** Rows of the bookmark sync queue (table 5) as "note page status". */
    private static List<String> queue() {
        List<String> rows = new ArrayList<>();
        // Null selection and ordering return every row of the queue table.
        Cursor c = DatabaseHolder.database.queryRows(DatabaseHolder.tableNames[5], new String[]{"note", "pageNum", "syncStatus"}, null, null, null, null, null);
        while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        c.close();
        return rows;
    }

    @Test
    public void bookmarkSetInReaderReachesTheServerWhenTheReaderIsLeft() throws Exception {
        ActivityController<JPGReader> reader = openMagazine();
        // Moves off the first page, so the bookmark lands on page 2.
        reader.get().gotoNextPage();
        tapBookmarkCorner(reader.get());
        // One row, note documentId_productId, status 0, meaning not yet sent.
        assertEquals(List.of("49002_9002 2 0"), queue());

        // Leaving the reader is what triggers the upload.
        reader.pause();
        assertTrue(waitLong(() -> ServerState.bookmarkPages(server, ACCOUNT).contains("2")));
        // Sent rows are removed from the queue.
        assertTrue(waitLong(() -> queue().isEmpty()));
    }

    @Test
    public void bookmarkSetAndRemovedBeforeLeavingSendsNothing() throws Exception {
        ActivityController<JPGReader> reader = openMagazine();
        // Counted first so the check is relative to what the server already holds.
        int before = ServerState.bookmarkPages(server, ACCOUNT).size();
        tapBookmarkCorner(reader.get());
        // The second tap removes the bookmark, and the queued row goes with it.
        tapBookmarkCorner(reader.get());
        assertTrue(queue().isEmpty());
        reader.pause();
        // The condition never holds, so this waits out its whole time, giving any upload a chance
        // to run; the result is ignored.
        waitFor(() -> false);
        assertEquals(before, ServerState.bookmarkPages(server, ACCOUNT).size());
    }
}
