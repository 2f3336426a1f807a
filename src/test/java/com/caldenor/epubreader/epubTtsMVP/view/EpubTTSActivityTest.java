/*
 * Two tests of reading aloud from a shelf EPUB's page overview, run against the stub backend with
 * TestBooks playing the page script. The first follows the whole trip: the overview's first page
 * is shown, the speech button asks the script for the page text, and the answer starts the speech
 * screen. The engine's readiness is reported by hand. Going back hands the speech result up to the
 * overview and then to the reader, which must page to the spoken text. The second checks only that
 * the JSON-quoted text arrives in the intent without its quotes.
 */
package com.caldenor.epubreader.epubTtsMVP.view;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;
import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.epub.preview.PreviewAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The overview of a shelf EPUB read now reads its page aloud, paragraph by paragraph; back in the reader, reading goes on where speech stopped. */
@RunWith(RobolectricTestRunner.class)
public class EpubTTSActivityTest extends BackendTest {

    @Test
    public void pageIsReadAloudFromTheOverviewAndTheReaderGoesOnThere() throws Exception {
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, TestBooks.readNow(TestBooks.shelfBook("9004"))).setup().get();
        TestBooks.showChapter(reader.epubWebview);
        Intent opened = TestBooks.openOverview(reader);
        EpubReaderPreviewActivity overview = Robolectric.buildActivity(EpubReaderPreviewActivity.class, opened).setup().get();
        // The overview shows its page; then the speech button has the page script hand over the page's text.
        NAEpubWebview page = ((PreviewAdapter.PreviewHolder) overview.recyclerView.findViewHolderForAdapterPosition(0)).webview;
        // The overview's page loads and shows its chapter the same way the reader's does, before
        // the speech button can ask it for text.
        TestBooks.showChapter(page);
        StoreViews.click(overview.bottomToolbar.ttsButton);
        TestBooks.answer(page, "getAllTextInColumn(", "\"Small Atoms by Ada Lin, chapter 1 of 2.\"");
        Intent speaking = TestBooks.started(overview, EpubTTSActivity.class);
        // Chapter indexes in the intent count from 0, so the first chapter's text comes with 0.
        assertEquals(0, speaking.getIntExtra("key_epub_chapter", -1));

        EpubTTSActivity tts = Robolectric.buildActivity(EpubTTSActivity.class, speaking).setup().get();
        assertTrue(waitFor(() -> StoreViews.shows(tts.getWindow().getDecorView(), "Small Atoms by Ada Lin, chapter 1 of 2.")));
        // Playback is started from the speech popup, so the popup must be showing first.
        assertTrue(waitFor(() -> tts.speechPopup != null && tts.speechPopup.isShowing()));
        StoreViews.click(tts.popUpView.findViewById(com.caldenor.prisaria.R.id.rlPlayAndPause));
        assertTrue(waitFor(() -> tts.tts != null));
        // The platform engine reports it is ready.
        if (shadowOf(tts.tts).getOnInitListener() != null) shadowOf(tts.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(waitFor(() -> shadowOf(tts.tts).getLastSpokenText() != null));
        // The first thing spoken is the first paragraph of the speech screen's content.
        assertEquals(tts.ttsContent.get(0), shadowOf(tts.tts).getLastSpokenText());

        tts.onBackPressed();
        assertEquals(1023, shadowOf(tts).getResultCode());
        shadowOf(overview).receiveResult(speaking, 1023, shadowOf(tts).getResultIntent());
        // The overview's own result, whatever its code, is passed on to the reader under the
        // intent that opened the overview.
        shadowOf(reader).receiveResult(opened, shadowOf(overview).getResultCode(), shadowOf(overview).getResultIntent());
        // The reader pages to the paragraph spoken last, in the chapter it shows.
        TestBooks.answer(reader.epubWebview, "getPageCount(", "3");
        // Page 0 is answered, and the call must carry the words of the paragraph spoken last.
        String searched = TestBooks.answer(reader.epubWebview, "searchKeywordPos(", "0");
        assertTrue(searched, searched.contains("Small Atoms by Ada Lin"));
    }

    /** The page script's quoted text reaches the speech screen whole, its last character kept. */
    @Test
    public void quotedPageTextReachesSpeechScreenWhole() throws Exception {
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, TestBooks.readNow(TestBooks.shelfBook("9004"))).setup().get();
        TestBooks.showChapter(reader.epubWebview);
        EpubReaderPreviewActivity overview = Robolectric.buildActivity(EpubReaderPreviewActivity.class, TestBooks.openOverview(reader)).setup().get();
        NAEpubWebview page = ((PreviewAdapter.PreviewHolder) overview.recyclerView.findViewHolderForAdapterPosition(0)).webview;
        TestBooks.showChapter(page);
        StoreViews.click(overview.bottomToolbar.ttsButton);
        TestBooks.answer(page, "getAllTextInColumn(", "\"Small Atoms by Ada Lin.\"");
        // The script's reply is a JSON string, and the extra must equal it unquoted, with its
        // final period still there.
        assertEquals("Small Atoms by Ada Lin.", TestBooks.started(overview, EpubTTSActivity.class).getStringExtra("key_epub_position_keyword"));
    }
}
