package app.download2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.prisaria.DownloadPurchasedSelectionActivity;
import com.caldenor.prisaria.JPGReader;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.ShoppingCartActivity;
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.segpdf.SegPDFActivity;
import com.caldenor.shopping.ShoppingBean;
import com.caldenor.tools.BookFileUtil;
import com.caldenor.tools.FileCodec;
import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.account.ContentSyncManager;
import app.api.RetailApi;
import app.api.ServerApi;
import app.cache3.ObjectHolder;
import app.config.AppPaths;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A book tapped on the shelf is downloaded (decrypted as FileCipher does) and opened in the reader of its type; bought books are offered for download. */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadManagerTest extends ShelfTestBase {

    /** A device with mounted storage with room for books (the download checks free space first). */
    private static void roomyStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppPaths.storageRoot.mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(AppPaths.storageRoot, 1 << 20, 1 << 20, 1 << 20);
    }

    /** The shelf's book as stored by the sync, not yet downloaded on this device (the storage outlives a test). */
    private static ElementDetail notDownloaded(String productId) throws Exception {
        syncShelf(productId);
        for (ElementDetail d : ContentSyncManager.instance.loadElementsFromDb()) {
            if (!productId.equals(d.getProductId())) continue;
            BookFileUtil.deleteBookLocalFiles(d);
            return d;
        }
        throw new AssertionError("not on the shelf: " + productId);
    }

    /** Logged in with a filled shelf, the book not yet downloaded here. */
    private static ElementDetail shelfBook(String productId) throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        roomyStorage();
        return notDownloaded(productId);
    }

    /** Taps the book on My Content, its tile marked as not downloaded, and returns the format dialog's choice, once shown. */
    private static View format(View root, String title, int format) throws Exception {
        shown(() -> tileView(root, title, R.id.ivBookcaseNotDownloaded));
        tap(shown(() -> tile(root, title)));
        // The dialog asking for the format, titled with the book.
        Dialog[] dialog = new Dialog[1];
        shown(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && StoreViews.withText(d.getWindow().getDecorView(), title) != null) return StoreViews.withText((dialog[0] = d).getWindow().getDecorView(), title);
            return null;
        });
        return shown(() -> dialog[0].findViewById(format));
    }

    /** The view of this id in the title's tile, or null. */
    private static View tileView(View root, String title, int id) {
        return tile(root, title) == null ? null : tile(root, title).findViewById(id);
    }

    /** Taps the book on My Content, picks the format the dialog asks for, and returns the reader intent started. */
    private static Intent read(String title, int format) throws Exception {
        tap(format(openMyContent(title).getView(), title, format));
        Activity host = myContentHost.get();
        Intent[] next = new Intent[1];
        assertTrue("no reader started", waitLong(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void epubOpensInEpubReader() throws Exception {
        shelfBook("9004");
        Intent reader = read("Small Atoms", R.id.txtEPUB);
        assertEquals("com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity", reader.getComponent().getClassName());
        assertEquals("9004", ((ElementDetail) reader.getSerializableExtra("BookCaseModel")).getProductId());
        // Downloaded, its tile on My Content shows it on the device: no mark, no download bar.
        View root = myContentHost.get().getWindow().getDecorView();
        assertTrue(waitLong(() -> tile(root, "Small Atoms") != null && StoreViews.onScreen(tile(root, "Small Atoms").findViewById(R.id.ivBookcaseCover))
                && !tile(root, "Small Atoms").findViewById(R.id.ivBookcaseNotDownloaded).isShown() && !tile(root, "Small Atoms").findViewById(R.id.pbBookcaseDownload).isShown()));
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
        String first = reader.pagesModel.pages.get(0).path;
        assertTrue(first.endsWith("00001.jpg"));
        // (the reader decodes its first page in the background too: wait until that is done)
        assertTrue(waitFor(() -> FileCodec.decodeFile(first, true) && android.graphics.BitmapFactory.decodeFile(first).getWidth() == 300));
    }

    /** On a slow link, a magazine's download started from its tile is paused there (it stops, the tile shows it paused) and resumed there to its end. */
    @Test
    public void downloadIsPausedAndResumedFromItsTile() throws Exception {
        shelfBook("9002");
        View root = openMyContent("Mountain Trails").getView();
        View pdf = format(root, "Mountain Trails", R.id.txtPDF);
        // A slow link: the files come in slowly, once the first bytes of each held back until the link goes on.
        CountDownLatch link = ServerState.holdLink(server);
        try {
            tap(pdf);
            // Downloading: the tile shows its bar and the control, which pauses it.
            shown(() -> tileView(root, "Mountain Trails", R.id.pbBookcaseDownload));
            tap(shown(() -> tileView(root, "Mountain Trails", R.id.clBookcaseDownload)));
            BookDownloadTask paused = BookDownloadManager.getInstance().taskMap.get("49002");
            link.countDown();
            assertTrue(waitLong(() -> paused.executor.isTerminated()));
        } finally {
            link.countDown();
            ServerState.fastLink(server);
        }
        assertEquals(0, pageImages("49002"));
        // Paused: the tile marks the book as not on the device, with its bar and the control, which resumes it.
        shown(() -> tileView(root, "Mountain Trails", R.id.ivBookcaseNotDownloaded));
        assertTrue(StoreViews.onScreen(tileView(root, "Mountain Trails", R.id.pbBookcaseDownload)));
        tap(shown(() -> tileView(root, "Mountain Trails", R.id.clBookcaseDownload)));
        assertTrue(waitLong(() -> pageImages("49002") == 4));
        assertTrue(waitLong(() -> tile(root, "Mountain Trails") != null && !tileView(root, "Mountain Trails", R.id.ivBookcaseNotDownloaded).isShown()
                && !tileView(root, "Mountain Trails", R.id.pbBookcaseDownload).isShown() && !tileView(root, "Mountain Trails", R.id.clBookcaseDownload).isShown()));
    }

    @Test
    public void pdfBookDownloadsAsPageImagesAndOpensInPictureReader() throws Exception {
        assertEquals("pdf", shelfBook("9002").getFileType());
        assertPictureReaderShows(read("Mountain Trails", R.id.txtPDF), "49002", 4);
    }

    @Test
    public void boughtPageImageBookDownloadsAndOpensInPictureReader() throws Exception {
        assertEquals(0, login(PASSWORD));
        roomyStorage();
        buy("9003");
        notDownloaded("9003");
        assertPictureReaderShows(read("Sky Comics", R.id.txtPDF), "49003", 3);
    }

    @Test
    public void wholePdfOfAnOlderVersionIsReplacedByPageImagesFromTheServer() throws Exception {
        ElementDetail book = shelfBook("9002");
        // An older version of the app left the magazine as one PDF file.
        File pdf = new File(AppPaths.downloadDir + book.getCoverImageName() + ".pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Intent open = TestBooks.openIntent(host, book, JPGReader.class);
        assertEquals(SegPDFActivity.class.getName(), open.getComponent().getClassName());

        // The PDF reader asks to download the book again; the new download brings the pages as images.
        SegPDFActivity reader = Robolectric.buildActivity(SegPDFActivity.class, open).setup().get();
        tap(shown(() -> ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)));
        assertTrue(waitLong(() -> pageImages("49002") == 4));
        assertTrue(reader.isFinishing());
        assertFalse(pdf.exists());
        assertPictureReaderShows(TestBooks.openIntent(host, book, JPGReader.class), "49002", 4);
    }

    @Test
    public void bookRemovedFromTheShelfOnTheServerIsNotOpened() throws Exception {
        ElementDetail book = shelfBook("9002");
        // Another device removed the magazine from the shelf: the server hands out no files for it any more.
        ServerApi.getInstance().getElement(book.getElementId());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<DownloadState> states = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override public void onProgress(int progress) {}
            @Override public void onStateChanged(DownloadState s) { states.add(s); }
        };
        // As the bookcase's "read now" does.
        BookDownloadManager.getInstance().startReadingNow(host, JPGReader.class, ((MainApp) RuntimeEnvironment.getApplication()).tracker, book, book.getFileType(), false, listener);
        assertTrue(waitLong(() -> states.contains(DownloadState.DOWNLOAD_FAIL)));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(0, pageImages("49002"));
    }

    /** Paid for with the download offer, the cart's books are offered by the bookcase and the picked ones downloaded; the bookcase then opens them as downloaded. */
    @Test
    public void paidBooksAreOfferedAndDownloadedFromTheBookcase() throws Exception {
        assertEquals(0, login(PASSWORD));
        roomyStorage();
        ObjectHolder.getInstance().loadShoppingCart();
        ObjectHolder.getSecondListHolder().addProduct(new ShoppingBean(RetailApi.getInstance().getBookDetail("9005").getResultBean()));
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        buy("9005");
        ElementDetail book = notDownloaded("9005");

        // The payment screen's answer: paid, with the download offer.
        cart.sendBroadcast(new Intent("finish_shopping_download_books").putExtra("successful", true));
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(cart).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();

        // The bookcase opens on them and offers to download them.
        AlertDialog[] offer = new AlertDialog[1];
        View download = shown(() -> (offer[0] = ShadowAlertDialog.getLatestAlertDialog()) == null ? null : offer[0].getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(StoreViews.shows(offer[0].getWindow().getDecorView(), main.getString(R.string.DownloadTheseContentsNow)));
        tap(download);
        assertTrue(waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
        Intent selectionIntent = next[0];
        DownloadPurchasedSelectionActivity selection = Robolectric.buildActivity(DownloadPurchasedSelectionActivity.class, selectionIntent).setup().get();
        tap(shown(() -> control(selection.getWindow().getDecorView(), "Old Roads")));
        tap(shown(() -> selection.findViewById(R.id.downloadButton)));
        assertTrue(selection.isFinishing());
        shadowOf(main).receiveResult(selectionIntent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        // The picked book's download starts: the server hands out its files.
        assertTrue(waitLong(() -> ServerState.downloadedDocuments(server, ACCOUNT).contains("49005")));
        // Once downloaded, the book is on the device, unpacked where the reader reads it.
        assertTrue(waitLong(() -> !BookDownloadManager.getInstance().isBookQueuedOrDownloading(book)
                && new File(AppPaths.extractDir + book.getCoverImageName(), "META-INF/container.xml").isFile()));
        // The bookcase takes it as downloaded: tapped there, it opens in the EPUB reader without asking for a format to download.
        tap(shown(() -> tile(main.getWindow().getDecorView(), "Old Roads")));
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, TestBooks.started(main, EPubReaderActivity.class)).setup().get();
        String shown = TestBooks.showChapter(reader.epubWebview);
        assertTrue(shown, shown.contains("Old Roads by Mira Chen, chapter 1 of 3."));
    }
}
