package com.caldenor.epubreader;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In a shelf EPUB read now, a video tapped in the page plays the book's video file; a tap on the text opens the page overview. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends BackendTest {

    /** The shelf's free EPUB (its first chapter holds a video), read now and shown at its first page. */
    private static EPubReaderActivity readShelfEpub() throws Exception {
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, TestBooks.readNow(TestBooks.shelfBook("9004"))).setup().get();
        TestBooks.showChapter(reader.epubWebview);
        return reader;
    }

    @Test
    public void tappedVideoPlaysTheBooksFile() throws Exception {
        EPubReaderActivity reader = readShelfEpub();
        File clip = new File(reader.getPresenter().getEpubBook().getHTMLChapterFilesFolderPath(0), "atoms.mp4");
        assertTrue(clip.exists());
        TestBooks.tap(reader.epubWebview, 180, 300);
        // The page script finds the video under the finger and reports its file.
        TestBooks.answer(reader.epubWebview, "tapOnElementClassAndTag(", "\",,VIDEO,file://" + clip.getAbsolutePath() + "\"");
        Intent next = TestBooks.started(reader, VideoActivity.class);
        assertEquals(clip.getAbsolutePath(), next.getStringExtra("videoPath"));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        assertTrue(StoreViews.onScreen(video.videoView));
        assertTrue(waitFor(() -> shadowOf(video.videoView).getVideoURIString() != null));
        assertEquals(clip.getAbsolutePath(), shadowOf(video.videoView).getVideoURIString());
    }

    @Test
    public void tapOnTheTextOpensThePageOverviewAndThePagePickedThereIsRead() throws Exception {
        EPubReaderActivity reader = readShelfEpub();
        Intent opened = TestBooks.openOverview(reader);
        EpubReaderPreviewActivity overview = Robolectric.buildActivity(EpubReaderPreviewActivity.class, opened).setup().get();
        assertTrue(StoreViews.shows(overview.getWindow().getDecorView(), "Small Atoms"));
        assertTrue(StoreViews.onScreen(overview.bottomToolbar.contentsButton));
        // Scrolled on to the second page, a tap on it returns to the reader at that page.
        overview.recyclerView.scrollToPosition(1);
        assertTrue(waitFor(() -> {
            RecyclerView.ViewHolder row = overview.recyclerView.findViewHolderForAdapterPosition(1);
            return row != null && row.itemView.getLeft() >= 0 && row.itemView.getRight() <= overview.recyclerView.getWidth();
        }));
        View second = overview.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.holder_touch_area);
        TestBooks.tap(second, second.getWidth() / 2f, second.getHeight() / 2f);
        assertTrue(overview.isFinishing());
        shadowOf(reader).receiveResult(opened, shadowOf(overview).getResultCode(), shadowOf(overview).getResultIntent());
        String shown = TestBooks.showChapter(reader.epubWebview);
        assertTrue(shown, shown.endsWith("go2Page(1);"));
    }
}
