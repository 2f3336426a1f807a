/*
 * Tests of SegPDFActivity, each built from the same start: openPdfBook writes a small PDF into the
 * download folder, checks the open intent and starts the reader. The page-update test then answers
 * the dialog raised on opening. The other tests swap in a known layout with showPages and segment,
 * set the book's direction to choose the current page, and feed the reader's handlers by hand;
 * segmentDownloaded builds the message fileCheckHandler is given.
 */
package com.caldenor.segpdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.JPGReader;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.bookmark.MarkItem;
import app.bookmark.PageViewList;
import app.config.AppPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A downloaded PDF opens SegPDFActivity, which asks for the updated file and downloads it again. */
@RunWith(RobolectricTestRunner.class)
public class SegPDFActivityTest extends BackendTest {

    private static SegPDFActivity openPdfBook(File pdf) throws Exception {
        // FileOutputStream cannot create a file whose folder is missing, so the download folder is
        // made first.
        new File(AppPaths.downloadDir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // Only a PDF header line and an end-of-file marker are written; the tests need the
            // file to exist, not to hold pages.
            out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        }
        // The tests pass a file named pdf46.pdf, after this book's id.
        ElementDetail book = TestBooks.detail("pdf46", "Canal Maps", "pdf");
        // A bare FragmentActivity is only the context the open intent is built from.
        FragmentActivity bookcase = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = TestBooks.openIntent(bookcase, book, JPGReader.class);
        // JPGReader is passed, yet the intent must name SegPDFActivity and carry the singlebook
        // extra.
        assertEquals(SegPDFActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("singlebook", intent.getStringExtra("singlebook"));
        // setup() runs create, start and resume, so whatever the reader shows on opening is up
        // when this returns.
        return Robolectric.buildActivity(SegPDFActivity.class, intent).setup().get();
    }

    /** Shows the book one page per view (single-page mode) in the given number of views, in the given segments. */
    private static void showPages(SegPDFActivity reader, int views, PdfSegment... segments) {
        // A fresh PageViewList replaces whatever the opened reader built, so the page count is
        // exactly the views added.
        reader.viewAdapter = new PageViewList();
        reader.viewAdapter.pageViews = new ArrayList<>();
        for (int i = 0; i < views; i++) {
            SegPDFView view = new SegPDFView(reader, null);
            // View i shows page index i and no second page (-1); with views = 3 the indexes are 0,
            // 1 and 2.
            view.pageIndex = i;
            view.secondPageIndex = -1;
            reader.viewAdapter.pageViews.add(view);
        }
        // Copied into an ArrayList because List.of gives a list that cannot change.
        reader.pageRanges = new ArrayList<>(List.of(segments));
    }

    /**
     * segment(0, 1, 3, path) is the first segment, covering pages 1 to 3 in the file at path.
     */
    private static PdfSegment segment(int index, int startPage, int endPage, String path) {
        PdfSegment segment = new PdfSegment();
        segment.index = index;
        segment.startPage = startPage;
        segment.endPage = endPage;
        segment.path = path;
        return segment;
    }

    /** The message PdfDownloadTask sends when it has downloaded the given segment. */
    private static Message segmentDownloaded(int index, String path) {
        Message m = new Message();
        Bundle data = new Bundle();
        data.putString("path", path);
        // The segment's index rides in arg1 and its file path in the bundle under "path".
        m.arg1 = index;
        m.setData(data);
        return m;
    }

    @Test
    public void pdfBookAsksToDownloadTheUpdatedFileAgain() throws Exception {
        File pdf = new File(AppPaths.downloadDir + "pdf46.pdf");
        SegPDFActivity reader = openPdfBook(pdf);
        // The latest alert dialog is the one the reader raised while opening.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Idling the main looper runs posted work so the dialog's text is in place before it is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(StoreViews.shows(dialog.getWindow().getDecorView(), reader.getString(R.string.FileUpdated)));

        StoreViews.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitFor(reader::isFinishing));
        // Confirming removes the old download, so the file is gone once the reader finishes.
        assertFalse(pdf.exists());
    }

    @Test
    public void tocEntryOnAnAdPageGoesToThePageOfThatAd() throws Exception {
        SegPDFActivity reader = openPdfBook(new File(AppPaths.downloadDir + "pdf46.pdf"));
        MarkItem ad = new MarkItem();
        // The ad's weight equals the GoPage value sent below, so the requested page is this ad's.
        ad.weight = 9003;
        reader.adPages.add(ad);
        // The result is RESULT_CANCELED, yet its GoPage extra still leads to a message of code 3
        // queued on goToPageHandler.
        reader.onActivityResult(0, Activity.RESULT_CANCELED, new Intent().putExtra("GoPage", 9003));
        assertTrue(reader.goToPageHandler.hasMessages(3));
    }

    @Test
    public void segmentDownloadedWhileOnTheLastPageKeepsTheReaderOpen() throws Exception {
        File pdf = new File(AppPaths.downloadDir + "pdf46.pdf");
        SegPDFActivity reader = openPdfBook(pdf);
        // Three views and one segment covering pages 1 to 3, all in the file just written.
        showPages(reader, 3, segment(0, 1, 3, pdf.getPath()));
        // With direction "0" the last view is the current one: the reader is on page 3 of 3.
        reader.elementDetail.setDirection("0");
        assertEquals(3, reader.getCurrentPage());

        // The handler runs only when the looper is idled; the reader must still be open
        // afterwards.
        reader.fileCheckHandler.sendMessage(segmentDownloaded(0, pdf.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reader.isFinishing());
    }

    @Test
    public void segmentWithoutADownloadUrlIsReportedAndFreedForALaterTry() throws Exception {
        File pdf = new File(AppPaths.downloadDir + "pdf46.pdf");
        SegPDFActivity reader = openPdfBook(pdf);
        PdfSegment next = segment(1, 4, 6, AppPaths.downloadDir + "pdf46_2.pdf");
        // Six views over two segments, pages 1 to 3 and 4 to 6; the second segment's file is never
        // written.
        showPages(reader, 6, segment(0, 1, 3, pdf.getPath()), next);
        reader.elementDetail.setDirection("1");
        assertEquals(1, reader.getCurrentPage());

        // The first segment is in; the next one's download starts and finds no URL on the server.
        reader.fileCheckHandler.sendMessage(segmentDownloaded(0, pdf.getPath()));
        // The expected toast is the book title followed directly by the redownload message.
        String report = "Canal Maps" + reader.getString(R.string.downloaderror_redownload);
        assertTrue(waitFor(() -> report.equals(ShadowToast.getTextOfLatestToast())));
        // isLoading is back to false, so the segment can be downloaded again later.
        assertFalse(next.isLoading);
    }
}
