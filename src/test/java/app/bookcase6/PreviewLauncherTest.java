/*
 * Drives PreviewLauncher directly instead of through the detail screen. tryBook uses a bare
 * activity as the host and a listener that records every DownloadState. It runs a
 * PreviewDownloadTask on its own thread, then polls the host until a reader intent flagged as a
 * preview is started. Each test checks which reader the file type selects and the recorded states.
 * It then builds that reader from the same intent to check what the downloaded preview holds.
 */
package app.bookcase6;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.JPGReader;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.download2.DownloadListener;
import app.download2.DownloadState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "try" on a book's detail page downloads the server's preview and opens it in the reader of its type as a preview. */
@RunWith(RobolectricTestRunner.class)
public class PreviewLauncherTest extends BackendTest {

    /** As BookDetailActivity.startPreview starts it when no preview file is there yet; returns the reader it opens. */
    private static Intent tryBook(BookDetailBean book, String type, List<DownloadState> states) throws Exception {
        // The launcher starts the reader from this activity, so the started intent is looked up on
        // its shadow.
        FragmentActivity detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DownloadListener listener = new DownloadListener() {
            // Runs on the download thread; the tests read the list only after the reader intent
            // has appeared.
            @Override public void onStateChanged(DownloadState state) { states.add(state); }
            @Override public void onProgress(int progress) { }
        };
        PreviewLauncher launcher = new PreviewLauncher(detail, listener);
        launcher.book = book;
        // The task runs on a separate single-thread executor, so nothing has finished when this
        // returns and the result must be polled for below.
        launcher.future = Executors.newSingleThreadExecutor().submit(new PreviewDownloadTask(launcher, type, detail));
        // A one-element array lets the lambda keep the intent it found, since
        // getNextStartedActivity removes it from the shadow's queue.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null));
        // Defaulting to false means a reader started without the extra fails the test.
        assertTrue(next[0].getBooleanExtra("previewBook", false));
        return next[0];
    }

    @Test
    public void pdfPreviewPagesAreDownloadedAndShownInThePictureReader() throws Exception {
        BookDetailBean book = new BookDetailBean();
        book.setProductId("9002");
        book.setDocumentId("49002");
        book.setTitle("Mountain Trails");
        book.setType("pdf");
        book.setFileType("pdf");
        book.setTotalPage("4");
        List<DownloadState> states = new ArrayList<>();
        Intent open = tryBook(book, "pdf", states);
        // A pdf preview opens in the picture reader, not a PDF reader.
        assertEquals(JPGReader.class.getName(), open.getComponent().getClassName());
        // The state list is the failure message, so a wrong sequence shows in full; success must
        // be present and failure absent.
        assertTrue(states.toString(), states.contains(DownloadState.DOWNLOAD_SUCCESS) && !states.contains(DownloadState.DOWNLOAD_FAIL));

        JPGReader reader = Robolectric.buildActivity(JPGReader.class, open).setup().get();
        // The book says 4 pages but 2 are expected, so the count cannot come from totalPage.
        assertEquals(2, reader.pagesModel.pageCount);
        assertTrue(StoreViews.onScreen(reader.quadeRo));
    }

    @Test
    public void epubPreviewIsDownloadedAndOpensAsPreview() throws Exception {
        BookDetailBean book = new BookDetailBean();
        book.setProductId("9001");
        book.setDocumentId("49001");
        book.setTitle("The Quiet Harbor");
        book.setType("epub");
        book.setFileType("epub");
        book.setTotalPage("3");
        List<DownloadState> states = new ArrayList<>();
        Intent open = tryBook(book, "epub", states);
        assertEquals(EPubReaderActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(states.contains(DownloadState.DOWNLOAD_SUCCESS));

        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, open).setup().get();
        // The reader's book must carry the preview flag from the intent.
        assertTrue(reader.getPresenter().getEpubBook().isPreview());
        // The preview holds a single chapter although the book lists 3 pages.
        assertEquals(1, reader.getPresenter().getEpubBook().getTotalChapters());
        // Checked for null first so a missing chapter fails here rather than with an exception on
        // the next line.
        assertNotNull(reader.getPresenter().getEpubBook().getDecryptedHTMLFullContent(0));
        assertTrue(reader.getPresenter().getEpubBook().getDecryptedHTMLFullContent(0).contains("The Quiet Harbor"));
    }
}
