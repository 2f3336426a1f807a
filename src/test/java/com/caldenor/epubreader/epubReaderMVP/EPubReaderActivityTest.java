package com.caldenor.epubreader.epubReaderMVP;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.JPGReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 43: a downloaded EPUB opens in EPubReaderActivity, which reads its chapters from the unpacked files. */
@RunWith(RobolectricTestRunner.class)
public class EPubReaderActivityTest extends BackendTest {

    @Test
    public void downloadedEpubOpensAtFirstChapter() throws Exception {
        TestBooks.writeEpub("ep43", "Harbour Lights", "The tide came in at dawn.", "Gulls over the pier.", "Night on the quay.");
        ElementDetail book = TestBooks.detail("ep43", "Harbour Lights", "epub");
        FragmentActivity bookcase = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = TestBooks.openIntent(bookcase, book, JPGReader.class);
        assertNotNull(intent);
        assertEquals(EPubReaderActivity.class.getName(), intent.getComponent().getClassName());

        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, intent).setup().get();
        assertEquals(3, reader.getPresenter().getEpubBook().getTotalChapters());
        assertEquals("Harbour Lights", reader.getPresenter().getEpubBook().getBookTitle());
        NAEpubWebview web = reader.epubWebview;
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/OEBPS/firststart.html"));
        String page = new String(Files.readAllBytes(new File(url.replace("file://", "")).toPath()), "UTF-8");
        assertTrue(page.contains(".PubuHighlight"));
        // The platform WebView reports the page shell loaded; the reader then hands it chapter 1.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("showingContent(")));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js.contains("The tide came in at dawn."));
        assertTrue(!js.contains("Gulls over the pier."));
    }

    /** Job 49: the bookmark button stores a bookmark of the current page in the notes table; a second tap removes it. */
    @Test
    public void bookmarkOfTheCurrentPageIsStoredThenRemoved() throws Exception {
        TestBooks.writeEpub("ep49", "Salt Roads", "Caravans at noon.", "Wells in the dunes.");
        FragmentActivity bookcase = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = TestBooks.openIntent(bookcase, TestBooks.detail("ep49", "Salt Roads", "epub"), JPGReader.class);
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, intent).setup().get();
        String bookKey = "ep49_p-ep49";
        assertEquals(0, app.epub.html.NoteStore.loadNotes(bookKey).size());

        reader.toggleBookmark();
        java.util.List<app.reader.bookmark.Bookmark> marks = app.epub.html.NoteStore.loadNotes(bookKey);
        assertEquals(1, marks.size());
        assertEquals("bookmark", marks.get(0).type);
        assertEquals("0", marks.get(0).chapterIndex);
        assertEquals(1, reader.getPresenter().getEpubBook().getBookmarks().size());

        reader.toggleBookmark();
        assertEquals(0, app.epub.html.NoteStore.loadNotes(bookKey).size());
    }
}
