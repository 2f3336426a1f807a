package app.bookmark;

import android.content.Intent;
import android.widget.ListView;

import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.segpdf.PDFTocActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contents of a segmented PDF: a tapped row sends the reader to its page, counted past the marked pages. */
@RunWith(RobolectricTestRunner.class)
public class PdfTocFragmentTest extends BackendTest {

    /** Marks at 1, 3 and 8: the row of page 4 goes to 6, as the mark at 8 lies after it (like a bookmark's jump). */
    @Test
    public void tocRowCountsOnlyTheMarksBeforeItsPage() throws Exception {
        app.download2.BookDownloadManager.getInstance(); // made on the main thread, as the bookcase does before any book opens
        ElementDetail book = TestBooks.detail("pdf48", "River Charts", "pdf");
        RuntimeEnvironment.getApplication().getSharedPreferences("Toc_p-pdf48_e-pdf48", 0).edit()
                .putString("content", "[{\"title\":\"Intro\",\"page\":\"1\"},{\"title\":\"Locks\",\"page\":\"4\"}]").commit();
        ArrayList<MarkItem> marks = new ArrayList<>();
        for (int weight : new int[]{1, 3, 8}) {
            MarkItem m = new MarkItem();
            m.weight = weight;
            marks.add(m);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFTocActivity.class).putExtra("book", book).putExtra("pageMarks", marks);
        PDFTocActivity toc = Robolectric.buildActivity(PDFTocActivity.class, intent).setup().get();
        ListView list = toc.findViewById(R.id.pdf_list);
        assertTrue(waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 2));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertTrue(toc.isFinishing());
        assertEquals(6, shadowOf(toc).getResultIntent().getIntExtra("GoPage", 0));
    }
}
