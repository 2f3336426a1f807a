package com.caldenor.epubreader.epubTtsMVP.view;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.JPGReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.epub.SearchPageCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 50: text-to-speech reads the chapter from the reader's position, paragraph by paragraph. */
@RunWith(RobolectricTestRunner.class)
public class EpubTTSActivityTest extends BackendTest {

    @Test
    public void chapterIsSplitIntoParagraphsAndPlayReadsTheFirst() throws Exception {
        TestBooks.writeEpub("ep50", "Night Ferry", "Boarding at nine.", "The engines hum across the strait.");
        FragmentActivity bookcase = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent open = TestBooks.openIntent(bookcase, TestBooks.detail("ep50", "Night Ferry", "epub"), JPGReader.class);
        NAEpubbook book = Robolectric.buildActivity(EPubReaderActivity.class, open).setup().get().getPresenter().getEpubBook();

        // The extras GalmeLixPresenter.startTts puts: the text at the reading position, its chapter and the book.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubTTSActivity.class)
                .putExtra("key_epub_position_keyword", "The engines hum")
                .putExtra("key_epub_chapter", 1)
                .putExtra("EpubBook", book);
        SearchPageCache.INSTANCE.clearCache();
        EpubTTSActivity tts = Robolectric.buildActivity(EpubTTSActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> tts.ttsContent != null && !tts.ttsContent.isEmpty()));
        assertTrue(tts.ttsContent.values().toString(), tts.ttsContent.values().toString().contains("The engines hum across the strait."));

        tts.popUpListener.onPlay(true);
        assertTrue(waitFor(() -> tts.tts != null));
        // The platform engine reports it is ready.
        if (shadowOf(tts.tts).getOnInitListener() != null) shadowOf(tts.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(waitFor(() -> tts.tts != null && shadowOf(tts.tts).getLastSpokenText() != null));
        assertEquals(tts.ttsContent.get(0), shadowOf(tts.tts).getLastSpokenText());
    }
}
