package app.download2;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.ShelfTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.account.ContentSyncManager;
import app.config.AppPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 41 and 42: a book of the shelf is downloaded (decrypted as FileCipher does) and opened in the reader of its type. */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadManagerTest extends ShelfTestBase {

    private static ElementDetail syncedBook(String productId) throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        syncShelf(productId);
        for (ElementDetail d : ContentSyncManager.instance.loadElementsFromDb()) if (productId.equals(d.getProductId())) return d;
        throw new AssertionError("not on the shelf: " + productId);
    }

    /** Reads the book as the bookcase's "read now" does and returns the reader intent it starts. */
    private static Intent readNow(ElementDetail book) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The device has mounted storage with room for the book (the download checks free space first).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppPaths.storageRoot.mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(AppPaths.storageRoot, 1 << 20, 1 << 20, 1 << 20);
        List<DownloadState> states = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override public void onProgress(int progress) {}
            @Override public void onStateChanged(DownloadState s) { states.add(s); }
        };
        BookDownloadManager.getInstance().startReadingNow(host, com.caldenor.prisaria.JPGReader.class, ((MainApp) app).tracker, book, book.getFileType(), false, listener);
        Intent[] next = new Intent[1];
        boolean started = waitLong(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        System.out.println("states " + states + " fileType " + book.getFileType());
        assertTrue("no reader started; states " + states, started);
        return next[0];
    }

    @Test
    public void epubOpensInEpubReader() throws Exception {
        Intent reader = readNow(syncedBook("9004"));
        assertEquals("com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity", reader.getComponent().getClassName());
        assertEquals("9004", ((ElementDetail) reader.getSerializableExtra("BookCaseModel")).getProductId());
    }
}
