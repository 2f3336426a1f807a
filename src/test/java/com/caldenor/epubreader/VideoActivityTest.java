package com.caldenor.epubreader;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.JPGReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.config.AppPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 44: a video in a book page opens VideoActivity, which plays the book's video file. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends BackendTest {

    private static EPubReaderActivity openReader(String id) throws Exception {
        TestBooks.writeEpub(id, "Moving Pictures", "See the clip.");
        FragmentActivity bookcase = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = TestBooks.openIntent(bookcase, TestBooks.detail(id, "Moving Pictures", "epub"), JPGReader.class);
        return Robolectric.buildActivity(EPubReaderActivity.class, intent).setup().get();
    }

    @Test
    public void tappedVideoPlaysTheBooksFile() throws Exception {
        EPubReaderActivity reader = openReader("ep44");
        String clip = AppPaths.extractDir + "ep44/OEBPS/clip.mp4";
        reader.playMedia(clip);
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(clip, next.getStringExtra("videoPath"));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        android.widget.VideoView view = video.findViewById(com.caldenor.prisaria.R.id.video);
        assertTrue(waitFor(() -> shadowOf(view).getVideoURIString() != null));
        assertEquals(new File(clip).getAbsolutePath(), shadowOf(view).getVideoURIString());
    }

    @Test
    public void emptyVideoPathClosesThePlayer() throws Exception {
        EPubReaderActivity reader = openReader("ep44b");
        reader.playMedia("");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(video::isFinishing));
    }
}
