package app.bookcase6;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.prisaria.BackendTest;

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

/** Job 45: "try" on a book's detail page downloads the server's preview and opens it in the reader as a preview. */
@RunWith(RobolectricTestRunner.class)
public class PreviewLauncherTest extends BackendTest {

    @Test
    public void epubPreviewIsDownloadedAndOpensAsPreview() throws Exception {
        BookDetailBean book = new BookDetailBean();
        book.setProductId("9001");
        book.setDocumentId("D9001");
        book.setTitle("The Quiet Harbor");
        book.setType("epub");
        book.setFileType("epub");
        book.setTotalPage("3");
        FragmentActivity detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<DownloadState> states = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override public void onStateChanged(DownloadState state) { states.add(state); }
            @Override public void onProgress(int progress) { }
        };
        // As BookDetailActivity.startPreview starts it when no preview file is there yet.
        PreviewLauncher launcher = new PreviewLauncher(detail, listener);
        launcher.book = book;
        launcher.future = Executors.newSingleThreadExecutor().submit(new PreviewDownloadTask(launcher, "epub", detail));

        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null));
        assertEquals(EPubReaderActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("previewBook", false));
        assertTrue(states.contains(DownloadState.DOWNLOAD_SUCCESS));

        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, next[0]).setup().get();
        assertTrue(reader.getPresenter().getEpubBook().isPreview());
        assertEquals(1, reader.getPresenter().getEpubBook().getTotalChapters());
        assertNotNull(reader.getPresenter().getEpubBook().getDecryptedHTMLFullContent(0));
        assertTrue(reader.getPresenter().getEpubBook().getDecryptedHTMLFullContent(0).contains("The Quiet Harbor"));
    }
}
