package app.download2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.prisaria.JPGReader;
import com.caldenor.prisaria.MainApp;
import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.segpdf.SegPDFActivity;
import com.caldenor.tools.BookFileUtil;
import com.caldenor.tools.FileCodec;
import com.caldenor.prisaria.ShelfTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.account.ContentSyncManager;
import app.api.ServerApi;
import app.config.AppPaths;
import app.network.DomainProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 41 and 42: a book of the shelf is downloaded (decrypted as FileCipher does) and opened in the reader of its type. */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadManagerTest extends ShelfTestBase {

    private static ElementDetail syncedBook(String productId) throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        syncShelf(productId);
        for (ElementDetail d : ContentSyncManager.instance.loadElementsFromDb()) {
            if (!productId.equals(d.getProductId())) continue;
            // Not downloaded on this device yet (the storage outlives a test).
            BookFileUtil.deleteBookLocalFiles(d);
            return d;
        }
        throw new AssertionError("not on the shelf: " + productId);
    }

    /** A screen to read from, on a device with mounted storage with room for the book (the download checks free space first). */
    private static AppCompatActivity bookcase() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppPaths.storageRoot.mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(AppPaths.storageRoot, 1 << 20, 1 << 20, 1 << 20);
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Starts reading the book as the bookcase's "read now" does, noting the download states it reports. */
    private static void startReading(AppCompatActivity host, ElementDetail book, List<DownloadState> states) {
        DownloadListener listener = new DownloadListener() {
            @Override public void onProgress(int progress) {}
            @Override public void onStateChanged(DownloadState s) { states.add(s); }
        };
        BookDownloadManager.getInstance().startReadingNow(host, JPGReader.class, ((MainApp) RuntimeEnvironment.getApplication()).tracker, book, book.getFileType(), false, listener);
    }

    /** Reads the book as the bookcase's "read now" does and returns the reader intent it starts. */
    private static Intent readNow(ElementDetail book) throws Exception {
        AppCompatActivity host = bookcase();
        List<DownloadState> states = new ArrayList<>();
        startReading(host, book, states);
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

    /** The page images the download left in the book's "_pic" folder. */
    private static int pageImages(String documentId) {
        File[] pages = new File(AppPaths.localDir + documentId + "_pic").listFiles((dir, name) -> name.endsWith(".jpg"));
        return pages == null ? 0 : pages.length;
    }

    /** Opens the reader as the started intent asks once every split is on disk, and checks its pages are the book's images. */
    private static void assertPictureReaderShows(Intent intent, String documentId, int pages) throws Exception {
        assertEquals(JPGReader.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppPaths.localDir + documentId + "_pic", intent.getStringExtra("dirName"));
        // The reader starts after the split holding the start page; the other splits follow in the background.
        assertTrue(waitLong(() -> pageImages(documentId) == pages));
        JPGReader reader = Robolectric.buildActivity(JPGReader.class, intent).setup().get();
        assertEquals(pages, reader.pagesModel.pageCount);
        // Pages are kept encoded on disk; the reader's decoding gives back the server's 300x420 page image.
        String first = reader.pagesModel.picturePaths.get(0);
        assertTrue(first.endsWith("00001.jpg"));
        FileCodec.decodeFile(first, true);
        assertEquals(300, android.graphics.BitmapFactory.decodeFile(first).getWidth());
    }

    @Test
    public void pdfBookDownloadsAsPageImagesAndOpensInPictureReader() throws Exception {
        ElementDetail book = syncedBook("9002");
        assertEquals("pdf", book.getFileType());
        assertPictureReaderShows(readNow(book), "D9002", 4);
    }

    @Test
    public void boughtPageImageBookDownloadsAndOpensInPictureReader() throws Exception {
        assertEquals(0, login(PASSWORD));
        // The reader buys the comic with stored value; the server settles at once and puts it on the shelf.
        String url = "https://" + DomainProvider.getDomain(RuntimeEnvironment.getApplication()) + "/api/mobile/retail/4.0/paymentv2?token="
                + CommonBean.getToken() + "&validTime=" + CommonBean.getValidTime();
        assertTrue(NetworkClient.doPostMap(url, null, "{\"method\":\"STORED_VALUE\",\"cartItems\":[{\"id\":\"9003\"}],\"useBalance\":true}",
                "application/json;charset=UTF-8").startsWith("1,13,"));
        syncShelf("9003");
        ElementDetail book = null;
        for (ElementDetail d : ContentSyncManager.instance.loadElementsFromDb()) if ("9003".equals(d.getProductId())) book = d;
        assertPictureReaderShows(readNow(book), "D9003", 3);
    }

    @Test
    public void wholePdfOfAnOlderVersionIsReplacedByPageImagesFromTheServer() throws Exception {
        ElementDetail book = syncedBook("9002");
        // An older version of the app left the magazine as one PDF file.
        File pdf = new File(AppPaths.downloadDir + book.getCoverImageName() + ".pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        AppCompatActivity host = bookcase();
        Intent open = TestBooks.openIntent(host, book, JPGReader.class);
        assertEquals(SegPDFActivity.class.getName(), open.getComponent().getClassName());

        // The PDF reader asks to download the book again; the new download brings the pages as images.
        SegPDFActivity reader = Robolectric.buildActivity(SegPDFActivity.class, open).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitLong(() -> pageImages("D9002") == 4));
        assertTrue(reader.isFinishing());
        assertFalse(pdf.exists());
        assertPictureReaderShows(TestBooks.openIntent(host, book, JPGReader.class), "D9002", 4);
    }

    @Test
    public void bookRemovedFromTheShelfOnTheServerIsNotOpened() throws Exception {
        ElementDetail book = syncedBook("9002");
        // Another device removed the magazine from the shelf: the server hands out no files for it any more.
        ServerApi.getInstance().getElement(book.getElementId());
        AppCompatActivity host = bookcase();
        List<DownloadState> states = new ArrayList<>();
        startReading(host, book, states);
        assertTrue(waitLong(() -> states.contains(DownloadState.DOWNLOAD_FAIL)));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(0, pageImages("D9002"));
    }
}
